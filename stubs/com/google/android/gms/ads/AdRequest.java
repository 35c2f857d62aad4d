// Stand-in for com.google.android.gms.ads.AdRequest (Google Mobile Ads SDK, play-services-ads), which no
// registry serves here. A request carries nothing: the stand-in ad service never serves ads.
package com.google.android.gms.ads;

public class AdRequest {
    /** The error code of a load that got no ad (the real SDK's ERROR_CODE_NO_FILL). */
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest(Builder builder) {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
