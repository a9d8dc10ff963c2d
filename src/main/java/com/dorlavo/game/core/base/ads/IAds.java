/*
 * Declares an ad provider's startup and readiness checks, loading and interstitial display.
 */
package com.dorlavo.game.core.base.ads;

public interface IAds {
    boolean isStarted();
    void loadAds();
    boolean isReady();
    void showInterstitial();
}
