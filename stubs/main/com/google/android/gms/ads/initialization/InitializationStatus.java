// Stand-in for Google Mobile Ads, which no registry here serves: only what Ads.java calls.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, Object> getAdapterStatusMap();
}
