/*
 * Opens the episode map from the menu, pages from episode 1 to 2 and back, and checks that tapping
 * level 2 leaves the map open while tapping level 1 closes it and starts that level. tapLevel
 * finds a level's bubble among the scene's game objects by name, then taps its position projected
 * to the screen.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.object.Bubble;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EpisodesListTest extends GameTest {

    void tapLevel(String id) {
        // Scans every game object and keeps the last bubble with that name; if none has it, level
        // stays null and the projection below throws.
        Bubble level = null;
        for (int i = 0; i < Assets.gameObjectsSize; i++)
            if (Assets.gameObjects[i] instanceof Bubble && id.equals(((Bubble) Assets.gameObjects[i]).name))
                level = (Bubble) Assets.gameObjects[i];
        Vector3 screen = Renderer.camera.project(new Vector3(level.position.x, level.position.y, 0));
        // Screen y is flipped against Device.HEIGHT because the camera's projection counts y from
        // the bottom.
        device.tap(screen.x, Device.HEIGHT - screen.y);
        device.frames(5);
    }

    @Test
    public void theMapOpensUnlockedLevelsOnly() throws Exception {
        tap(HUD.instance.gameControls.menuButton);
        tap(HUD.instance.gameDialog.episodesListButton);
        assertTrue(HUD.instance.episodesList.isVisible());
        assertTrue(BubblesLevel.instance.episodeLevel);

        tap(control(HUD.instance.episodesList, "nextEpisodeButton"));
        assertEquals(Integer.valueOf(2), BubblesLevel.episodeID);
        tap(control(HUD.instance.episodesList, "previousEpisodeButton"));
        assertEquals(Integer.valueOf(1), BubblesLevel.episodeID);

        // Level 2 is not yet unlocked on a fresh start, so the map stays visible.
        tapLevel("2");
        assertTrue(HUD.instance.episodesList.isVisible());

        tapLevel("1");
        assertFalse(HUD.instance.episodesList.isVisible());
        // Waits until the map level has been left and a shot can be fired.
        playUntil("level 1", () -> !BubblesLevel.instance.episodeLevel && readyToShoot());
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
    }
}
