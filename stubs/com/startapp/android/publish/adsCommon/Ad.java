// Stand-in for the StartApp ad SDK, which cannot be had here: no ad network, so no ad is shown.
package com.startapp.android.publish.adsCommon;

public class Ad
{
    // the stand-in never fails to load, so there is no error to tell
    public String getErrorMessage()
    {
        return null;
    }
}
