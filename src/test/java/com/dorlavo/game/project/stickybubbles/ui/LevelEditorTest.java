/*
 * Builds a new level in the level editor from two lines of three bubbles, recolours them, adds a
 * bomb core, and places and erases a single bubble. It then test-plays the level and saves it. The
 * item count stays at six through every step except the single bubble added and erased. Saving
 * writes a level text file and a square PNG preview under episodes/0, both named by the level ID.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LevelEditorTest extends EditorTest {

    @Test
    public void aNewLevelIsBuiltTestPlayedAndSaved() throws Exception {
        openANewLevel();
        placeLine(0, 5);
        placeLine(0, 4);
        // Two lines of three bubbles each.
        assertEquals(6, BubblesLevel.instance.editorItems.size());

        pick("bubble_simple", "bubble_simple_gray_static");
        tap(control(editor, "randomColorsButton"));
        tap(control(editor, "generateRandomColorsButton"));
        // Every one of the six items must now have a plain colour name with no static in it.
        assertTrue(BubblesLevel.instance.editorItems.stream().allMatch(e -> e.name.startsWith("bubble_simple_") && !e.name.contains("static")));

        pick("bubble_simple", "bubble_simple_gray_static");
        // Tapping over existing items replaces their names: gray static on the top row, red at
        // (-1, 4) and (0, 4), blue at (1, 4).
        tapWorld(-1, 5);
        tapWorld(0, 5);
        tapWorld(1, 5);
        tap(button(editor.itemsGameButtons, "bubble_simple_red"));
        tapWorld(-1, 4);
        tapWorld(0, 4);
        tap(button(editor.itemsGameButtons, "bubble_simple_blue"));
        tapWorld(1, 4);
        pick("bubble_core", "bubble_core_bomb");
        tapWorld(1, 5);
        assertEquals("bubble_simple_gray_static", itemAt(1, 5).name);
        // A core placed on a bubble sets its core but keeps its name.
        assertEquals("bubble_core_bomb", itemAt(1, 5).core);
        assertEquals("bubble_simple_red", itemAt(-1, 4).name);

        pick("level_model", "level_model_single");
        tapWorld(0, 2);
        assertEquals(7, BubblesLevel.instance.editorItems.size());
        tap(control(editor, "eraserButton"));
        tapWorld(0, 2);
        // Six items, seven with the single bubble, six again after erasing it.
        assertEquals(6, BubblesLevel.instance.editorItems.size());

        Integer level = BubblesLevel.levelID;
        tap(control(editor, "testPlayButton"));
        playUntil("the test play", GameTest::readyToShoot);
        assertEquals(level, BubblesLevel.levelID);
        // The test play keeps the level ID and puts all six items on the board as bubbles.
        assertEquals(6, BubblesGameBoard.bubbles.size());
        tap(editor.completeTestLevelNoSaveButton);
        // Leaving without saving returns to the editor with the same six items.
        playUntil("the editor again", () -> editor.isVisible() && BubblesLevel.instance.editorItems.size() == 6);

        tap(control(editor, "saveButton"));
        String file = "episodes/0/" + level;
        LevelData saved = LevelData.load(Gdx.files.local(file + ".txt").readString());
        assertEquals(6, saved.items.size());
        assertTrue(saved.items.stream().anyMatch(i -> "bubble_core_bomb".equals(i.core)));
        Pixmap preview = new Pixmap(Gdx.files.local(file + ".png"));
        // The preview saved beside the level must be square.
        assertEquals(preview.getWidth(), preview.getHeight());
    }
}
