/*
 * Reports an installed package name and the stored user id to the server's OfferComplete endpoint,
 * but only while the IsInstalling preference reads "true". The receiver clears that flag before
 * sending and sets it back on network failure, so a pending install is reported by at most one
 * successful request. A reply with success 1 refreshes user info and posts a notification with the
 * points and app name, and tapping it opens MainActivity with the point value.
 */
package com.lanrilin.freegiftcards;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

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

public class Package_Receiver extends BroadcastReceiver {

    String post_body = "";
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Kept from onReceive so the asynchronous callback can still reach preferences and system
     * services after onReceive has returned.
     */
    Context ctx;

    @Override
    public void onReceive(Context context, Intent intent) {

        ctx = context;

        // The data string looks like "package:com.example.app", and stripping the scheme leaves
        // "com.example.app" as the package name that is sent.
        if (intent.getDataString() != null && !intent.getDataString().isEmpty()){
            String pkg =intent.getDataString().replace("package:", "");

            post_body =  "{ \n" +
                    "\"user_id\":\""+ Model.getPref(ctx, Model.Userid,"")+"\",\n" +
                    "\"package_name\":\""+ pkg +"\"\n" +
                    "}";

            System.out.println("PostBody "+post_body);

            try {
                // Call Post Request
                if(Model.getPref(ctx,Model.IsInstalling,"false").equals("true")){
                    // Reached only while IsInstalling is "true"; any other value, or a broadcast
                    // with no data, sends nothing.
                    postRequest();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    void postRequest() throws IOException {

        OkHttpClient client = new OkHttpClient();

        System.out.println("ResponceDatapackage "+post_body);

        RequestBody body = RequestBody.create(JSON, post_body);
        Request request = new Request.Builder()
                .url(Model.Base_url+"OfferComplete.php")
                .post(body)
                .build();
        // Cleared before enqueue rather than in the response, so a second broadcast that arrives
        // while this request is in flight does not post again.
        Model.setPref(ctx,Model.IsInstalling,"false");
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                // not reported: the offer install stays pending, so that the next PACKAGE_ADDED of it reports it
                Model.setPref(ctx,Model.IsInstalling,"true");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // OkHttp runs this callback on a background thread. An IOException from
                    // reading the body propagates out of onResponse, while JSONException and
                    // NullPointerException are caught below and leave no notification.
                    String res = response.body().string();
                    System.out.println("Responce " + res);

                    JSONObject jo = new JSONObject(res);

                    // Any other success value ends here with no notification and without setting
                    // IsInstalling back.
                    if(jo.getInt("success")==1){

                        try {
                            Model.Get_UserInfo(ctx);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Expects data.offer_complete to hold point and app_name strings; a
                        // missing key throws JSONException after user info has already been
                        // requested.
                        JSONObject data = jo.getJSONObject("data").getJSONObject("offer_complete");

                        Notification notification = new Notification(R.drawable.ic_launcher, "Congratulations", System.currentTimeMillis());
                        NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
                        RemoteViews remoteViews = new RemoteViews(ctx.getPackageName(), R.layout.custom_notification);
                        remoteViews.setImageViewResource(R.id.iv_image, R.drawable.ic_launcher);
                        remoteViews.setTextViewText(R.id.tv_app_name, "Congratulation!");
                        remoteViews.setTextViewText(R.id.tv_msg, "You Have Earned +"+ data.getString("point")+ " point from " + data.getString("app_name"));
                        notification.contentView = remoteViews;
                        Intent notificationIntent = new Intent(ctx, MainActivity.class);
                        notificationIntent.putExtra("from", "notification");
                        notificationIntent.putExtra("point", data.getString("point"));
                        // With request code 0 and flags 0, a later notification gets the existing
                        // PendingIntent back, with its earlier extras kept.
                        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
                        notification.contentIntent = contentIntent;
                        notification.flags |= Notification.FLAG_AUTO_CANCEL;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;
                        notification.defaults |= Notification.DEFAULT_SOUND;
                        notification.defaults |= Notification.DEFAULT_VIBRATE;
                        // The id is always 1, so each new completion replaces the previous
                        // notification instead of stacking.
                        notificationManager.notify(1, notification);

                    }
                }catch (JSONException je) {
                    je.printStackTrace();
                    System.out.println("ResponceData " + je.toString());
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
