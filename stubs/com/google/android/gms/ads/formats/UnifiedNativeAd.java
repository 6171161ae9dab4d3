// Stand-in for Google Mobile Ads (not served by any registry here): a native ad, which this
// stand-in never delivers.
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
