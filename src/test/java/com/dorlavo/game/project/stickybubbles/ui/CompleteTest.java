/*
 * Finishing level 1 shows the completed dialog, records at least one star and some coins, unlocks
 * the level item at (2, 1) and writes the saves file. After that, the dialog's next level button
 * starts level 2. The assertions run in that order, so the completion state is checked before the
 * next level replaces it.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CompleteTest extends GameTest {

    @Test
    public void clearingTheBoardCompletesTheLevel() {
        completeFirstLevel();

        assertEquals(GameDialog.Type.COMPLETED, HUD.instance.gameDialog.type);
        assertTrue(Levels.getLevelItem(1, 1).stars > 0);
        assertTrue(BubblesManager.levelCompleteCoins > 0);
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
        assertTrue(Gdx.files.local(GameInventory.instance.getSavesFileName()).exists());

        tap(HUD.instance.gameDialog.nextLevelButton);
        // The level ID and readiness must hold together, so the wait ends only once level 2 is
        // loaded and a shot can be fired, not while the switch is still under way.
        playUntil("the next level", () -> BubblesLevel.levelID == 2 && readyToShoot());
        // The closed dialog's score is not drawn over the next level.
        assertTrue(HUD.instance.gameDialog.currentScoreLabel.hide);
    }
}
