// Stand-in for the StartApp ad SDK, which cannot be had here: no ad network, so no ad is shown.
// An interstitial is reported as displayed and closed at once, or, when a test has set adAvailable to false, as
// not displayed; a rewarded video as played to its end.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartAppAd extends Ad
{
    public enum AdMode
    {
        REWARDED_VIDEO
    }

    // false: no interstitial is available to show, as when the ad network has none
    public static boolean adAvailable = true;

    private VideoListener videoListener;

    public StartAppAd(Context context)
    {
    }

    public static void disableSplash()
    {
    }

    public boolean showAd(AdDisplayListener listener)
    {
        if (!adAvailable)
        {
            listener.adNotDisplayed(this);
            return false;
        }
        listener.adDisplayed(this);
        listener.adHidden(this);
        return true;
    }

    public boolean showAd()
    {
        if (videoListener != null) videoListener.onVideoCompleted();
        return true;
    }

    public void setVideoListener(VideoListener listener)
    {
        videoListener = listener;
    }

    public void loadAd(AdMode mode, AdEventListener listener)
    {
        listener.onReceiveAd(this);
    }
}
