/*
 * Drives the gift card flow against the rewards server the base class starts. The flow goes from
 * brand list to value picker to the withdraw screen, then checks each value's minimum and what a
 * payout request does with enough and with too few points. A newly registered user holds 50 points
 * on the server, and each payout test starts from that.
 */
package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CardsTest extends AppTestBase
{
    /**
     * Builds a withdraw screen intent for an Amazon card of the given value. The image extra is
     * always the $10 picture, since these tests check only text and points.
     */
    static Intent card(String value)
    {
        return new Intent().putExtra("card_name", "Amazon").putExtra("card_image", R.drawable.amazon10).putExtra("card_value", value);
    }

    @Test
    public void brandAndValueOpenWithdrawWithThatCardAndItsMinimumPoints() throws Exception
    {
        signedInUser("g-1");
        GiftCard_List brands = start(GiftCard_List.class, new Intent());
        // The PayPal brand opens the value picker, whose $10 slot shows the PayPal $10 picture.
        brands.findViewById(R.id.iv_paypal).performClick();
        Intent values = next(brands);
        assertEquals(Select_Card.class.getName(), values.getComponent().getClassName());

        Select_Card select = start(Select_Card.class, values);
        assertEquals(R.drawable.paypal10,
                shadowOf(((ImageView) select.findViewById(R.id.iv_card_10)).getDrawable()).getCreatedFromResId());
        select.findViewById(R.id.iv_card_25).performClick();
        Intent withdraw = next(select);
        assertEquals(WithdrawActivity.class.getName(), withdraw.getComponent().getClassName());

        WithdrawActivity screen = start(WithdrawActivity.class, withdraw);
        assertEquals("Paypal Gift Card", text(screen, R.id.tv_code_name));
        // The $25 card asks for 22000 points.
        assertEquals("You Required Minimum :22000 Point to Get This Gift Card", text(screen, R.id.tv_minimum_point));
        assertEquals(R.drawable.paypal25,
                shadowOf(((ImageView) screen.findViewById(R.id.iv_final_card)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void eachCardValueNeedsItsOwnMinimum() throws Exception
    {
        // Each value is paired by index with the minimum the screen must state.
        String[] values = {"$10", "$20", "$50"};
        String[] minimums = {"10000", "18000", "40000"};
        for (int i = 0; i < values.length; i++)
            assertTrue(text(start(WithdrawActivity.class, card(values[i])), R.id.tv_minimum_point).contains(":" + minimums[i] + " "));
    }

    @Test
    public void payoutWithEnoughPointsDeductsThemAndShowsThePurchaseDialog() throws Exception
    {
        signedInUser("g-1");
        // The test expects g-1 to have id 1. Adding 10050 to the starting 50 gives 10100; the $10
        // card costs 10000, which leaves the 100 checked below.
        post("PointAdd.php", "{\"user_id\":\"1\",\"point\":\"10050\"}");
        // The device's stored total is set to match the server's.
        Model.setPref(context, Model.Points, "10100");
        WithdrawActivity screen = start(WithdrawActivity.class, card("$10"));
        Button request = screen.findViewById(R.id.btn_request_card);
        request.performClick();
        assertFalse(request.isEnabled()); // no second request for the same points while the first is out
        await(() -> ShadowDialog.getLatestDialog() != null);
        // The rate-us button marks the dialog as the purchase dialog rather than the
        // too-few-points one.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn_rateus));
        assertEquals(100, serverPoints());
        assertEquals("100", Model.getPref(context, Model.Points, ""));
        assertEquals("100", text(screen, R.id.tv_point));
        // The button comes back once the request has finished.
        assertTrue(request.isEnabled());
    }

    @Test
    public void payoutWithTooFewPointsOffersToEarnOrInvite() throws Exception
    {
        signedInUser("g-1");
        WithdrawActivity screen = start(WithdrawActivity.class, card("$10"));
        screen.findViewById(R.id.btn_request_card).performClick();
        // The dialog is kept so its second button can still be clicked after the first has
        // finished the screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_earn_coins).performClick();
        Intent home = next(screen);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("withdraw", home.getStringExtra("from"));
        assertTrue(screen.isFinishing());

        dialog.findViewById(R.id.btn_inviteearn).performClick();
        assertEquals(Refer_Activity.class.getName(), next(screen).getComponent().getClassName());
        // Neither choice spends points, so the server still holds the starting 50.
        assertEquals(50, serverPoints());
    }
}
