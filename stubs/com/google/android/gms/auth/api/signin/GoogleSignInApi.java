// Stand-in for Google sign-in (Google Play services), which cannot be had here: it signs nobody in itself.
// getSignInIntent names the sign-in screen; whoever plays that screen (the start, a run or a test) returns
// RESULT_OK with the chosen account in the EXTRA_* extras below.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi
{
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    public Intent getSignInIntent(GoogleApiClient client)
    {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data)
    {
        if (data == null || data.getStringExtra(EXTRA_ID) == null) return new GoogleSignInResult(null);
        String photo = data.getStringExtra(EXTRA_PHOTO_URL);
        return new GoogleSignInResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                data.getStringExtra(EXTRA_EMAIL), photo == null ? null : Uri.parse(photo)));
    }
}
