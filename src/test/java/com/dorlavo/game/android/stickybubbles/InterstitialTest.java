package com.dorlavo.game.android.stickybubbles;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class InterstitialTest extends GameTest {

    @Test
    public void anAdFollowsACompletedLevelAndTheGameGoesOn() throws Exception {
        Ads ads = device.launcher.ads;
        ads.delayTimer.delay = 0;
        completeFirstLevel();

        // The first try finds no ad loaded yet: it asks for one and tries again a minute later.
        tap(control(HUD.instance.gameDialog, "nextLevelButton"));
        assertTrue(Main.loadAds);
        playUntil("the end of the ad sequence", () -> !Main.loadAds && !Main.showAds);
        assertEquals(1000 * 60, ads.delayTimer.delay);
        playUntil("level 2", () -> BubblesLevel.levelID == 2 && readyToShoot());

        ads.delayTimer.delay = 0;
        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(control(HUD.instance.gameDialog, "restartLevelButton"));
        assertTrue(Main.loadAds);
        playUntil("the end of the ad sequence", () -> !Main.loadAds && !Main.showAds);
        // A shown ad makes the next one wait two minutes.
        assertEquals(1000 * 60 * 2, ads.delayTimer.delay);
        playUntil("the level again", GameTest::readyToShoot);
    }
}
