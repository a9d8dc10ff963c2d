// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only what Ads.java calls.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

/**
 * The consent form, when shown, is closed by the player at once with consent given.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return new ConsentInformation(context);
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new ConsentInformation(activity).consent();
        listener.onConsentFormDismissed(null);
    }
}
