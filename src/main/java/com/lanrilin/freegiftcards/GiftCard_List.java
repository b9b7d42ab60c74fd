/*
 * Screen showing ten gift-card images and the user's point total. Tapping a card shows an
 * interstitial ad and, once the ad closes or fails to appear, opens Select_Card with that card's
 * index in the "Code_Position" extra. The total is read through Model.getPref in onCreate and
 * again in onResume, so a total changed while another screen was in front appears on return.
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

public class GiftCard_List extends Activity implements View.OnClickListener
{
    TextView tv_point;
    ImageView iv_amazon, iv_paypal, iv_spotify, iv_gamestop, iv_steamwallet, iv_googleplay, iv_ebay, iv_itunes, iv_xbox, iv_playstation;

    /**
     * Built at field initialisation with this activity as context, and reused for every card tap.
     */
    private StartAppAd startAppAd = new StartAppAd(this);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.giftcard_list);

        // A missing connection only shows the alert; the rest of onCreate still runs and the cards
        // stay clickable.
        if(CheckNetworkConnection.isConnectionAvailable(GiftCard_List.this)==false)
        {
            Model.showAlertDialog(GiftCard_List.this);
        }

        tv_point = (TextView) findViewById(R.id.tv_point);
        // The stored string is shown as is, without parsing; "50" is the default argument passed
        // with the Points key.
        String point = Model.getPref(GiftCard_List.this, Model.Points, "50");
        tv_point.setText(point);

        iv_amazon = (ImageView) findViewById(R.id.iv_amazon);
        iv_paypal = (ImageView) findViewById(R.id.iv_paypal);
        iv_spotify = (ImageView) findViewById(R.id.iv_spotify);
        iv_gamestop = (ImageView) findViewById(R.id.iv_gamestop);
        iv_steamwallet = (ImageView) findViewById(R.id.iv_steamwallet);
        iv_googleplay = (ImageView) findViewById(R.id.iv_googleplay);
        iv_ebay = (ImageView) findViewById(R.id.iv_ebay);
        iv_itunes = (ImageView) findViewById(R.id.iv_itunes);
        iv_xbox = (ImageView) findViewById(R.id.iv_xbox);
        iv_playstation = (ImageView) findViewById(R.id.iv_playstation);

        iv_amazon.setOnClickListener(this);
        iv_paypal.setOnClickListener(this);
        iv_spotify.setOnClickListener(this);
        iv_gamestop.setOnClickListener(this);
        iv_steamwallet.setOnClickListener(this);
        iv_googleplay.setOnClickListener(this);
        iv_ebay.setOnClickListener(this);
        iv_itunes.setOnClickListener(this);
        iv_xbox.setOnClickListener(this);
        iv_playstation.setOnClickListener(this);

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Re-reading here refreshes the total after returning from Select_Card or any other
        // screen.
        tv_point = (TextView) findViewById(R.id.tv_point);
        String point = Model.getPref(GiftCard_List.this, Model.Points, "50");
        tv_point.setText(point);
    }

    /**
     * Navigation waits for the ad callbacks, so codeposition is final and captured for the
     * listener to forward after the ad is dismissed.
     */
    public void btnNextActivityClick(final int codeposition)
    {

        startAppAd.showAd(new AdDisplayListener() // show the next ad and set the listener
        {
            @Override
            public void adHidden(Ad ad)
            {
                Intent intent = new Intent(GiftCard_List.this, Select_Card.class);
                intent.putExtra("Code_Position", codeposition);
                startActivity(intent);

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
                // Calling adHidden directly when no ad is shown still opens Select_Card, so a
                // failed ad never blocks the tap.
                adHidden(ad);
            }
        });

    }

    @Override
    public void onClick(View v)
    {

        // Indices follow this switch, not the order the fields are assigned in onCreate: for
        // example the third assigned image sends 7 and the sixth sends 2. Select_Card must read
        // "Code_Position" with this same numbering.
        switch (v.getId())
        {
            case R.id.iv_amazon:

                btnNextActivityClick(0);
                break;

            case R.id.iv_paypal:

                btnNextActivityClick(1);
                break;

            case R.id.iv_googleplay:

                btnNextActivityClick(2);
                break;

            case R.id.iv_ebay:

                btnNextActivityClick(3);
                break;

            case R.id.iv_itunes:

                btnNextActivityClick(4);
                break;

            case R.id.iv_xbox:

                btnNextActivityClick(5);
                break;

            case R.id.iv_gamestop:

                btnNextActivityClick(6);
                break;

            case R.id.iv_spotify:

                btnNextActivityClick(7);
                break;

            case R.id.iv_playstation:

                btnNextActivityClick(8);
                break;

            case R.id.iv_steamwallet:

                btnNextActivityClick(9);
                break;
        }

    }
}
