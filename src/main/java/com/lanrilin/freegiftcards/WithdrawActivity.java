/*
 * Lets the user redeem stored points for the gift card described by the launching Intent's extras.
 * onCreate maps the card value to a point threshold and wires the request button. A tap compares
 * the stored points with that threshold and then either posts a JSON payout request or shows a
 * not-enough-points dialog. Payout_Request gets its answer on OkHttp's background thread and hops
 * back to the UI thread. From there it deducts the points and shows the success dialog, or reports
 * failure through payout_failed. The button stays disabled from the tap until one of those
 * outcomes runs.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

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

public class WithdrawActivity extends Activity {
    TextView tv_point, tv_code_name, tv_minimum_point;
    ImageView iv_final_card;
    Button btn_request_card;
    Intent ii;
    /**
     * Code_Value picks minimum_point in onCreate and is also sent as code_value in the payout
     * body.
     */
    String Code_Name, Code_Value;
    int Code_image, minimum_point;
    /**
     * Rebuilt on each accepted tap just before Payout_Request reads it, so a request always
     * carries the latest tap's body.
     */
    String post_body = "";
    /**
     * Content type for the payout POST body.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_activity);


        // Only warns when offline; the rest of setup still runs.
        if (!CheckNetworkConnection.isConnectionAvailable(WithdrawActivity.this)) {
            Model.showAlertDialog(WithdrawActivity.this);
        }

        tv_point = (TextView) findViewById(R.id.tv_point);
        // The "50" default only shows when no points have been stored yet.
        String points = Model.getPref(WithdrawActivity.this, Model.Points, "50");
        tv_point.setText(points);

        ii = getIntent();
        Code_Name = ii.getStringExtra("card_name");
        // Falls back to the amazon10 drawable when the launcher passed no image.
        Code_image = ii.getIntExtra("card_image", R.drawable.amazon10);
        Code_Value = ii.getStringExtra("card_value");

        tv_code_name = (TextView) findViewById(R.id.tv_code_name);
        tv_code_name.setText(Code_Name + " Gift Card");

        tv_minimum_point = (TextView) findViewById(R.id.tv_minimum_point);
        // Example: "$20" gives 18000. Any value other than the three matched here falls through to
        // 40000.
        if (Code_Value.equals("$10")) {
            minimum_point = 10000;
        } else if (Code_Value.equals("$20")) {
            minimum_point = 18000;
        } else if (Code_Value.equals("$25")) {
            minimum_point = 22000;
        } else {
            minimum_point = 40000;
        }
        tv_minimum_point.setText("You Required Minimum :" + minimum_point + " Point to Get This Gift Card");

        iv_final_card = (ImageView) findViewById(R.id.iv_final_card);
        iv_final_card.setImageResource(Code_image);

        btn_request_card = (Button) findViewById(R.id.btn_request_card);
        btn_request_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the stored balance at tap time rather than the shown text, so it reflects
                // deductions made since onCreate.
                int points = Integer.parseInt(Model.getPref(WithdrawActivity.this, Model.Points, ""));
                if (points >= minimum_point) {
                    try {
                        // JSONObject.quote escapes and wraps each string value. point goes out as
                        // the threshold in quotes, e.g. "22000" for a $25 card.
                        post_body = "{ \n" +
                                "\"user_id\":" + JSONObject.quote(Model.getPref(WithdrawActivity.this, Model.Userid, "")) + ",\n" +
                                "\"point\":\"" + minimum_point + "\",\n" +
                                "\"code_name\":" + JSONObject.quote(Code_Name) + ",\n" +
                                "\"code_value\":" + JSONObject.quote(Code_Value) + "\n" +
                                "}";
                        // Disabled before sending so repeated taps can't queue a second payout;
                        // the success path or payout_failed turns it back on.
                        btn_request_card.setEnabled(false);
                        Payout_Request(Model.Base_url + "PayoutRequest.php");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    alert_point_not_enough(WithdrawActivity.this);
                }
            }
        });
    }

    /**
     * Both buttons launch another screen and then finish this activity. The dialog is never
     * dismissed explicitly and goes away with the activity.
     */
    public void alert_point_not_enough(final Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.alert_point_not_enough_request);

        Button btn_earn_coins = (Button) dialog.findViewById(R.id.btn_earn_coins);
        btn_earn_coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnNextActivityClick(ctx);
                finish();
            }
        });

        Button btn_inviteearn = (Button) dialog.findViewById(R.id.btn_inviteearn);
        btn_inviteearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoOthersPage = new Intent(ctx, Refer_Activity.class);
                ctx.startActivity(gotoOthersPage);
                finish();
            }
        });
        dialog.show();
    }

    // Shows an interstitial ad, then opens MainActivity once it is closed, or at once when there is no ad
    public static void btnNextActivityClick(final Context ctx) {
        StartAppAd startAppAd = new StartAppAd(ctx);
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                Intent intent = new Intent(ctx, MainActivity.class);
                // Tags the launch with from=withdraw for the receiving activity.
                intent.putExtra("from", "withdraw");
                ctx.startActivity(intent);
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                adHidden(ad);
            }
        });
    }

    /**
     * Returns as soon as the call is queued; the callbacks run later on OkHttp's worker thread,
     * which is why every view change is posted with runOnUiThread. Success means the reply's JSON
     * holds success == 1. A network failure, any other value, a missing key or unparsable text all
     * end in payout_failed.
     */
    void Payout_Request(String url) throws IOException {

        OkHttpClient client = new OkHttpClient();
        RequestBody body = RequestBody.create(JSON, post_body);
        Request request = new Request.Builder()
                .url(url)
                .post(body).build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new Callback() {
            public void onFailure(okhttp3.Call call, IOException e) {
                // Something went wrong
                call.cancel();
                payout_failed();
            }

            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                try {
                    // Reads the whole reply body as one string before parsing it.
                    final String myResponse = response.body().string();
                    JSONObject res = new JSONObject(myResponse);
                    int success = res.getInt("success");
                    if (success == 1) {
                        WithdrawActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                // The deduction happens locally only after the server reports
                                // success. It re-reads the stored points, so for example 25000
                                // stored minus 22000 leaves 3000, which is saved and shown.
                                int points = Integer.parseInt(Model.getPref(WithdrawActivity.this, Model.Points, ""));
                                int remaning_points = points - minimum_point;
                                Model.setPref(WithdrawActivity.this, Model.Points, String.valueOf(remaning_points));
                                tv_point.setText(remaning_points + "");
                                btn_request_card.setEnabled(true);
                                // The activity itself is passed as the dialog's context, so the
                                // success dialog belongs to this screen.
                                alert_card_purchase(WithdrawActivity.this);
                            }
                        });

                    } else {
                        payout_failed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    System.out.println("ResponceData " + e.toString());
                    payout_failed();
                }
            }
        });
    }

    // the payout did not go through: says so, and the user may request again
    void payout_failed() {
        // Callable from the network thread, so both the button and the toast are handled on the UI
        // thread.
        runOnUiThread(new Runnable() {
            public void run() {
                btn_request_card.setEnabled(true);
                Toast.makeText(WithdrawActivity.this, "Something Wrong... try Again", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Shown after a successful payout. One button opens the app's store listing by package name;
     * the other goes through the ad to MainActivity and closes this screen.
     */
    public void alert_card_purchase(final Context ctx) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.alert_card_purchase);

        Button btn_rateus = (Button) dialog.findViewById(R.id.btn_rateus);
        btn_rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent gotoPlayStore = new Intent(Intent.ACTION_VIEW);
                gotoPlayStore.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + WithdrawActivity.this.getPackageName()));
                ctx.startActivity(gotoPlayStore);
            }
        });

        Button btn_inviteearn = (Button) dialog.findViewById(R.id.btn_inviteearn);
        btn_inviteearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnNextActivityClick(ctx);
                // Finishing right after the ad call keeps this screen off the back stack;
                // MainActivity still opens later from the ad listener.
                finish();
            }
        });

        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the balance whenever the screen comes back to the foreground, picking up any
        // change made to the stored points while it was away.
        tv_point = (TextView) findViewById(R.id.tv_point);
        String points = Model.getPref(WithdrawActivity.this, Model.Points, "50");
        tv_point.setText(points);
    }
}
