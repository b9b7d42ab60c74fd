// Stand-in for Google sign-in (Google Play services), which cannot be had here: it signs nobody in itself.
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient
{
    public interface OnConnectionFailedListener
    {
        void onConnectionFailed(@NonNull ConnectionResult result);
    }

    // with nothing to connect to, the builder only has to hand back a client
    public static class Builder
    {
        public Builder(Context context)
        {
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener)
        {
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options)
        {
            return this;
        }

        public GoogleApiClient build()
        {
            return new GoogleApiClient();
        }
    }
}
