/*
 * Covers the home screen against the rewards server. It checks the points label and its refresh,
 * the buttons and where they lead with and without an ad, and the referral-code dialog shown after
 * login. It also covers the rewarded video, the daily bonus notification raised by a date change,
 * the store link, and the retry alert shown without a network. Each test signs in a fresh user,
 * who starts with 50 points on the server.
 */
package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTestBase
{
    /**
     * The "from" extra tells the home screen which screen opened it; the tests use splashactivity,
     * loginactivity and notification.
     */
    static Intent home(String from)
    {
        return new Intent().putExtra("from", from);
    }

    @Test
    public void homeShowsThePointsAndRefreshesThemFromTheServer() throws Exception
    {
        signedInUser("g-1");
        // 50 starting points plus 30 makes the 80 the refresh must bring down.
        post("PointAdd.php", "{\"user_id\":\"1\",\"point\":\"30\"}");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, home("splashactivity")).setup();
        // This waits until the refresh has reached the stored total.
        await(() -> Model.getPref(context, Model.Points, "").equals("80"));
        // Pausing and resuming comes before reading the label, so the text checked is what the
        // screen shows after resuming.
        main.pause().resume();
        assertEquals("80", text(main.get(), R.id.tv_point));
    }

    @Test
    public void eachHomeButtonOpensItsScreenBehindAnAdOrWithoutOne() throws Exception
    {
        signedInUser("g-1");
        MainActivity main = start(MainActivity.class, home("splashactivity"));
        int[] buttons = {R.id.iv_daily_offer, R.id.iv_earn_coin, R.id.iv_invite_earn, R.id.iv_luckyspin, R.id.iv_gift_card};
        Class<?>[] screens = {OfferList_Activity.class, OfferList_Activity.class, Refer_Activity.class, Wheel_activity.class, GiftCard_List.class};
        // Each button is tried with an ad available and without one. The base class resets the
        // flag after each test.
        for (boolean ad : new boolean[] {true, false})
        {
            StartAppAd.adAvailable = ad;
            for (int i = 0; i < buttons.length; i++)
            {
                main.findViewById(buttons[i]).performClick();
                Intent next = next(main);
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
                // The first two buttons both open the offer list: daily offer with type 1 and earn
                // coins with type 0, which is 1 - i for i of 0 and 1.
                if (i < 2) assertEquals(1 - i, next.getIntExtra("Offer_type", -1));
            }
        }
    }

    @Test
    public void withoutAnAdTheEarnedDialogsInviteAndTheGiftCardsStillOpenTheirScreens() throws Exception
    {
        signedInUser("g-1");
        StartAppAd.adAvailable = false;
        // Opening from a notification with a point extra shows the earned dialog right away.
        MainActivity main = start(MainActivity.class, home("notification").putExtra("point", "100"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_inviteearn).performClick();
        assertEquals(Refer_Activity.class.getName(), next(main).getComponent().getClassName());

        GiftCard_List brands = start(GiftCard_List.class, new Intent());
        brands.findViewById(R.id.iv_paypal).performClick();
        Select_Card values = start(Select_Card.class, next(brands));
        values.findViewById(R.id.iv_card_25).performClick();
        assertEquals(WithdrawActivity.class.getName(), next(values).getComponent().getClassName());
    }

    @Test
    public void referralCodeOfAnotherUserIsAppliedAndClosesTheDialog() throws Exception
    {
        // A second user is registered first so there is another user's code to apply.
        String code = post("Register.php", "{\"auth_id\":\"g-friend\"}").getJSONObject("data")
                .getJSONObject("user_details").getString("ref_code");
        signedInUser("g-1");
        start(MainActivity.class, home("loginactivity"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_reference_code)).setText(code);
        dialog.findViewById(R.id.btn_submit).performClick();
        await(() -> !dialog.isShowing());
        // Applying the code raises the user's 50 points to 550.
        assertEquals(550, serverPoints());
    }

    @Test
    public void referralDialogRefusedShortAndSkippedCodes() throws Exception
    {
        JSONObject user = signedInUser("g-1");
        start(MainActivity.class, home("loginactivity"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText code = dialog.findViewById(R.id.et_reference_code);

        code.setText(user.getString("ref_code")); // the server refuses the user's own code
        dialog.findViewById(R.id.btn_submit).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something Wrong... try Again", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ShadowToast.reset();
        // Seven characters is shorter than the 8-character codes that registration hands out. No
        // toast and an open dialog after settling show the code is refused without an answer from
        // the server.
        code.setText("1234567");
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_skip).performClick();
        assertFalse(dialog.isShowing());
        // Skipping adds no points.
        assertEquals(50, serverPoints());
    }

    @Test
    public void rewardedVideoAddsTenPointsAndShowsTheEarnedDialog() throws Exception
    {
        signedInUser("g-1");
        post("PointAdd.php", "{\"user_id\":\"1\",\"point\":\"30\"}");
        MainActivity main = start(MainActivity.class, home("splashactivity"));
        await(() -> Model.getPref(context, Model.Points, "").equals("80")); // the home's refresh has landed
        main.findViewById(R.id.iv_watch_video).performClick();
        // The 10 points show locally at once, 80 + 10 = 90, while the server catches up below.
        assertEquals("90", Model.getPref(context, Model.Points, ""));
        assertEquals("90", text(main, R.id.tv_point));
        assertEquals("Are You Earned 10 points", earnedMessage());
        await(() -> serverPointsAre(90));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_inviteearn).performClick();
        assertEquals(Refer_Activity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void dateChangePostsTheBonusNotificationThatCreditsTenPoints() throws Exception
    {
        signedInUser("g-1");
        // The date change broadcast makes the app post the bonus notification; idling runs the
        // receiver.
        context.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // This is the intent the notification would open when tapped.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();

        start(MainActivity.class, opened);
        // The starting 50 plus the 10 point bonus gives 60.
        await(() -> serverPointsAre(60));
        assertEquals("Congratulations Are You Earned 10 Daily Bonus Points Reward", earnedMessage());
    }

    @Test
    public void rateUsOpensThisAppsStorePage() throws Exception
    {
        signedInUser("g-1");
        MainActivity main = start(MainActivity.class, home("splashactivity"));
        main.findViewById(R.id.iv_rate_us).performClick();
        assertEquals("market://details?id=com.lanrilin.freegiftcards", next(main).getDataString());
    }

    @Test
    public void withoutNetworkTheScreenShowsRetryWhichRestartsItOnceBack() throws Exception
    {
        // The current network is saved so it can be restored before Retry is pressed.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        Refer_Activity refer = start(Refer_Activity.class, new Intent());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("Retry", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refer.isFinishing());
        // Retry with the network back finishes the screen and starts the same screen again.
        assertEquals(Refer_Activity.class.getName(), next(refer).getComponent().getClassName());
    }
}
