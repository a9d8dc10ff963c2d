/*
 * Declares a single callback that receives the token of a finished consume.
 */
package com.dorlavo.game.core.base.billing;

public interface IBillingCallback {

    void onConsumeFinished(String token);

}
