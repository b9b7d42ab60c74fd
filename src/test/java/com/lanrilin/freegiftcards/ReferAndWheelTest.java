/*
 * Robolectric tests of the referral screen and the points wheel, each run for a user signed in
 * through the base class. The referral test follows one ref_code to the screen, the clipboard and
 * both share intents. The wheel tests click Play and move the main looper's clock forward so the
 * spin and the five-minute lock can run. They then read the points from the server, the
 * preferences and the button's countdown.
 */
package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;

import java.time.Duration;

public class ReferAndWheelTest extends AppTestBase
{
    @Test
    public void inviteShowsCopiesAndSharesTheReferralCode() throws Exception
    {
        String code = signedInUser("g-1").getString("ref_code");
        Refer_Activity refer = start(Refer_Activity.class, new Intent());
        assertEquals(code, text(refer, R.id.tv_refer_code));

        refer.findViewById(R.id.fl_copy_code).performClick();
        ClipboardManager clipboard = context.getSystemService(ClipboardManager.class);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        refer.findViewById(R.id.iv_share_ws).performClick();
        Intent whatsapp = next(refer);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        refer.findViewById(R.id.iv_share_more).performClick();
        Intent share = next(refer);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // Both share paths must send the same text, so the WhatsApp intent is checked against the
        // generic one.
        assertEquals(text, whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(text.contains("details?id=com.lanrilin.freegiftcards"));
        assertTrue(text.endsWith("Referral Code = " + code));
    }

    /**
     * Point values in wheel order, with index 0 under the cursor at rotation zero; eight segments
     * make each one 45 degrees wide.
     */
    static final String[] SEGMENTS = {"5", "20", "8", "10", "25", "2", "50", "30"};

    @Test
    public void playSpinsToASegmentCreditsItsPointsAndLocksPlay() throws Exception
    {
        signedInUser("g-1");
        Wheel_activity wheel = start(Wheel_activity.class, new Intent());
        Button play = wheel.findViewById(R.id.play);
        assertTrue(play.isEnabled());
        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // the segment under the cursor at the top, from the wheel's final turn
        float turned = ((ViewGroup) wheel.findViewById(R.id.luckyWheel)).getChildAt(0).getRotation() % 360;
        // Turning the wheel by `turned` degrees brings the segment at 360 - turned under the
        // cursor. For example, turned 100 gives 260 / 45 = 5.8, so index 5 and 2 points, added to
        // the 50 a new user starts with.
        int points = Integer.parseInt(SEGMENTS[(int) (((360 - turned) % 360) / (360f / SEGMENTS.length))]);
        await(() -> serverPointsAre(50 + points));
        await(() -> Model.getPref(context, Model.Points, "").equals(String.valueOf(50 + points)));
        assertEquals("Are You Earned " + points + " points", earnedMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(play.isEnabled());
        // The lock is five minutes less about a second of idling, so the countdown reads 00:04:5x,
        // or 00:05:00 if it has not ticked yet.
        assertTrue(play.getText().toString().matches("00:0[45]:\\d\\d"));
    }

    @Test
    public void playStaysLockedForFiveMinutesAfterASpin() throws Exception
    {
        signedInUser("g-1");
        // A spin one minute ago leaves four minutes of lock, so after one idle second the
        // countdown shows 00:03:5x.
        Model.setPref(context, Model.WheelPlayTime, System.currentTimeMillis() - 60_000);
        Wheel_activity wheel = start(Wheel_activity.class, new Intent());
        Button play = wheel.findViewById(R.id.play);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(play.isEnabled());
        assertTrue(play.getText().toString().startsWith("00:03:5"));

        play.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // While Play is locked, a click must not turn the wheel at all.
        assertEquals(0f, ((ViewGroup) wheel.findViewById(R.id.luckyWheel)).getChildAt(0).getRotation(), 0f);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // After the lock runs out, Play is usable again, and the blocked click credited nothing,
        // so the user still has the starting 50.
        assertTrue(play.isEnabled());
        assertEquals("Play", play.getText().toString());
        assertEquals(50, serverPoints());
    }
}
