/*
 * Checks that a cleared first level, its freed booster and a toggled sound setting all survive a
 * restart. It also checks that a damaged saves file falls back to the last good copy.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressTest extends GameTest {

    @Test
    public void progressSurvivesANewStart() throws Exception {
        completeFirstLevel();
        playUntil("the freed booster", () -> boosters() == 1);
        boolean sounds = BubblesManager.playerItem.sounds;
        // Toggling sound triggers the save that the restart reads back.
        tap(control(HUD.instance.gameDialog, sounds ? "soundButtonOn" : "soundButton"));

        startAgain();
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
        assertTrue(Levels.getLevelItem(1, 1).stars > 0);
        assertEquals(1, boosters());
        assertEquals(!sounds, BubblesManager.playerItem.sounds);

        FileHandle save = Gdx.files.local(GameInventory.instance.getSavesFileName());
        // The last good copy must exist before the main file is overwritten, or the fallback has
        // nothing to read.
        assertTrue(Gdx.files.local(GameInventory.instance.getLastGoodSavesFileName()).exists());
        save.writeString("damaged", false);
        startAgain();
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
    }
}
