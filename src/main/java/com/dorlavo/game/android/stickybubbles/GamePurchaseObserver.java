/*
 * Receives purchase-manager events and applies them to the no-ads entitlement. After install it
 * asks for a restore. Each restored or new transaction is handled on the libgdx application thread
 * through Gdx.app.postRunnable, which sets or clears Billing.purchasedNoAds. When the player item
 * and the inventory both exist, it also copies the flag into the player's settings and saves them.
 */
package com.dorlavo.game.android.stickybubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.dorlavo.game.core.utils.Log;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

/**
 * An {@link PurchaseObserver} of libgdx
 */
public class GamePurchaseObserver implements PurchaseObserver {


    Billing billing;

    public GamePurchaseObserver(Billing billing) {
        this.billing = billing;
    }

    @Override
    public void handleInstall() {
        // The restore is requested from the application thread, and its results come back through
        // handleRestore.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Log.log("handleInstall");
                billing.purchaseManager.purchaseRestore();
            }
        });
    }

    @Override
    public void handleInstallError(Throwable throwable) {
        Gdx.app.error("IAP", "Error when trying to install PurchaseManager", throwable);
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void handleRestore(Transaction[] transactions) {
        // Restored transactions take the same path as new purchases, with restored set to true. A
        // null or empty array changes nothing, so a no-ads flag that is already set keeps its
        // value.
        if (transactions != null && transactions.length > 0) {
            for (Transaction transaction : transactions) {
                Log.log("handlePurchase");
                handlePurchase(transaction, true);
            }
        }
    }

    @Override
    public void handleRestoreError(Throwable throwable) {
    }

    @Override
    public void handlePurchase(Transaction transaction) {
        handlePurchase(transaction, false);
    }

    protected void handlePurchase(final Transaction transaction, final boolean restored) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Log.log("handlePurchase2");
                // A purchased transaction changes state only when its identifier equals NO_ADS. A
                // transaction that is not purchased clears the no-ads flag whatever its
                // identifier.
                if (transaction.isPurchased()) {
                    if (transaction.getIdentifier().equals(Billing.NO_ADS)) {
                        billing.purchasedNoAds = true;
                        // The saved settings are updated only when both static objects exist;
                        // otherwise only Billing.purchasedNoAds changes.
                        if (BubblesManager.playerItem != null && GameInventory.instance != null) {
                            BubblesManager.playerItem.noAds = true;
                            GameInventory.instance.saveSettings();
                        }
                    }
                } else {
                    billing.purchasedNoAds = false;
                    if (BubblesManager.playerItem != null && GameInventory.instance != null) {
                        BubblesManager.playerItem.noAds = false;
                        GameInventory.instance.saveSettings();
                    }
                }
            }
        });

    }

    @Override
    public void handlePurchaseError(Throwable throwable) {
        showErrorOnMainThread("Error on buying:\n" + throwable.getMessage());
    }

    @Override
    public void handlePurchaseCanceled() {
    }

    private void showErrorOnMainThread(final String errorText) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
