// Stand-in for Google Mobile Ads (not served by any registry here): what initialization reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
