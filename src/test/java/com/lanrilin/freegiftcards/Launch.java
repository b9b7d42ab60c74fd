package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

// The start (README): Android's part only. AppTestBase starts the rewards server stand-in and points Model.Base_url
// at it; this launches Splash, lets its 2-second route run and opens the screen that Splash started.
public class Launch extends AppTestBase
{
    @Test
    public void start() throws Exception
    {
        Intent next = next(Robolectric.buildActivity(Splash.class).setup().get());
        start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        System.out.println("Splash opened " + next.getComponent().getShortClassName().substring(1));
    }
}
