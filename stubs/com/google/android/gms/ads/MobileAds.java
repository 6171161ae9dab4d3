// Stand-in for Google Mobile Ads (not served by any registry here): an ad service is not rebuilt;
// this lets the app run and never has an ad to give.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
    }
}
