// Stand-in for Google Mobile Ads, which no registry here serves: only what Ads.java calls.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    /**
     * Every device counts as a test device here, as the stand-in serves only test ads.
     */
    public boolean isTestDevice(Context context) {
        return true;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
