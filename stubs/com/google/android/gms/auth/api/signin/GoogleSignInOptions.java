// Stand-in for Google sign-in (Google Play services), which cannot be had here: it signs nobody in itself.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions
{
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

    public static class Builder
    {
        public Builder(GoogleSignInOptions options)
        {
        }

        // the sign-in screen's result always carries the email
        public Builder requestEmail()
        {
            return this;
        }

        public GoogleSignInOptions build()
        {
            return new GoogleSignInOptions();
        }
    }
}
