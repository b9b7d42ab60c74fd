/*
 * Shows four denominations of one gift card, chosen by the "Code_Position" extra as an index into
 * Model.Get_Card_List(). Tapping one opens WithdrawActivity with the card name, image and dollar
 * label. Each tap first goes through an interstitial ad, and navigation happens when the ad closes
 * or fails to show. The point balance is read again from preferences on every resume.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.util.ArrayList;

public class Select_Card extends Activity implements View.OnClickListener{

    TextView tv_point;
    ImageView iv_card_10,iv_card_20,iv_card_25,iv_card_50;

    Intent ii ;
    /**
     * The entry at position must carry at least four images; indexes 0 to 3 map to the $10, $20,
     * $25 and $50 views in that order.
     */
    ArrayList<Card_Detail> card_list = new ArrayList<>();
    int position;


    /**
     * Created at construction with the activity as context, before onCreate runs.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_card);

        if (!CheckNetworkConnection.isConnectionAvailable(this)){
            Model.showAlertDialog(this);
        }
        tv_point = (TextView)findViewById(R.id.tv_point);

        String pref = Model.getPref(this, Model.Points, "50");
        tv_point.setText(pref);

        ii = getIntent();

        // Defaults to 0, the first card, when the extra is absent.
        position =ii.getIntExtra("Code_Position",0);

        card_list = Model.Get_Card_List();

        Card_Detail cd = card_list.get(position);

        iv_card_10 = (ImageView)findViewById(R.id.iv_card_10);
        iv_card_20 = (ImageView)findViewById(R.id.iv_card_20);
        iv_card_25 = (ImageView)findViewById(R.id.iv_card_25);
        iv_card_50 = (ImageView)findViewById(R.id.iv_card_50);

        iv_card_10.setOnClickListener(this);
        iv_card_20.setOnClickListener(this);
        iv_card_25.setOnClickListener(this);
        iv_card_50.setOnClickListener(this);

        iv_card_10.setImageResource(cd.getCard_images().get(0));
        iv_card_20.setImageResource(cd.getCard_images().get(1));
        iv_card_25.setImageResource(cd.getCard_images().get(2));
        iv_card_50.setImageResource(cd.getCard_images().get(3));


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading again here lets a balance changed on another screen show on return; since
        // onResume also runs right after onCreate, the first read is repeated.
        tv_point = (TextView)findViewById(R.id.tv_point);

        String pref = Model.getPref(this, Model.Points, "50");
        tv_point.setText(pref);
    }

    public void btnNextActivityClick(final String card_name, final int card_image, final String card_value) {
        // showAd returns at once, and the next screen opens only from the listener callbacks.
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

                Intent intent = new Intent(Select_Card.this, WithdrawActivity.class);
                intent.putExtra("card_name", card_name);
                intent.putExtra("card_image",card_image );
                intent.putExtra("card_value",card_value );
                startActivity(intent);
            }

            @Override
            public void adDisplayed(Ad ad) {
            }

            @Override
            public void adClicked(Ad ad) {
            }

            @Override
            public void adNotDisplayed(Ad ad) {
                // Forwarding to adHidden keeps navigation working when no ad is shown.
                adHidden(ad);
            }
        });

    }


    @Override
    public void onClick(View view) {

        // Example: with position 2 and a tap on iv_card_25, image 2 of the third card and "$25"
        // are passed on.
        Card_Detail cd = card_list.get(position);

        switch (view.getId()){
            case R.id.iv_card_10:
                btnNextActivityClick(cd.getCard_name(),cd.getCard_images().get(0),"$10" );

                break;

            case R.id.iv_card_20:
                btnNextActivityClick(cd.getCard_name(),cd.getCard_images().get(1),"$20" );

                break;

            case R.id.iv_card_25:
                btnNextActivityClick(cd.getCard_name(),cd.getCard_images().get(2),"$25" );

                break;

            case R.id.iv_card_50:
                btnNextActivityClick(cd.getCard_name(),cd.getCard_images().get(3),"$50" );

                break;
        }

    }
}
