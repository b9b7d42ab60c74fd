// Stand-in for the StartApp ad SDK, which cannot be had here: no ad network, so no ad is shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK
{
    // nothing to set up without an ad network
    public static void init(Context context, String appId, boolean returnAdsEnabled)
    {
    }
}
