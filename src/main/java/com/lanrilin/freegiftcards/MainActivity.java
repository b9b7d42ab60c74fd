/*
 * Home screen showing the point total and seven image buttons; five of them show an interstitial
 * ad and then open another screen. onCreate reads the "from" extra to choose what happens on
 * arrival: a referral-code dialog after a first login, a point alert after a notification, or a
 * 10-point server award for the daily bonus. Add_PointRequest and Submit_Ref_Request both send the
 * shared post_body field, so each caller fills it immediately before the call. A completed
 * rewarded video adds 10 points both locally and on the server.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity
{
    ImageView iv_watch_video,iv_daily_offer, iv_earn_coin,iv_invite,iv_gift_card,iv_rateus,iv_wheel;
    TextView tv_point;
    /**
     * Copied from the "isref" extra; 0, which is also the default when the extra is absent, opens
     * the referral dialog after login.
     */
    int isref ;
    Intent ii;
    /**
     * Holds the "from" extra; onCreate calls equals on it, so every Intent starting this screen
     * must carry that extra.
     */
    String from_where;
    /**
     * Interstitial ad reused by btnNextActivityClick for every navigation button.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Shared request body: the daily-bonus branch, the video reward and the referral dialog each
     * overwrite it right before calling a request method, which reads it while building the
     * request.
     */
    String post_body= "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Model.setPref(MainActivity.this, Model.IsInstalling, "false");

        if(CheckNetworkConnection.isConnectionAvailable(MainActivity.this) == false)
        {
            Model.showAlertDialog(MainActivity.this);
        }

        try {
            // An IOException here is only logged; the screen continues with whatever total is
            // already stored.
            Model.Get_UserInfo(MainActivity.this);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        ii = getIntent();
        from_where = ii.getStringExtra("from");
        isref = ii.getIntExtra("isref", 0);
        tv_point = (TextView) findViewById(R.id.tv_point);
        String point = Model.getPref(MainActivity.this, Model.Points, "50");

        tv_point.setText(point);

        // Values other than the three checked below, such as one sent by a different sender, skip
        // all arrival actions.
        if(from_where.equals("loginactivity"))
        {
            // isref comes from the is_ref field of the login reply; 0 offers the referral dialog
            // and any other value skips it.
            if(isref == 0)
            {
                submit_ref_dialog();
            }
        }
        else if(from_where.equals("notification"))
        {
            Model.alert_point_earned(MainActivity.this, ii.getStringExtra("point"));
        }
        else if(from_where.equals("dailybonus"))
        {
            try {
                // This branch credits 10 points on the server only; the locally stored total, and
                // so the label, are left unchanged here.
                post_body = "{ \n" +
                        "\"user_id\":\""+Model.getPref(MainActivity.this, Model.Userid, "")+"\",\n" +
                        "\"point\":\"10\"\n" +
                        "}";
                Add_PointRequest(Model.Base_url+"PointAdd.php");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The alert is shown right after the request is queued, without waiting for its reply.
            Model.alert_Daily_point_earned(MainActivity.this);

        }

        iv_daily_offer = (ImageView)findViewById(R.id.iv_daily_offer);
        iv_daily_offer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnNextActivityClick("DailyOffer");
            }
        });

        iv_earn_coin = (ImageView)findViewById(R.id.iv_earn_coin);
        iv_earn_coin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnNextActivityClick("OfferList");
            }
        });

        iv_invite = (ImageView)findViewById(R.id.iv_invite_earn);
        iv_invite.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnNextActivityClick("Refer");
            }
        });

        iv_gift_card = (ImageView)findViewById(R.id.iv_gift_card);
        iv_gift_card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnNextActivityClick("GiftCardList");
            }
        });
        iv_rateus = (ImageView)findViewById(R.id.iv_rate_us);
        iv_rateus.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The market scheme opens the store app; if nothing handles it,
                // ActivityNotFoundException sends the catch to the web store page instead.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store out of this back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
            }
        });

        iv_watch_video = (ImageView)findViewById(R.id.iv_watch_video);
        iv_watch_video.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                show_rewarded_video();
            }
        });

        iv_wheel = (ImageView)findViewById(R.id.iv_luckyspin);
        iv_wheel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                btnNextActivityClick("Wheel");
            }
        });
    }

    public void show_rewarded_video()
    {
        // A new ad object per tap, separate from startAppAd, so this video listener belongs to
        // this one request only.
        final StartAppAd rewardedVideo = new StartAppAd(this);
        rewardedVideo.setVideoListener(new VideoListener()
        {
            @Override
            public void onVideoCompleted() {
                try
                {
                    // Worked example: a stored "50" becomes 60, is saved and shown, then 10 is
                    // posted to the server. A stored value that is not an integer throws
                    // NumberFormatException, and the whole award, including the post and the
                    // alert, is skipped.
                    int point = Integer.parseInt(Model.getPref(MainActivity.this, Model.Points, ""));
                    point = point + 10;

                    Model.setPref(MainActivity.this, Model.Points, String.valueOf(point));
                    tv_point.setText(String.valueOf(point));

                    post_body = "{ \n" +
                            "\"user_id\":\""+Model.getPref(MainActivity.this, Model.Userid, "")+"\",\n" +
                            "\"point\":\"10\"\n" +
                            "}";

                    Add_PointRequest(Model.Base_url+"PointAdd.php");

                    Model.alert_point_earned(MainActivity.this, "10");
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
            }
        });

        // The video is shown only after loading succeeds; a load failure is just logged and gives
        // no points.
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener()
        {
            @Override
            public void onReceiveAd(Ad ad)
            {
                // Video successfully received
                rewardedVideo.showAd();
            }

            @Override
            public void onFailedToReceiveAd(Ad ad)
            {
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
            }
        });
    }


    /**
     * Picks the destination once the ad closes; any name not matched, including "GiftCardList",
     * falls to the else branch and opens GiftCard_List.
     */
    public void btnNextActivityClick(final String button_name)
    {

        startAppAd.showAd(new AdDisplayListener() // show the next ad and set the listener
        {
            @Override
            public void adHidden(Ad ad)
            {
                if(button_name.equals("DailyOffer"))
                {
                    Intent intent = new Intent(MainActivity.this, OfferList_Activity.class);
                    // Both offer buttons open OfferList_Activity and differ only in Offer_type: 1
                    // here, 0 for the earn-coin button.
                    intent.putExtra("Offer_type", 1);
                    startActivity(intent);
                }
                else if(button_name.equals("OfferList"))
                {
                    Intent intent = new Intent(MainActivity.this, OfferList_Activity.class);
                    intent.putExtra("Offer_type", 0);
                    startActivity(intent);
                }
                else if(button_name.equals("Refer"))
                {
                    Intent intent = new Intent(MainActivity.this, Refer_Activity.class);
                    startActivity(intent);
                }
                else if(button_name.equals("Wheel"))
                {
                    Intent intent = new Intent(MainActivity.this, Wheel_activity.class);
                    startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(MainActivity.this, GiftCard_List.class);
                    startActivity(intent);
                }
            }

            @Override
            public void adDisplayed(Ad ad)
            {
            }

            @Override
            public void adClicked(Ad ad)
            {
            }

            @Override
            public void adNotDisplayed(Ad ad)
            {
                // Navigating even when no ad is shown keeps ads from blocking the buttons.
                adHidden(ad);
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reading the total refreshes it after returning from another screen.
        tv_point = (TextView) findViewById(R.id.tv_point);
        String point = Model.getPref(MainActivity.this, Model.Points, "50");

        tv_point.setText(point);
    }

    /**
     * Fire-and-forget point post: a network failure is cancelled and dropped, the reply is parsed
     * only to read "success", and the UI is never updated either way.
     */
    void  Add_PointRequest(String url) throws IOException {

        OkHttpClient client = new OkHttpClient();
        System.out.println("ResponceData_post "+post_body);

        RequestBody body = RequestBody.create(JSON, post_body);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)

                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try
                {
                    final String ResponceData = response.body().string();

                    JSONObject json_result = new JSONObject(ResponceData);

                    // The value is discarded; only a reply that is not JSON or lacks the key leads
                    // to the logged JSONException.
                    json_result.getInt("success");

                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("ResponceData "+e.toString());
                }
            }
        });
    }

    public void submit_ref_dialog()
    {
        // Skip closes the dialog with no request; Submit sends only codes of exactly 8 characters,
        // so any other length leaves the dialog open with no message.
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.setContentView(R.layout.reference_code_alert);
        final EditText et_reference_code = (EditText) dialog.findViewById(R.id.et_reference_code);
        dialog.show();
        Button btn_skip = (Button) dialog.findViewById(R.id.btn_skip);
        btn_skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        Button btn_submit = (Button) dialog.findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(et_reference_code.getText().toString().length() == 8)
                {
                    try
                    {
                        // The typed code goes through JSONObject.quote, while the stored user id
                        // is placed between plain quotes.
                        post_body = "{ \n" +
                                "\"user_id\":\""+Model.getPref(MainActivity.this, Model.Userid, "")+"\",\n" +
                                "\"ref_code\":"+JSONObject.quote(et_reference_code.getText().toString())+"\n" +
                                "}";

                        // The dialog is passed along so the response callback can dismiss it on
                        // success.
                        Submit_Ref_Request(Model.Base_url+"ReferralUser.php", dialog);

                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Posts post_body to the referral endpoint. A success value of 1 dismisses the dialog on the
     * UI thread; any other value or a network failure shows a retry toast; an unparseable reply
     * only prints the trace and leaves the dialog open.
     */
    void Submit_Ref_Request(String url, final Dialog dialog) throws IOException {

        OkHttpClient client = new OkHttpClient();
        System.out.println("postBody " + post_body);
        RequestBody body = RequestBody.create(JSON, post_body);
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "Something Wrong... try Again", Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response)
                    throws IOException {
                try {
                    final String ResponceData = response.body().string();
                    System.out.println("IsResponce " + ResponceData);

                    JSONObject json_result = new JSONObject(ResponceData);

                    if (json_result.getInt("success") == 1) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                            }
                        });

                    } else {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(MainActivity.this, "Something Wrong... try Again", Toast.LENGTH_LONG).show();
                            }
                        });
                        System.out.println("Error ");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
