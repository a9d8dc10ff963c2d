/*
 * Reports whether the device has a connected active network, asking Android's ConnectivityManager
 * through the launcher activity.
 */
package com.dorlavo.game.android.stickybubbles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlavo.game.core.base.INetwork;

public class Network implements INetwork {
    private AndroidLauncher activity;

    public Network(AndroidLauncher activity) {
        this.activity = activity;
    }

    @Override
    public boolean hasConnection() {

        boolean isConnected = false;

        // With no active network the method returns false, and any exception while querying the
        // service leaves isConnected false, so a failed query reads as offline.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo == null) {
                return false;
            }
            isConnected = netInfo.isConnected();
        } catch (Exception e) { }

        return isConnected;

    }

    public void initServices() {

    }
    public void startServices() {

    }
}
