/*
 * Checks that one shot on the first level earns the x5 spree achievement and that the unlock
 * survives a restart once a settings change has saved the progress.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class AchievementTest extends GameTest {

    @Test
    public void aSpreeUnlocksAnAchievementThatIsKept() throws Exception {
        shoot(-2, 6.5f);
        playUntil("the spree achievement", () -> !Achievement.get(Achievement.Type.achievement_x5).locked);
        // The progress is saved with the next settings change: the sound switch in the pause dialog.
        tap(control(HUD.instance.gameControls, "menuButton"));
        // The button's field name depends on the current sound state, so the test picks the one
        // that is showing.
        tap(control(HUD.instance.gameDialog, BubblesManager.playerItem.sounds ? "soundButtonOn" : "soundButton"));

        startAgain();
        assertFalse(Achievement.get(Achievement.Type.achievement_x5).locked);
    }
}
