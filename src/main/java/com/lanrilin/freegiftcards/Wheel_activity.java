/*
 * Runs a points wheel with eight fixed values and a five-minute lock between spins. A tap on Play
 * goes through wheel_available. If the last spin, stored as WheelPlayTime, was at most 300 seconds
 * ago, it starts a countdown on the button; otherwise it spins to a random index and records the
 * time. When the wheel reports a selected index, the listener picks the point value, shows it,
 * fills post_body and wheel_earned_point, and posts them to PointAdd.php. Only a reply with
 * success 1 adds the points to the stored Points total and the label.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrilin.freegiftcards.luckywheel.LuckyItem;
import com.lanrilin.freegiftcards.luckywheel.LuckyWheelView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class Wheel_activity extends Activity {

    LuckyWheelView luckyWheelView;
    /**
     * Item order sets the value at each index, and the texts must parse as integers because the
     * selection listener converts them.
     */
    List<LuckyItem> data = new ArrayList<>();
    Button btn_play;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * post_body and wheel_earned_point are written by the selection listener and read by
     * Add_PointRequest and its response callback, so each spin overwrites the previous spin's
     * values.
     */
    String post_body;
    int wheel_earned_point = 0;
    TextView tv_point;
    /**
     * At most one countdown is kept, because wheel_available cancels the old one before starting
     * another.
     */
    CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wheel);

        if (!CheckNetworkConnection.isConnectionAvailable(this)){
            Model.showAlertDialog(this);
        }
        tv_point = (TextView)findViewById(R.id.tv_point);

        String pref = Model.getPref(this, Model.Points, "50");
        tv_point.setText(pref);

        luckyWheelView = (LuckyWheelView) findViewById(R.id.luckyWheel);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "5";
        luckyItem1.color = 0xff001C42;
        data.add(luckyItem1);

        LuckyItem luckyItem2 = new LuckyItem();
        luckyItem2.text = "20";
        luckyItem2.color = 0xff00366F;
        data.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "8";
        luckyItem3.color = 0xff005693;
        data.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "10";
        luckyItem4.color = 0xff007AB9;
        data.add(luckyItem4);

        LuckyItem luckyItem5 = new LuckyItem();
        luckyItem5.text = "25";
        luckyItem5.color = 0xff001C42;
        data.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "2";
        luckyItem6.color = 0xff00366F;
        data.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "50";
        luckyItem7.color = 0xff005693;
        data.add(luckyItem7);

        LuckyItem luckyItem8 = new LuckyItem();
        luckyItem8.text = "30";
        luckyItem8.color = 0xff007AB9;
        data.add(luckyItem8);


        luckyWheelView.setData(data);
        luckyWheelView.setRound(7);
        luckyWheelView.setLuckyWheelBackgrouldColor(0xff000000);
        luckyWheelView.setLuckyWheelTextColor(0xffffffff); //text color
        luckyWheelView.setLuckyWheelCursorImage(R.drawable.ic_cursor); // wheel cursor
        btn_play = (Button)findViewById(R.id.play);

        // When from is not "Button", this call never spins: it either restores a running lock or
        // enables Play.
        wheel_available("oncreate");

        btn_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               wheel_available("Button");

            }
        });

        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {


            @Override
            public void LuckyRoundItemSelected(int index) {

                // Index 0 uses item 0, and any other index uses the item before it: index 3 gives
                // data.get(2), text "8", so 8 points.
                if (index==0){

                    post_body = "{ \n" +
                            "\"user_id\":\""+ Model.getPref(Wheel_activity.this, Model.Userid,"")+"\",\n" +
                            "\"point\":\""+ data.get(index).text+"\"\n" +
                            "}";

                    wheel_earned_point = Integer.parseInt(data.get(index).text);

                    // This branch does not call wheel_available, so Play stays as it was until the
                    // next tap, which then finds the lock and starts the countdown.
                    Wheel_activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Model.alert_point_earned(Wheel_activity.this, data.get(index).text);

                        }
                    });
                }
                else{

                    post_body = "{ \n" +
                            "\"user_id\":\""+ Model.getPref(Wheel_activity.this, Model.Userid,"")+"\",\n" +
                            "\"point\":\""+ data.get(index-1).text+"\"\n" +
                            "}";

                    wheel_earned_point = Integer.parseInt(data.get(index-1).text);

                    Wheel_activity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Model.alert_point_earned(Wheel_activity.this, data.get(index-1).text);

                            // The play time was stored when the spin began, so this starts the
                            // countdown from just under 300 seconds.
                            wheel_available("");

                        }
                    });
                }

                try {
                    Add_PointRequest(Model.Base_url+"PointAdd.php");
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from touching the button after the activity is gone.
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        tv_point = (TextView)findViewById(R.id.tv_point);

        String pref = Model.getPref(this, Model.Points, "50");
        tv_point.setText(pref);
    }

    void Add_PointRequest(String url) throws IOException {

        OkHttpClient client = new OkHttpClient();

        System.out.println("ResponceData_post "+post_body);

        RequestBody body = RequestBody.create(JSON, post_body);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String res = response.body().string();

                    JSONObject jo = new JSONObject(res);

                    if(jo.getInt("success")==1){

                        // OkHttp delivers this on a background thread, so the label and the
                        // preference are updated on the UI thread.
                        Wheel_activity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Relies on Points already holding an integer string. The local
                                // total grows by wheel_earned_point rather than by a value from
                                // the reply, so 120 stored plus 20 gives 140.
                                int points = Integer.parseInt(Model.getPref(Wheel_activity.this, Model.Points, ""));
                                points=points+wheel_earned_point;
                                tv_point.setText(String.valueOf(points));
                                Model.setPref(Wheel_activity.this, Model.Points,String.valueOf(points));
                            }
                        });
                    }
                }
                catch (JSONException je){
                    je.printStackTrace();
                    System.out.println("ResponceData "+je.toString());
                }
            }
        });
    }


    private int getRandomIndex() {
        Random rand = new Random();
        // Uniform over 0 to 7 for the eight items.
        return rand.nextInt(data.size());
    }


    private Long Wheel_elapsed_time(){

        // Returns 0 when no spin has been stored, which makes elapsed the whole current epoch
        // time; wheel_available checks for 0 separately.
        Long play_time = Model.getPref(this, Model.WheelPlayTime,0L);
        Long now = System.currentTimeMillis();

        Long elapsed = now - play_time;
        System.out.println("Time "+now+" "+play_time+" "+elapsed);
        // Truncates to whole seconds, so 125999 ms gives 125.
        return TimeUnit.MILLISECONDS.toSeconds(elapsed);
    }

    public void wheel_available(String from){

        Long elapsed_seconds = Wheel_elapsed_time();

        // Example: a spin 120 seconds ago leaves 300000 - 120000 = 180000 ms, shown first as
        // 00:03:00; after 301 seconds the lock is over.
        if (Model.getPref(this, Model.WheelPlayTime,0L)!=0 && elapsed_seconds <=300){

            long lock_millis = TimeUnit.MINUTES.toMillis(5);

            long elapsed_millis = TimeUnit.SECONDS.toMillis(elapsed_seconds);
            long remaining_millis = lock_millis - elapsed_millis;

            if (timer != null) timer.cancel();
            // Ticks every 1000 ms, and each tick disables Play again, so the button stays off for
            // the whole countdown.
            timer = new CountDownTimer(remaining_millis, 1000){
                public void onTick(long millisUntilFinished){
                    btn_play.setEnabled(false);
                    long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                    // Formatting the seconds as a GMT date gives the remaining time as HH:mm:ss
                    // whatever the device time zone; it would wrap after 24 hours, which a
                    // five-minute lock never reaches.
                    Date date = new Date(seconds * 1000);
                    SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String formattedDate = sdf.format(date);

                    btn_play.setText(formattedDate);
                }
                public void onFinish(){
                    btn_play.setEnabled(true);
                    btn_play.setText("Play");
                }
            }.start();


        }
        else {
            // Only a tap spins, and the time is stored right after the spin starts, so the lock
            // runs from the start of the spin, not its end.
            if (from.equals("Button")){
                luckyWheelView.startLuckyWheelWithTargetIndex(getRandomIndex());
                Long play_time = System.currentTimeMillis();

                Model.setPref(Wheel_activity.this,Model.WheelPlayTime,play_time);

            }
            else {
                // With no lock and no tap, such as on first opening or after five minutes, this
                // simply enables Play.
                btn_play.setEnabled(true);
            }
        }


    }

}
