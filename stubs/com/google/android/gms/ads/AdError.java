// Stand-in for AdMob's AdError: there is no ad network here, and nothing reads an error's details.
package com.google.android.gms.ads;

public class AdError {
    public AdError(int code, String message, String domain) {
    }
}
