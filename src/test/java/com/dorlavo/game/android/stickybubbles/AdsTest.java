package com.dorlavo.game.android.stickybubbles;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameTest {

    void tryAd(Ads ads) {
        Main.loadAds();
        Main.showAds = true;
        ads.showInterstitial();
        device.frames(2);
        assertFalse(Main.loadAds);
        assertFalse(Main.showAds);
    }

    @Test
    public void eachGateEndsTheSequence() {
        Ads ads = device.launcher.ads;

        // The delay timer has not run.
        ads.delayTimer.delay = 1000 * 60 * 3;
        ads.delayTimer.reset();
        tryAd(ads);
        assertEquals(1000 * 60 * 3, ads.delayTimer.delay);

        // Offline.
        ads.delayTimer.delay = 0;
        ConnectivityManager connectivity = (ConnectivityManager) device.launcher.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tryAd(ads);
        assertEquals(0, ads.delayTimer.delay);
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // Without consent nothing loads, so no ad is held: a new request, and a retry after a minute.
        ads.canRequestAds = false;
        ads.loadAds();
        device.frames(2);
        tryAd(ads);
        assertEquals(1000 * 60, ads.delayTimer.delay);

        // With consent an ad loads, and shows.
        ads.canRequestAds = true;
        ads.loadAds();
        device.frames(2);
        ads.delayTimer.delay = 0;
        tryAd(ads);
        assertEquals(1000 * 60 * 2, ads.delayTimer.delay);

        // A player who owns no-ads never enters the sequence.
        BubblesManager.playerItem.noAds = true;
        Main.loadAds();
        assertFalse(Main.loadAds);
    }
}
