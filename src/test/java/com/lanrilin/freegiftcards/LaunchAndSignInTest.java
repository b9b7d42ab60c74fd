/*
 * Covers the app's start and Google sign-in against the rewards server. Splash sends a new install
 * to login, and sends a signed-in user home while refreshing the user's points. Sign-in results
 * are fed to the login screen as the sign-in activity's answer. The tests check what gets
 * registered and stored, how a server that cannot be reached is reported, and that a cancelled
 * sign-in sends nothing.
 */
package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LaunchAndSignInTest extends AppTestBase
{
    @Test
    public void newInstallGoesFromSplashToLogin() throws Exception
    {
        // With no stored user the route leads to login.
        Intent next = next(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInUserGoesFromSplashToHomeWithRefreshedUser() throws Exception
    {
        signedInUser("g-1");
        // The test expects g-1 to have id 1; 50 plus 25 gives the 75 that Splash's refresh must
        // store.
        post("PointAdd.php", "{\"user_id\":\"1\",\"point\":\"25\"}");
        Intent next = next(Robolectric.buildActivity(Splash.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("splashactivity", next.getStringExtra("from"));
        await(() -> Model.getPref(context, Model.Points, "").equals("75"));
    }

    @Test
    public void signInRegistersStoresTheUserAndOpensHome() throws Exception
    {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.linear_login).performClick();
        // Tapping the login row starts the Google sign-in screen, recognised here by its action.
        Intent signIn = shadowOf(login).getNextStartedActivity();
        assertEquals(GoogleSignInApi.ACTION_SIGN_IN, signIn.getAction());

        // This answers as the sign-in screen would, with the account's id, names and email.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID, "g-42").putExtra(GoogleSignInApi.EXTRA_GIVEN_NAME, "Ada")
                .putExtra(GoogleSignInApi.EXTRA_FAMILY_NAME, "Lovelace").putExtra(GoogleSignInApi.EXTRA_EMAIL, "ada@example.com"));
        Intent home = next(login);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("loginactivity", home.getStringExtra("from"));
        // isref 0 goes with a new registration; the home test shows that a loginactivity start
        // opens the referral dialog.
        assertEquals(0, home.getIntExtra("isref", -1));
        assertEquals("true", Model.getPref(context, Model.IsLogin, ""));
        assertEquals("ada@example.com", Model.getPref(context, Model.Email, ""));
        // A new user starts with 50 points, stored locally and on the server alike.
        assertEquals("50", Model.getPref(context, Model.Points, ""));
        // The reference code handed out has 8 characters.
        assertEquals(8, Model.getPref(context, Model.ReferenceCode, "").length());
        assertEquals(50, serverPoints());
    }

    @Test
    public void signInWithTheServerUnreachableHidesTheProgressAndSaysSo() throws Exception
    {
        Model.Base_url = unreachable();
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.linear_login).performClick();
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-42"));
        // The progress is still up while the request waits on the closed port.
        assertTrue(login.progress.isShowing());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Something Wrong... try Again", ShadowToast.getTextOfLatestToast());
        // The failure hides the progress as well as showing the toast.
        assertFalse(login.progress.isShowing());
    }

    @Test
    public void cancelledSignInSendsNothing() throws Exception
    {
        LoginActivity login = start(LoginActivity.class, null);
        login.findViewById(R.id.linear_login).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivity();
        // The extras are present, so only the cancelled result code stops the request.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent().putExtra(GoogleSignInApi.EXTRA_ID, "g-42"));
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
        // No user id is stored.
        assertEquals("", Model.getPref(context, Model.Userid, ""));
    }
}
