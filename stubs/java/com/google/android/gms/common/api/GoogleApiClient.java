// Stand-in for the Google Play services client (the games service can't be had here).
package com.google.android.gms.common.api;

public class GoogleApiClient {
}
