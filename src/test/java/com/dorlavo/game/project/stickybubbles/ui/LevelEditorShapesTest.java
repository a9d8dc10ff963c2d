/*
 * Each level-model shape drafts a set number of bubbles in the level editor, and the width, height
 * and rotate controls change that number. Each new pick replaces the draft instead of adding to
 * it: the line's 3 becomes the flower's 7, not 10. Confirming moves the draft into the level's
 * items.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LevelEditorShapesTest extends EditorTest {

    @Test
    public void shapesFollowTheirSizeControls() throws Exception {
        openANewLevel();
        pick("level_model", "level_model_line");
        tapWorld(0, 5);
        // A line drafts 3 bubbles; one right-width step makes 4, and a left-width step brings it
        // back to 3.
        assertEquals(3, editor.draftLevelModel.size());
        tap(control(editor, "rightWidthButton"));
        assertEquals(4, editor.draftLevelModel.size());
        tap(control(editor, "leftWidthButton"));
        tap(control(editor, "rotateButton"));
        assertEquals(3, editor.draftLevelModel.size());
        // After rotating, the two ends differ in y, so the line no longer lies level.
        assertFalse(editor.draftLevelModel.get(0).position.y == editor.draftLevelModel.get(2).position.y);

        pick("level_model", "level_model_flower");
        tapWorld(0, 5);
        assertEquals(7, editor.draftLevelModel.size());
        tap(control(editor, "rightWidthButton"));
        // One width step takes the flower from 7 to 19 bubbles.
        assertEquals(19, editor.draftLevelModel.size());

        pick("level_model", "level_model_triangle");
        tapWorld(0, 5);
        assertEquals(6, editor.draftLevelModel.size());

        pick("level_model", "level_model_box");
        tapWorld(0, 5);
        assertEquals(9, editor.draftLevelModel.size());
        tap(control(editor, "rightHeightButton"));
        // One height step takes the box from 9 to 12.
        assertEquals(12, editor.draftLevelModel.size());
        tap(editor.detailsConfirmButton);
        // Confirming empties the draft; the new level had no items, so exactly the box's 12 are
        // added.
        assertEquals(0, editor.draftLevelModel.size());
        assertEquals(12, BubblesLevel.instance.editorItems.size());
    }
}
