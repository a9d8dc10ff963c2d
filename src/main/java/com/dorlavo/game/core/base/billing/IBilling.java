/*
 * Declares purchases by product ID, a readiness check, and a no-ads purchase with its status
 * query.
 */
package com.dorlavo.game.core.base.billing;

public interface IBilling {

    void purchase(String PRODUCT_ID);
    boolean isReady();
    void purchaseNoAds();

    boolean isPurchasedNoAds();
}
