// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only what Ads.java calls.
package com.google.android.ump;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
