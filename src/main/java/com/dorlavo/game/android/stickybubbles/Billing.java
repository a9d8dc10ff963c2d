/*
 * Connects the game's billing interface to the libgdx pay Google Billing purchase manager, which
 * is configured with a single entitlement offer, the no-ads item. The constructor installs a
 * GamePurchaseObserver, which writes purchasedNoAds back into this object when purchases or
 * restores arrive. isPurchasedNoAds() reports that field.
 */
package com.dorlavo.game.android.stickybubbles;

import com.badlogic.gdx.pay.Offer;
import com.badlogic.gdx.pay.OfferType;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.dorlavo.game.core.base.billing.IBilling;

public class Billing implements IBilling {
    public static final String NO_ADS = "noads";
    /**
     * Set and cleared by GamePurchaseObserver in runnables posted to the libgdx application
     * thread, not by this class.
     */
    boolean purchasedNoAds = false;
    public PurchaseManager purchaseManager;


    public Billing(AndroidLauncher launcher) {
        PurchaseManagerConfig config = new PurchaseManagerConfig();
        config.addOffer(new Offer().setType(OfferType.ENTITLEMENT).setIdentifier(NO_ADS));

        // Final init of the sdk instance depending on the platform
        PurchaseManagerGoogleBilling googleBilling = new PurchaseManagerGoogleBilling(launcher);
        // install() follows with the observer. Its handleInstall() then requests a restore, so an
        // earlier no-ads purchase is recovered at startup.
        purchaseManager = googleBilling;

        // Create the observer, saves a reference to this billing instance
        GamePurchaseObserver observer = new GamePurchaseObserver(this);

        // install the observer on the platform
        purchaseManager.install(observer, config, true);

    }

    @Override
    public boolean isReady() {
        return false;
    }

    /**
     * Hands the identifier straight to the purchase manager; the outcome arrives later through the
     * observer's handlePurchase or handlePurchaseError.
     */
    public void purchase(String id) {
        purchaseManager.purchase(id);
    }

    @Override
    public void purchaseNoAds() {
        purchase(NO_ADS);
    }

    @Override
    public boolean isPurchasedNoAds() {
        return purchasedNoAds;
    }
}
