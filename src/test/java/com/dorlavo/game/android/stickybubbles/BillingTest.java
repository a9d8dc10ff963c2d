/*
 * Checks that the no-ads item is recorded only after the store reports a purchase, and that it
 * outlasts a restart. The first tap goes to the Google billing manager the game installed and
 * leaves nothing bought. PaidStore then replaces it and answers every purchase with a completed
 * transaction, so the second tap grants no-ads.
 */
package com.dorlavo.game.android.stickybubbles;

import android.app.Activity;

import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BillingTest extends GameTest {

    /**
     * The store, set to paid: a purchase goes through.
     */
    static class PaidStore extends PurchaseManagerGoogleBilling {
        /**
         * Kept from install so that purchase can report to the same observer the billing code
         * registered.
         */
        PurchaseObserver observer;

        PaidStore(Activity activity) {
            super(activity);
        }

        @Override
        public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
            this.observer = observer;
            super.install(observer, config, autoFetchInformation);
        }

        @Override
        public void purchase(String identifier) {
            // A transaction carrying the requested identifier and the current time goes straight
            // to the observer as a completed purchase, without reaching the store.
            Transaction transaction = new Transaction();
            transaction.setIdentifier(identifier);
            transaction.setPurchaseTime(new Date());
            observer.handlePurchase(transaction);
        }
    }

    @Test
    public void noAdsIsBoughtOnlyWhenTheStoreSaysPaid() throws Exception {
        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(control(HUD.instance.gameDialog, "noAds"));
        Billing billing = (Billing) Main.gameProject.getBilling();
        assertFalse(billing.isPurchasedNoAds());
        assertFalse(BubblesManager.playerItem.noAds);

        billing.purchaseManager = new PaidStore(device.launcher);
        // Installing with a GamePurchaseObserver tied to billing is what routes the handled
        // purchase back into Billing.
        billing.purchaseManager.install(new GamePurchaseObserver(billing), new PurchaseManagerConfig(), true);
        tap(control(HUD.instance.gameDialog, "noAds"));
        assertTrue(billing.isPurchasedNoAds());
        assertTrue(BubblesManager.playerItem.noAds);

        // After startAgain the flag can only come from the saved files, and Main.loadAds must then
        // not start the ad sequence.
        startAgain();
        assertTrue(BubblesManager.playerItem.noAds);
        Main.loadAds();
        assertFalse(Main.loadAds);
    }
}
