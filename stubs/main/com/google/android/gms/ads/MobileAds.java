// Stand-in for Google Mobile Ads, which no registry here serves: only what Ads.java calls.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, Object> getAdapterStatusMap() {
                return Collections.emptyMap();
            }
        });
    }

    /**
     * Every ad here is a test ad, so the test devices change nothing.
     */
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
