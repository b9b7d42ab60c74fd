/*
 * Covers the offer list and install rewards against the rewards server. The list shows the
 * server's apps except this one, or a not-available text when there are none. Tapping an offer
 * marks an install as pending and opens its store page. A later PACKAGE_ADDED broadcast, delivered
 * by hand to the app's receivers, reports the install and credits its points, then posts a
 * notification that opens the earned dialog. A report that fails keeps the install pending for the
 * next broadcast.
 */
package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import rewards.RewardsServer;

public class OffersTest extends AppTestBase
{
    /**
     * This holds a replacement apps.json for the server restarted in the no-offers test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static Intent offers(int type)
    {
        // Type 0 is the full offer list and type 1 the daily offer.
        return new Intent().putExtra("Offer_type", type);
    }

    // the names the list shows, once the server's answer is in
    static List<String> shownOffers(OfferList_Activity screen) throws Exception
    {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The adapter is set only once the server's answer is in.
        await(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // A RecyclerView creates its rows only during layout, so it is laid out at 480 by 800.
        // Only the rows that fit that height are counted.
        list.layout(0, 0, 480, 800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_appname)).getText().toString());
        return names;
    }

    // Robolectric registers the manifest's receivers by action alone, without the data scheme, so a PACKAGE_ADDED
    // intent with its package: data matches none: hand it, as the system does, to the receivers registered for it.
    void packageAdded(String packageName)
    {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
        // The lookup uses an intent with the action alone, the way Robolectric registered the
        // receivers, and each receiver found gets the full intent with its package data.
        for (BroadcastReceiver receiver : shadowOf((Application) context).getReceiversForIntent(new Intent(added.getAction())))
            receiver.onReceive(context, added);
    }

    @Test
    public void offerListShowsTheServersAppsWithoutThisAppWithLogoAndPoints() throws Exception
    {
        signedInUser("g-1");
        OfferList_Activity screen = start(OfferList_Activity.class, offers(0));
        // Only the apps other than this one are listed, in the server's order.
        assertEquals(List.of("Word Quest", "Bubble Pop"), shownOffers(screen));
        View row = ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0);
        assertEquals("100", ((TextView) row.findViewById(R.id.tv_point)).getText().toString());
        ImageView logo = row.findViewById(R.id.iv_app_image);
        // The logo loads after the row appears, so this waits for it.
        await(() -> logo.getDrawable() != null);
    }

    @Test
    public void dailyOfferShowsTheOneDailyOffer() throws Exception
    {
        signedInUser("g-1");
        assertEquals(List.of("Daily Runner"), shownOffers(start(OfferList_Activity.class, offers(1))));
    }

    @Test
    public void noOffersShowTheNotAvailableText() throws Exception
    {
        // no apps at all, and (for the daily offer) no app but this one
        String[] apps = {"[]", "[{\"app_id\":\"4\",\"app_name\":\"Free Gift Cards\",\"package_name\":\"com.lanrilin.freegiftcards\","
                + "\"logo\":\"logo/freegiftcards.png\",\"point\":\"50\",\"is_offer\":\"0\",\"is_india\":\"0\",\"is_active\":\"1\"}]"};
        for (int type = 0; type < apps.length; type++)
        {
            Files.write(folder.getRoot().toPath().resolve("apps.json"), apps[type].getBytes());
            // A new server reads the folder's apps.json.
            server.stop();
            server = RewardsServer.start(folder.getRoot());
            Model.Base_url = server.url();
            // The new server has no users, so the user is registered again.
            signedInUser("g-1");
            OfferList_Activity screen = start(OfferList_Activity.class, offers(type));
            TextView text = screen.findViewById(R.id.tv_nodata_avaialbe);
            await(() -> text.getVisibility() == View.VISIBLE);
            assertEquals("Offer Not Avaialbe Try After Sometime", text.getText().toString());
            assertEquals(View.GONE, screen.findViewById(R.id.recycler_view).getVisibility());
        }
    }

    @Test
    public void installedOfferIsCreditedAndItsNotificationShowsTheEarnedDialog() throws Exception
    {
        signedInUser("g-1");
        OfferList_Activity screen = start(OfferList_Activity.class, offers(0));
        shownOffers(screen);
        ((RecyclerView) screen.findViewById(R.id.recycler_view)).getChildAt(0).findViewById(R.id.cv_item).performClick();
        // The pending flag is set before the store page opens, so the later install can be matched
        // to an offer.
        assertEquals("true", Model.getPref(context, Model.IsInstalling, ""));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wordquest", next(screen).getDataString());

        packageAdded("com.example.wordquest");
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        await(() -> shadowOf(manager).getAllNotifications().size() == 1);
        // The 100 point offer added to the starting 50 gives 150 on the server, then in the stored
        // total.
        assertEquals(150, serverPoints());
        await(() -> Model.getPref(context, Model.Points, "").equals("150"));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        start(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals("Are You Earned 100 points", earnedMessage());
    }

    @Test
    public void offerInstallThatCouldNotBeReportedStaysPendingForTheNextInstall() throws Exception
    {
        signedInUser("g-1");
        // The install is marked pending as if an offer had just been tapped.
        Model.setPref(context, Model.IsInstalling, "true");
        String url = Model.Base_url;
        Model.Base_url = unreachable();
        packageAdded("com.example.wordquest");
        // The failed report must leave the install pending.
        await(() -> Model.getPref(context, Model.IsInstalling, "").equals("true"));

        Model.Base_url = url;
        packageAdded("com.example.wordquest");
        // With the server back, the next install reports the pending one: 50 + 100 = 150.
        await(() -> serverPointsAre(150));
    }

    @Test
    public void packageAddedWithoutAnOfferInstallSendsNothing() throws Exception
    {
        signedInUser("g-1");
        // With nothing pending, an install is not an offer install.
        Model.setPref(context, Model.IsInstalling, "false");
        packageAdded("com.example.wordquest");
        settle();
        // Nothing was credited and no notification was posted.
        assertEquals(50, serverPoints());
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
    }
}
