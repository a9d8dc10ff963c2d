/*
 * Runs the episode editor on a local copy of the bundled episodes. It opens a level in the level
 * editor and returns, saves a new empty level, places it on the map and drags it, erases another
 * level and saves. Then it checks on disk how the levels were renumbered and where the erased one
 * went. File texts are read before any edit so the later assertions can follow each level's
 * content to its new file. dragWorld sends a camera-projected path as one down, five moves and one
 * up, with y flipped against Device.HEIGHT.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EpisodeEditorTest extends EditorTest {

    void dragWorld(float x, float y, float toX, float toY) {
        Vector3 from = Renderer.camera.project(new Vector3(x, y, 0));
        Vector3 to = Renderer.camera.project(new Vector3(toX, toY, 0));
        device.down(from.x, Device.HEIGHT - from.y);
        // Each step goes i/5 of the way: a drag from screen x 100 to 200 passes through 120, 140,
        // 160, 180 and 200.
        for (int i = 1; i <= 5; i++)
            device.drag(from.x + (to.x - from.x) * i / 5, Device.HEIGHT - (from.y + (to.y - from.y) * i / 5));
        device.up(to.x, Device.HEIGHT - to.y);
        device.frames(3);
    }

    static String text(String path) {
        return Gdx.files.local(path).readString();
    }

    @Test
    public void levelsArePlacedMovedErasedAndRenumbered() throws Exception {
        // The desktop start runs in the assets folder: the editors write over the game's own files.
        Gdx.files.absolute(new File("src/main/assets/episodes").getAbsolutePath()).copyTo(Gdx.files.local(""));
        // Taken before the copy is changed, so the assertions at the end can show where each
        // level's content moved.
        String level2 = text("episodes/1/2.txt"), level3 = text("episodes/1/3.txt");
        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(HUD.instance.gameDialog.episodesListButton);
        tap(control(HUD.instance.episodesList, "editorButton"));
        EpisodeEditor episodeEditor = HUD.instance.episodeEditor;
        assertTrue(episodeEditor.isVisible());

        // Edit level opens the level editor on the chosen level; Back returns.
        tapWorld(0, 0);
        tap(control(episodeEditor, "levelEditorButton"));
        device.frames(10);
        assertTrue(HUD.instance.levelEditor.isVisible());
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
        assertEquals(6, BubblesLevel.instance.editorItems.size());
        tap(control(HUD.instance.levelEditor, "backButton"));
        device.frames(10);
        assertTrue(episodeEditor.isVisible());

        // A new level, saved empty, comes back selected and is placed on the map, then moved.
        tap(control(episodeEditor, "newLevelButton"));
        device.frames(10);
        // The new level's ID as text, which is also the name its map item gets, as checked after
        // placing.
        String newLevel = String.valueOf(BubblesLevel.levelID);
        tap(control(HUD.instance.levelEditor, "saveButton"));
        device.frames(10);
        // A tap on an empty spot places the level that came back selected from the save.
        tapWorld(1, 3);
        assertTrue(BubblesLevel.instance.editorItems.stream().anyMatch(e -> e.name.equals(newLevel)));
        dragWorld(1, 3, 1, 5);
        // The drag from y 3 to y 5 must leave the item at 5, within 0.01.
        assertEquals(5f, BubblesLevel.instance.editorItems.stream().filter(e -> e.name.equals(newLevel)).findFirst().get().position.y, 0.01f);

        tap(control(episodeEditor, "eraserButton"));
        // Erases the level at (0, 2), which is the one read as level2 above.
        tapWorld(0, 2);
        tap(control(episodeEditor, "saveButton"));
        device.frames(10);

        // Levels are numbered from the bottom up; the erased one moves aside into episodes/0.
        assertTrue(HUD.instance.episodesList.isVisible());
        // Levels are renumbered from the bottom up once level 2 is erased. The old level 3 becomes
        // 2, and the new empty level at y 5 becomes 3 with the text "0\r\n", so no level 4 is
        // left.
        assertEquals(level3, text("episodes/1/2.txt"));
        assertEquals("0\r\n", text("episodes/1/3.txt"));
        assertFalse(Gdx.files.local("episodes/1/4.txt").exists());
        // The episode file records the new level 3 at x 1.0, y 5.0.
        assertTrue(text("episodes/1/episode.txt").contains("l3;1.0;5.0;"));
        boolean movedAside = false;
        // The erased level's new name under episodes/0 is not fixed, so every file there is
        // matched against its old text.
        for (FileHandle file : Gdx.files.local("episodes/0").list("txt"))
            movedAside |= file.readString().equals(level2);
        assertTrue(movedAside);

        // Past the last episode the map offers a new one.
        tap(control(HUD.instance.episodesList, "nextEpisodeButton"));
        tap(control(HUD.instance.episodesList, "nextEpisodeButton"));
        device.frames(2);
        tap(control(HUD.instance.episodesList, "newEpisodeButton"));
        assertEquals(Integer.valueOf(3), BubblesLevel.episodeID);
        assertTrue(Gdx.files.local("episodes/3/episode.txt").exists());
    }
}
