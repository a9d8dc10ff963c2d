// Stand-in for Google's User Messaging Platform (consent), which no registry here serves: only what Ads.java calls.
package com.google.android.ump;

public class ConsentRequestParameters {
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
