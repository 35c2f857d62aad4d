// Stand-in for com.google.android.gms.ads.LoadAdError (Google Mobile Ads SDK, play-services-ads), which
// no registry serves here. Every load of the stand-in ad service ends with one of these.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
