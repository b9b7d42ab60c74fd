// Stand-in for Google sign-in (Google Play services), which cannot be had here: it signs nobody in itself.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount
{
    private final String id, givenName, familyName, email;
    private final Uri photoUrl;

    GoogleSignInAccount(String id, String givenName, String familyName, String email, Uri photoUrl)
    {
        this.id = id;
        this.givenName = givenName;
        this.familyName = familyName;
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getId()
    {
        return id;
    }

    public String getDisplayName()
    {
        // Joined from the two names here, while Play services returns the account's own display
        // name, or null.
        return givenName + " " + familyName;
    }

    public String getGivenName()
    {
        return givenName;
    }

    public String getFamilyName()
    {
        return familyName;
    }

    public String getEmail()
    {
        return email;
    }

    public Uri getPhotoUrl()
    {
        return photoUrl;
    }
}
