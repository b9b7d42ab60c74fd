/*
 * Shows the user's referral code and point balance and offers three ways to pass the code on: copy
 * to the clipboard, a share aimed at one of two specific apps, or a generic share chooser. The
 * message text is built once in onCreate from the stored referral code and the app's own package
 * name, and two of the share buttons send it.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Refer_Activity extends Activity {

    ImageView iv_share_fb, iv_share_ws, iv_share_more;
    FrameLayout fl_copy_code;
    TextView tv_refer_code ;
    String Reference_Msg = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.refer_activity);

        // Only shows an alert when offline; the screen still builds, and every button works from
        // stored preferences.
        if (!CheckNetworkConnection.isConnectionAvailable(this)){
            Model.showAlertDialog(this);
        }

        iv_share_fb = (ImageView)findViewById(R.id.iv_share_fb);
        iv_share_ws = (ImageView)findViewById(R.id.iv_share_ws);
        iv_share_more = (ImageView)findViewById(R.id.iv_share_more);

        fl_copy_code = (FrameLayout)findViewById(R.id.fl_copy_code);
        tv_refer_code = (TextView)findViewById(R.id.tv_refer_code);
        // Falls back to an empty label when no code is stored, whereas the copy action and the
        // share text fall back to a fixed code.
        tv_refer_code.setText(Model.getPref(this,Model.ReferenceCode,""));

        TextView tv_point = (TextView)findViewById(R.id.tv_point);
        // Shows "50" when no point total has been stored.
        String pref = Model.getPref(this, Model.Points, "50");
        tv_point.setText(pref);


        fl_copy_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Uses the legacy android.text.ClipboardManager, whose setText copies plain text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                clipboard.setText(Model.getPref(Refer_Activity.this,Model.ReferenceCode,"40183070"));
                Toast.makeText(Refer_Activity.this, "Code Copy Successfully", Toast.LENGTH_LONG).show();

            }
        });

        // Read once here, so a referral code stored after onCreate does not appear in shared
        // messages until the activity is recreated.
        Reference_Msg = "Download this app with my reference code and Earn 500 Coins instantly and earn more coins to get free #Gift #Code #Cards #Amazon #Paypal #GooglePlay #Ebay #Itunes #XBox #GameStop #Spotify #PlayStation #SteamWallet \n" +
                "https://play.google.com/store/apps/details?id="+getPackageName() + " \n" +
                "Referral Code = "+ Model.getPref(this,Model.ReferenceCode,"40183070");

        iv_share_ws.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Restricting the intent to one package makes startActivity throw
                // ActivityNotFoundException when that app is absent, and the catch turns that into
                // a toast.
                sendIntent.setPackage("com.whatsapp");
                sendIntent.putExtra(Intent.EXTRA_TEXT,Reference_Msg);

                try {
                    startActivity(sendIntent);
                } catch (ActivityNotFoundException ex) {

                    Toast.makeText(Refer_Activity.this, "Whatsapp have not been installed", Toast.LENGTH_LONG).show();
                }
            }
        });

        iv_share_fb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent facebookIntent = new Intent(android.content.Intent.ACTION_SEND);
                facebookIntent.setType("text/plain");
                facebookIntent.setPackage("com.facebook.katana");

                // This button shares only the store link, not the referral message or code.
                String store_link = "https://play.google.com/store/apps/details?id="+getPackageName();
                facebookIntent.putExtra(android.content.Intent.EXTRA_TEXT, store_link);
                try {
                    startActivity(facebookIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(Refer_Activity.this, "Facebook have not been installed", Toast.LENGTH_LONG).show();
                }

            }
        });

        iv_share_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // No package is set, so any app that accepts plain-text ACTION_SEND can receive
                // the full message.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,Reference_Msg);
                sendIntent.setType("text/plain");
                startActivity(sendIntent);

            }
        });
    }


}
