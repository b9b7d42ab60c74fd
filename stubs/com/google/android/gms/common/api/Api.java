// Stand-in for Google sign-in (Google Play services), which cannot be had here: it signs nobody in itself.
package com.google.android.gms.common.api;

// names an API that a GoogleApiClient is built with
public final class Api<O>
{
}
