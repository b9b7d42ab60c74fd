package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import rewards.RewardsServer;

// The start (README): Android's part only. Starts the rewards server stand-in, points Model.Base_url at it, launches
// Splash, lets its 2-second route run and opens the screen that Splash started.
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    @Test
    public void start() throws Exception
    {
        RewardsServer server = RewardsServer.start(new File("stubs/rewards"));
        Model.Base_url = server.url();
        try
        {
            Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; )
            {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull("Splash opened no screen", next);
            Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            System.out.println("Splash opened " + next.getComponent().getShortClassName().substring(1));
        }
        finally
        {
            server.stop();
        }
    }
}
