// Stand-in for the StartApp ad SDK, which cannot be had here: no ad network, so no ad is shown.
package com.startapp.android.publish.adsCommon;

public interface VideoListener
{
    void onVideoCompleted();
}
