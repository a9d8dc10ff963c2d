/*
 * Checks that Network.hasConnection follows Android's active network and is false both with none
 * and with a disconnected one. It also checks that a pause and resume clears Main.showAds and
 * loads an ad, so the next ad sequence shows it and sets the two-minute delay.
 */
package com.dorlavo.game.android.stickybubbles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NetworkTest extends GameTest {

    @Test
    public void theNetworkFollowsAndroidAndResumeAsksForAnAd() {
        Network network = device.launcher.network;
        assertTrue(network.hasConnection());
        ConnectivityManager connectivity = (ConnectivityManager) device.launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original network is kept so it can be restored for the ad steps that follow.
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(network.hasConnection());
        // A Wi-Fi network that exists but is disconnected must still count as no connection.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertFalse(network.hasConnection());
        shadowOf(connectivity).setActiveNetworkInfo(active);

        Main.showAds = true;
        device.controller.pause().resume();
        assertFalse(Main.showAds);
        device.frames(2);

        // The resume loaded an ad, so the next try shows it.
        Ads ads = device.launcher.ads;
        // A zero delay lets the timer gate pass at once.
        ads.delayTimer.delay = 0;
        Main.loadAds();
        playUntil("the end of the ad sequence", () -> !Main.loadAds && !Main.showAds);
        assertEquals(1000 * 60 * 2, ads.delayTimer.delay);
    }
}
