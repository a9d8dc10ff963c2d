/*
 * Enables the editors before the game starts, then gives the editor tests helpers to reach the
 * level editor through the menus and to drive it by world position or button value. tapWorld turns
 * a world point into a screen tap through the renderer's camera. openANewLevel sets the editor
 * field, so it must run before pick and placeLine, which read that field.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;

import org.junit.Before;

import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The editors, on a developer's machine (HOSTNAME, set for the tests in the build file).
 */
public abstract class EditorTest extends GameTest {
    /**
     * Set only by openANewLevel and null until then, so pick and placeLine fail if called first.
     */
    LevelEditor editor;

    @Before
    @Override
    public void startGame() {
        // The flag has to be set before super.startGame, so the game starts with the editors
        // already enabled.
        GameInventory.enabledEditor = true;
        super.startGame();
    }

    void tapWorld(float x, float y) {
        // Camera.project gives y counted from the bottom, but touches count from the top, so y is
        // flipped against Device.HEIGHT of 800: a point projected to y 600 is tapped at 200.
        Vector3 screen = Renderer.camera.project(new Vector3(x, y, 0));
        device.tap(screen.x, Device.HEIGHT - screen.y);
        // Device.tap already runs one frame each for down and up; these three extra frames let the
        // game act on the tap before the next assertion.
        device.frames(3);
    }

    static GameButton button(List<GameButton> buttons, String value) {
        // findFirst().get() throws if no button carries that value, so a missing button fails the
        // test right here.
        return buttons.stream().filter(b -> value.equals(b.value)).findFirst().get();
    }

    EditorItem itemAt(float x, float y) {
        // Positions match within 0.1 world units rather than exactly; the call throws if no item
        // is there.
        return BubblesLevel.instance.editorItems.stream().filter(e -> e.position.dst(x, y) < 0.1f).findFirst().get();
    }

    void openANewLevel() throws Exception {
        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(HUD.instance.gameDialog.episodesListButton);
        tap(control(HUD.instance.episodesList, "editorButton"));
        tap(control(HUD.instance.episodeEditor, "newLevelButton"));
        // Ten frames give the new level time to open before the editor is read.
        device.frames(10);
        editor = HUD.instance.levelEditor;
        assertTrue(editor.isVisible());
    }

    void pick(String category, String item) {
        tap(button(editor.categoryGameButtons, category));
        tap(button(editor.itemsGameButtons, item));
    }

    void placeLine(float x, float y) {
        pick("level_model", "level_model_line");
        tapWorld(x, y);
        // Confirming commits the drafted line to the level's items; a line drafts three bubbles,
        // so two calls give the six items LevelEditorTest expects.
        tap(editor.detailsConfirmButton);
    }
}
