/*
 * Screen that fetches the server's app list, splits it into two lists by each entry's is_offer
 * flag, and shows one of them in a RecyclerView, depending on the Offer_type extra it was started
 * with. onCreate builds the request body from the stored user id and calls postRequest. The OkHttp
 * callback fills offer_list and daily_offer_list off the UI thread, then schedules a switch to the
 * UI thread one second later to pick an adapter. A failed request or an empty result goes through
 * show_no_offer, which replaces the list with a message. The points counter is read from
 * preferences in onCreate and again on every resume.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferList_Activity extends Activity {

    RecyclerView recyclerView;

    /**
     * Created in onCreate before the request is sent, filled by the response callback on a worker
     * thread, and read later on the UI thread. Entries whose is_offer is "1" go to
     * daily_offer_list and all others to offer_list.
     */
    ArrayList<Offer_Model> offer_list, daily_offer_list;
    TextView tv_nodata_avaialbe;

    /**
     * The Offer_type extra from the launching intent, 0 when absent. A value of 1 shows a single
     * random entry; any other value shows the whole offer_list.
     */
    int is_offer;

    /**
     * JSON body for the request, built in onCreate from the stored user id.
     */
    String post_body = "";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    String url = Model.Base_url + "GetAllApp.php";
    /**
     * Entry being parsed; it only has meaning inside the parsing loop.
     */
    JSONObject app_obj;

    TextView tv_point;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offerlist_activity);


        // When offline, the retry dialog is shown but onCreate carries on, so the request is still
        // sent, and its failure path shows the not-available message.
        if (!CheckNetworkConnection.isConnectionAvailable(this)) {
            Model.showAlertDialog(this);
        }
        tv_point =(TextView) findViewById(R.id.tv_point);

        // Shows the stored points, or "50" if none have been stored yet.
        String coin = Model.getPref(this,Model.Points,"50");
        tv_point.setText(coin);
        is_offer = getIntent().getIntExtra("Offer_type",0);

        tv_nodata_avaialbe = (TextView) findViewById(R.id.tv_nodata_avaialbe);
        post_body = "{ \n" + "\"user_id\":\"" + Model.getPref(this, Model.Userid, "") + "\"\n" + "}";
        System.out.println("PostBody " + post_body + "  " + url);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(mLayoutManager);

        try
        {
            // The lists must exist before postRequest, because the callback adds to them.
            offer_list = new ArrayList<>();
            daily_offer_list = new ArrayList<>();
            postRequest(url);

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on resume, so points changed on another screen appear when the user comes
        // back.
        tv_point =(TextView) findViewById(R.id.tv_point);

        String coin = Model.getPref(this,Model.Points,"50");
        tv_point.setText(coin);
    }

    /**
     * Posts post_body to postUrl asynchronously. success 1 with entries fills the two lists and
     * schedules the display. A network failure, unreadable JSON, or success 1 or 0 with an empty
     * list shows the not-available message. success 0 with entries, or any other success value,
     * changes nothing on screen.
     */
    void postRequest(String postUrl) throws IOException {

        OkHttpClient client = new OkHttpClient();


        RequestBody body = RequestBody.create(JSON, post_body);

        Request request = new Request.Builder()
                .url(postUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                show_no_offer();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {


                try {
                    String ResponceData = response.body().string();

                    System.out.println("Responce " + ResponceData);

                    JSONObject ressponceObj = new JSONObject(ResponceData);

                    int success = ressponceObj.getInt("success");

                    if (success== 1)
                    {

                        JSONObject data_obj = ressponceObj.getJSONObject("data");

                        JSONArray app_list = data_obj.getJSONArray("app_list");

                        if (app_list.length() ==0)
                        {
                            show_no_offer();

                        }

                        else
                        {
                            // The lists are not cleared here, so each call adds to what earlier
                            // calls put in them.
                            for (int i = 0; i< app_list.length() ;i++)
                            {
                                app_obj = app_list.getJSONObject(i);

                                Offer_Model offer_model = new Offer_Model();

                                String myAppName = getPackageName();
                                String offer_name = app_obj.getString("package_name");

                                System.out.println("App_Name " + app_obj.getString("package_name"));

                                // skip this app itself
                                if (!myAppName.trim().equals(offer_name.trim()))
                                {
                                    offer_model.setApp_id(app_obj.getString("app_id"));
                                    offer_model.setOffer_name(app_obj.getString("app_name"));
                                    offer_model.setOffer_package(app_obj.getString("package_name"));
                                    // logo is a path relative to Base_url; for example, a logo of
                                    // img/a.png becomes Base_url followed by img/a.png.
                                    offer_model.setOffer_logo(Model.Base_url+app_obj.getString("logo"));
                                    offer_model.setOffer_point(app_obj.getString("point"));
                                    offer_model.setIs_offer(app_obj.getString("is_offer"));
                                    offer_model.setIs_india(app_obj.getString("is_india"));
                                    offer_model.setIs_active(app_obj.getString("is_active"));

                                    // Exact string comparison: only "1" counts as a daily offer;
                                    // "0", "true" or any other value goes to offer_list.
                                    if (app_obj.getString("is_offer").equals("1"))
                                    {
                                        daily_offer_list.add(offer_model);
                                    }
                                    else
                                    {
                                        offer_list.add(offer_model);
                                    }

                                }

                            }

                            // This thread waits one second and then posts the display to the UI
                            // thread. It waits on its own monitor, which nothing notifies, so
                            // normally only the timeout ends the wait.
                            Thread thread = new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        // wait must hold the monitor of the object it is called
                                        // on, here the Thread itself; without this block it throws
                                        // IllegalMonitorStateException.
                                        synchronized (this) {
                                            wait(1000);

                                            // ui thread
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {

                                                    // Visibility is reset first, because an earlier
                                                    // show_no_offer may have hidden the list.
                                                    tv_nodata_avaialbe.setVisibility(View.GONE);
                                                    recyclerView.setVisibility(View.VISIBLE);

                                                    if (is_offer ==1)
                                                    {
                                                       // With no daily entries, one random entry from
                                                       // offer_list is shown instead; for example, an
                                                       // offer_list of size 3 gives nextInt(3), an index
                                                       // from 0 to 2.
                                                       if (daily_offer_list.size() == 0)
                                                       {
                                                           if (offer_list.size() == 0)
                                                           {
                                                               // Both lists can only be empty here when every entry
                                                               // matched this app's own package and was skipped.
                                                               show_no_offer();
                                                               return;
                                                           }
                                                           ArrayList<Offer_Model> daily_offer_list_new = new ArrayList<>();
                                                           daily_offer_list_new.add(offer_list.get(new Random().nextInt(offer_list.size())));

                                                           Offer_Adapter mAdapter = new Offer_Adapter(OfferList_Activity.this, daily_offer_list_new);
                                                           recyclerView.setAdapter(mAdapter);
                                                           mAdapter.notifyDataSetChanged();
                                                       }
                                                       else
                                                       {
                                                           ArrayList<Offer_Model> daily_offer_list_new = new ArrayList<>();
                                                           // With daily entries, exactly one is picked at
                                                           // random, and the adapter gets a one-element list,
                                                           // so only one card appears.
                                                           daily_offer_list_new.add(daily_offer_list.get(new Random().nextInt(daily_offer_list.size())));

                                                           Offer_Adapter mAdapter = new Offer_Adapter(OfferList_Activity.this, daily_offer_list_new);
                                                           recyclerView.setAdapter(mAdapter);
                                                           mAdapter.notifyDataSetChanged();
                                                       }

                                                    }
                                                    else
                                                    {

                                                        // Any other Offer_type shows all of offer_list,
                                                        // which holds no daily entries.
                                                        Offer_Adapter mAdapter = new Offer_Adapter(OfferList_Activity.this, offer_list);
                                                        recyclerView.setAdapter(mAdapter);
                                                        mAdapter.notifyDataSetChanged();
                                                    }


                                                }
                                            });


                                        }

                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            };

                            thread.start();
                        }

                    }

                    else
                    {

                        // success 0 shows the message only when data still carries an empty
                        // app_list. A missing data or app_list throws and is handled by the catch.
                        if (success == 0) {
                            JSONObject data_obj = ressponceObj.getJSONObject("data");

                            JSONArray app_list = data_obj.getJSONArray("app_list");

                            if (app_list.length() == 0)
                            {
                                show_no_offer();
                            }
                        }
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                    System.out.println("ResponceData " + e.toString());
                    // Unreadable or incomplete responses also end with the not-available message.
                    show_no_offer();
                }

            }
        });
    }

    // shows the not-available text in place of the list
    void show_no_offer()
    {
        // Posted to the UI thread because it is called from OkHttp's worker thread as well as from
        // the display code.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_nodata_avaialbe.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                tv_nodata_avaialbe.setText("Offer Not Avaialbe Try After Sometime");
            }
        });
    }


}
