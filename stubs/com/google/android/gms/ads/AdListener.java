// Stand-in for Google Mobile Ads (not served by any registry here): told of a failed ad load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(int errorCode) {
    }
}
