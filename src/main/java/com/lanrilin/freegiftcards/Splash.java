/*
 * Starts the ad SDK, warns when offline, and refreshes user info when a user id is stored. After
 * two seconds on a background thread it opens LoginActivity or MainActivity, depending on the
 * IsLogin preference.
 */
package com.lanrilin.freegiftcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.io.IOException;

public class Splash extends Activity
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        // Called before init so the SDK's own splash ad is not shown over this screen.
        StartAppAd.disableSplash();
        StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
        setContentView(R.layout.splash);

        if (!CheckNetworkConnection.isConnectionAvailable(this)){
            Model.showAlertDialog(this);
        }

        // An empty stored id skips the refresh.
        if (!Model.getPref(this, Model.Userid,"").equals("")){
            try {
                Model.Get_UserInfo(Splash.this);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    Thread.sleep(2*1000);
                    
                    // A missing IsLogin counts as "false" and leads to login; every other value
                    // opens MainActivity.
                    if (Model.getPref(Splash.this,Model.IsLogin,"false").equals("false")){

                        Intent i = new Intent(Splash.this, LoginActivity.class);
                        startActivity(i);
                        // finish removes the splash from the back stack.
                        finish();
                    }
                    else {

                        Intent i = new Intent(Splash.this, MainActivity.class);
                        i.putExtra("from","splashactivity");
                        startActivity(i);
                        finish();

                    }

                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });

        th.start();
    }
}
