/*
 * Static helpers shared by the app's screens: string and long values stored in the default
 * SharedPreferences under the key-name constants below, a few modal dialogs, a fixed catalogue of
 * card options, and one network call that refreshes the stored user profile. Every getPref and
 * setPref call goes to the default preferences of the Context passed in, so all screens read and
 * write one store. Get_UserInfo sends the stored user id to the server and, on success, writes
 * name, email, image and points back through setPref, where other screens read them. The dialog
 * helpers need a Context that can show windows and must run on the UI thread.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Model
{
    /**
     * Root of the server endpoints. Request URLs are built by appending a script name, and
     * relative logo paths are appended to it too, so it must end with a slash.
     */
    public static String Base_url = "https://rewards.example/";

    /**
     * These are key names, not values: pass them as the key argument to getPref and setPref.
     * Points is kept as a string, since Get_UserInfo writes it with the string overload.
     */
    public static String Userid = "UserID";
    public static String Email = "Email";
    public static String FirstName = "FirstName";
    public static String LastName = "LastName";
    public static String ProfileImage = "ProfileImage";
    public static String Points = "Points";
    public static String ReferenceCode = "ReferenceCode";
    public static String IsLogin = "IsLogin";
    public static String WheelPlayTime = "WheelPlayTime";
    public static String IsInstalling = "IsInstalling";


    /**
     * Holds the most recent no-connection dialog; each call to showAlertDialog replaces it with a
     * new instance.
     */
    static AlertDialog alertDialog;
    /**
     * Media type for the JSON request body posted by Get_UserInfo.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");


    /**
     * Shows a no-connection dialog on the given activity. Retry checks connectivity again: if
     * online, the activity is finished and relaunched with its own intent, so its onCreate runs
     * again and repeats its requests; if still offline, the method calls itself to show a fresh
     * dialog. The negative button ends the whole process.
     */
    public static void showAlertDialog(final Activity activity) {

        alertDialog = new AlertDialog.Builder(activity).create();
        alertDialog.setMessage("No Internet Connection\nPlease check your Internet connection and try again!");
        // Back and outside taps cannot dismiss it, so the user must pick one of the two buttons.
        alertDialog.setCancelable(false);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        if (CheckNetworkConnection.isConnectionAvailable(activity)) {
                            // Relaunching with the same intent keeps its extras, and finishing
                            // first leaves only one copy of the screen on the back stack.
                            activity.finish();
                            activity.startActivity(activity.getIntent());
                        } else {
                            showAlertDialog(activity);
                        }
                    }
                });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancle",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Ends the process outright rather than just closing this activity.
                        System.exit(0);
                    }
                });
        alertDialog.show();
    }

    /**
     * Stores a string under key. commit writes synchronously, so a getPref right after sees the
     * new value, at the cost of disk I/O on the calling thread.
     */
    public static void setPref(Context ctx , String key , String Value)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    /**
     * Returns the string stored under key, or Default_key when nothing is stored. The key must
     * have been written with the string overload, because SharedPreferences throws
     * ClassCastException when a key holds another type.
     */
    public static String getPref(Context ctx , String key , String Default_key)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPreferences.getString(key, Default_key);
    }

    /**
     * Long overload of setPref. Value is unboxed for putLong, so a null Long throws
     * NullPointerException.
     */
    public static void setPref(Context ctx , String key , Long Value)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, Value);
        editor.commit();
    }

    /**
     * Long overload of getPref. The default is unboxed, so passing null throws, and the stored
     * long is boxed back into a Long.
     */
    public static Long getPref(Context ctx , String key , Long Default_key)
    {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
        return sharedPreferences.getLong(key, Default_key);
    }

    /**
     * Shows a progress dialog that cannot be cancelled, with a transparent window and the
     * progressdialog layout, and returns it so the caller can dismiss it. The layout is set after
     * show(), so it replaces whatever content the dialog set up when shown.
     */
    public static ProgressDialog createProgressDialog(Context mContext) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
            // If the context's window is gone, show throws BadTokenException. It is only logged
            // here, and the dialog is still configured and returned without being shown.
            e.printStackTrace();
        }
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setContentView(R.layout.progressdialog);
        return dialog;
    }

    /**
     * Builds the fixed catalogue of ten cards. Each Card_Detail gets a name and four drawable ids,
     * ordered by the numeric suffix of the drawable names (10, 20, 25, 50), so positions 0 to 3 in
     * every image list line up across cards. A new list is built on each call.
     */
    public static ArrayList<Card_Detail> Get_Card_List()
    {
        String[] Card_names = { "Amazon", "Paypal", "Google Play","eBay", "Itunes", "Xbox", "Game Stop","Spotify","Play Station","Steam Wallet"};

        ArrayList<Card_Detail> Card_list = new ArrayList<Card_Detail>();
        System.out.println("Sub_menu " + Card_names.length);

        // The index picks the branch, so the order of Card_names must match the branch order.
        // Index 9 falls to the final else, and any name added after it would get that branch's
        // images as well.
        for (int i = 0; i < Card_names.length; i++)
        {
            System.out.println("Sub_menu_1 " + Card_names.length);

            Card_Detail detail = new Card_Detail();
            // A new image list for each card, so no two cards share one.
            ArrayList<Integer> image = new ArrayList<Integer>();

            if (i == 0)
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.amazon10);
                image.add(R.drawable.amazon20);
                image.add(R.drawable.amazon25);
                image.add(R.drawable.amazon50);
                detail.setCard_images(image);
            }

            else if ( i == 1 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.paypal10);
                image.add(R.drawable.paypal20);
                image.add(R.drawable.paypal25);
                image.add(R.drawable.paypal50);
                detail.setCard_images(image);
            }
            else if ( i == 2 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.googleplay10);
                image.add(R.drawable.googleplay20);
                image.add(R.drawable.googleplay25);
                image.add(R.drawable.googleplay50);
                detail.setCard_images(image);
            }
            else if ( i == 3 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.ebay10);
                image.add(R.drawable.ebay20);
                image.add(R.drawable.ebay25);
                image.add(R.drawable.ebay50);
                detail.setCard_images(image);
            }
            else if ( i == 4 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.itunes10);
                image.add(R.drawable.itunes20);
                image.add(R.drawable.itunes25);
                image.add(R.drawable.itunes50);
                detail.setCard_images(image);
            }
            else if ( i == 5 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.xbox10);
                image.add(R.drawable.xbox20);
                image.add(R.drawable.xbox25);
                image.add(R.drawable.xbox50);
                detail.setCard_images(image);
            }

            else if ( i == 6 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.gamestop10);
                image.add(R.drawable.gamestop20);
                image.add(R.drawable.gamestop25);
                image.add(R.drawable.gamestop50);
                detail.setCard_images(image);
            }
            else if ( i == 7 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.spotify10);
                image.add(R.drawable.spotify20);
                image.add(R.drawable.spotify25);
                image.add(R.drawable.spotify50);
                detail.setCard_images(image);
            }

            else if ( i == 8 )
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.playstation10);
                image.add(R.drawable.playstation20);
                image.add(R.drawable.playstation25);
                image.add(R.drawable.playstation50);
                detail.setCard_images(image);
            }

            else
            {
                detail.setCard_name(Card_names[i]);

                image.add(R.drawable.steamwallet10);
                image.add(R.drawable.steamwallet20);
                image.add(R.drawable.steamwallet25);
                image.add(R.drawable.steamwallet50);
                detail.setCard_images(image);

            }

            System.out.println("Card_Name " + detail.getCard_name());

            Card_list.add(detail);

            }
        return Card_list;
    }


    /**
     * Shows the alert_point_earned dialog with point inserted as given into the message. Done
     * dismisses it. The second button starts the ad-then-refer flow and leaves the dialog open.
     */
    public static void alert_point_earned(final Context ctx , String point)
    {
        final Dialog dialog = new Dialog(ctx);

        dialog.setContentView(R.layout.alert_point_earned);
        TextView tv_earn_msg = (TextView) dialog.findViewById(R.id.tv_earn_msg);


        tv_earn_msg.setText("Are You Earned " + point + " points");
        // if button is clicked, close the custom dialog
        Button button_done = (Button) dialog.findViewById(R.id.btn_done);
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button button_next = (Button) dialog.findViewById(R.id.btn_inviteearn);
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btnNextActivityClick(ctx);
            }
        });

        dialog.show();
    }
    /**
     * Shows a StartApp ad and opens Refer_Activity once the ad is closed. When no ad can be shown,
     * adNotDisplayed routes into adHidden, so the user reaches the refer screen either way.
     */
    public static void btnNextActivityClick(Context ctx) {
        StartAppAd ads = new StartAppAd(ctx);
        ads.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {
                Intent intent = new Intent(ctx, Refer_Activity.class);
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
                // Same navigation as a closed ad, so a missing ad never blocks the user.
                adHidden(ad);
            }
        });

    }


    /**
     * Uses the same layout as alert_point_earned, but with a fixed daily-bonus message. The second
     * button is relabelled and opens this app's own store listing for rating.
     */
    public static void alert_Daily_point_earned(final Context ctx )
    {
        final Dialog dialog = new Dialog(ctx);

        dialog.setContentView(R.layout.alert_point_earned);
        TextView tv_earn_msg = (TextView) dialog.findViewById(R.id.tv_earn_msg);


        tv_earn_msg.setText("Congratulations Are You Earned 10 Daily Bonus Points Reward");
        // if button is clicked, close the custom dialog
        Button button_done = (Button) dialog.findViewById(R.id.btn_done);
        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button button_next = (Button) dialog.findViewById(R.id.btn_inviteearn);
        button_next.setText("Rate Us");
        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String appPackageName = ctx.getPackageName(); // getPackageName() from Context or Activity object
                // Tries the market: scheme first, which only resolves when a store app is
                // installed.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                // open the store page in its own task, kept out of the back stack
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    ctx.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // Without a handler for market: links, startActivity throws
                    // ActivityNotFoundException, and the web listing for the same package is
                    // opened instead.
                    ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });

        dialog.show();
    }

    /**
     * Refreshes the stored profile. It posts the stored user id (an empty string if none is
     * stored) to UserDetails.php and returns at once. When success is 1, the five fields under
     * data.get_user_details are written to preferences from OkHttp's thread, so callers see them
     * only after the callback runs. A network failure, any other success value or a JSON error
     * leaves preferences as they were, except that a missing field stops the writes partway, after
     * the earlier fields are saved.
     */
    public static void Get_UserInfo(final Context ctx) throws IOException {

        // Example: a stored id of 42 yields a body whose only member is "user_id":"42".
        String post_body = "{ \n" + "\"user_id\":\"" + Model.getPref(ctx, Model.Userid, "") + "\"\n" + "}";
        String url = Model.Base_url+ "UserDetails.php";
        OkHttpClient client = new OkHttpClient();
        System.out.println("ResponceData_post " + post_body);
        RequestBody body = RequestBody.create(JSON, post_body);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // enqueue runs the callbacks on OkHttp's worker thread, not the UI thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    String ResponceData = response.body().string();
                    System.out.println("VideoFinalResponce " + ResponceData);

                    JSONObject ressponceObj = new JSONObject(ResponceData);

                    // getInt throws JSONException when success is missing, which the catch below
                    // handles.
                    if (ressponceObj.getInt("success") == 1) {

                        JSONObject data_obj = ressponceObj.getJSONObject("data");

                        JSONObject json = data_obj.getJSONObject("get_user_details");

                        Model.setPref(ctx,Model.FirstName,json.getString("first_name"));
                        Model.setPref(ctx,Model.LastName,json.getString("last_name"));
                        Model.setPref(ctx,Model.Email,json.getString("email"));
                        Model.setPref(ctx,Model.ProfileImage,json.getString("profile_image"));
                        // Stored as a string, which is the form the offer list reads for its
                        // points counter.
                        Model.setPref(ctx,Model.Points,json.getString("point"));

                    }
                } catch (JSONException ex) {
                    ex.printStackTrace();
                    System.out.println("ResponceData " + ex.toString());

                }

            }
        });


    }


}
