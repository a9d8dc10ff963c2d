/*
 * The menu button pauses the level: the pause dialog shows, the level stops and the level file is
 * written. The sound toggle then flips the player's setting and writes a non-empty saves file, and
 * resume hides the dialog and restarts the level.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PauseTest extends GameTest {

    @Test
    public void menuPausesAndSavesTheLevel() {
        tap(HUD.instance.gameControls.menuButton);

        assertTrue(HUD.instance.gameDialog.isVisible());
        assertEquals(GameDialog.Type.PAUSE, HUD.instance.gameDialog.type);
        assertTrue(Main.level.stop);
        assertTrue(Gdx.files.local(GameInventory.instance.getLevelFileName()).exists());

        boolean sounds = BubblesManager.playerItem.sounds;
        // The dialog shows a different button for each sound state, so the test taps the one that
        // matches the current state.
        tap(sounds ? HUD.instance.gameDialog.soundButtonOn : HUD.instance.gameDialog.soundButton);
        assertEquals(!sounds, BubblesManager.playerItem.sounds);
        // The saves file must not be empty after the toggle.
        assertTrue(Gdx.files.local(GameInventory.instance.getSavesFileName()).readString().length() > 0);

        tap(HUD.instance.gameDialog.resumeLevelButton);
        assertFalse(HUD.instance.gameDialog.isVisible());
        assertFalse(Main.level.stop);
    }
}
