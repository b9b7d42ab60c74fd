package com.lanrilin.freegiftcards;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.StartAppAd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import rewards.RewardsServer;

// Each test, and the start, runs the app against its own rewards server stand-in on 127.0.0.1.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    RewardsServer server;
    Context context;

    @Before
    public void startServer() throws Exception
    {
        context = RuntimeEnvironment.getApplication();
        server = RewardsServer.start(new File("stubs/rewards"));
        Model.Base_url = server.url();
    }

    @After
    public void stopServer()
    {
        server.stop();
        StartAppAd.adAvailable = true;
    }

    // a url on 127.0.0.1 where nothing listens, as when the server can't be reached
    static String unreachable() throws Exception
    {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    // the server's answer to a request of the app's protocol
    JSONObject post(String endpoint, String json) throws Exception
    {
        Request request = new Request.Builder().url(Model.Base_url + endpoint)
                .post(RequestBody.create(Model.JSON, json)).build();
        return new JSONObject(new OkHttpClient().newCall(request).execute().body().string());
    }

    // a user registered on the server and signed in on this device, as LoginActivity stores one
    JSONObject signedInUser(String authId) throws Exception
    {
        JSONObject user = post("Register.php", "{\"auth_id\":\"" + authId + "\",\"email\":\"" + authId + "@example.com\"}")
                .getJSONObject("data").getJSONObject("user_details");
        Model.setPref(context, Model.Userid, user.getString("user_id"));
        Model.setPref(context, Model.Points, user.getString("point"));
        Model.setPref(context, Model.ReferenceCode, user.getString("ref_code"));
        Model.setPref(context, Model.IsLogin, "true");
        return user;
    }

    int serverPoints() throws Exception
    {
        return post("UserDetails.php", "{\"user_id\":\"" + Model.getPref(context, Model.Userid, "") + "\"}")
                .getJSONObject("data").getJSONObject("get_user_details").getInt("point");
    }

    // runs the main looper while the app's background threads and requests finish
    static void await(BooleanSupplier done) throws InterruptedException
    {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20))
        {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    boolean serverPointsAre(int points)
    {
        try
        {
            return serverPoints() == points;
        }
        catch (Exception e)
        {
            throw new AssertionError(e);
        }
    }

    // lets a request that should not be sent have its chance to arrive
    static void settle() throws InterruptedException
    {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity screen, int id)
    {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // the message of the points-earned dialog on top
    static String earnedMessage()
    {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_earn_msg)).getText().toString();
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent)
    {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent next(Activity activity) throws InterruptedException
    {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
