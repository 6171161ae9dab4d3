// Stand-in for Google Mobile Ads (not served by any registry here): options of a native-ad load.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
