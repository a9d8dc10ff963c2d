package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertTrue;

public class LevelEditorTest extends GameTest {

    @Before
    @Override
    public void startGame() {
        GameInventory.enabledEditor = true;
        super.startGame();
    }

    void tapWorld(float x, float y) {
        Vector3 screen = Renderer.camera.project(new Vector3(x, y, 0));
        device.tap(screen.x, Device.HEIGHT - screen.y);
        device.frames(3);
    }

    GameButton button(List<GameButton> buttons, String value) {
        return buttons.stream().filter(b -> value.equals(b.value)).findFirst().get();
    }

    void dump(String s) {
        System.out.println("== " + s + " ep=" + BubblesLevel.episodeID + " lvl=" + BubblesLevel.levelID + " episodeLevel=" + BubblesLevel.instance.episodeLevel
                + " selected=" + BubblesLevel.instance.selectedItem + "/" + BubblesLevel.instance.selectedCategory + " items=" + BubblesLevel.instance.editorItems.size()
                + " LE=" + HUD.instance.levelEditor.isVisible() + " EE=" + HUD.instance.episodeEditor.isVisible() + " cam=" + Renderer.camera.position + " zoom " + Renderer.camera.zoom);
        for (EditorItem e : BubblesLevel.instance.editorItems) System.out.println("  " + e.name + " " + e.category + " " + e.position + " core=" + e.core + " confirmed=" + e.confirmed + " noView=" + e.noView);
    }

    @Test
    public void aNewLevelIsBuiltSavedAndPlayed() throws Exception {
        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(HUD.instance.gameDialog.episodesListButton);
        tap(control(HUD.instance.episodesList, "editorButton"));
        dump("episode editor");
        tap(control(HUD.instance.episodeEditor, "newLevelButton"));
        device.frames(10);
        dump("new level");
        LevelEditor editor = HUD.instance.levelEditor;
        tap(button(editor.categoryGameButtons, "level_model"));
        tap(button(editor.itemsGameButtons, "level_model_line"));
        dump("line");
        tapWorld(0, 5);
        dump("placed");
        tap(editor.detailsConfirmButton);
        dump("confirmed");
        tap(button(editor.itemsGameButtons, "level_model_line"));
        tapWorld(0, 4);
        tap(editor.detailsConfirmButton);
        tap(button(editor.categoryGameButtons, "bubble_simple"));
        tap(button(editor.itemsGameButtons, "bubble_simple_gray_static"));
        tapWorld(-1, 5);
        tapWorld(0, 5);
        tapWorld(1, 5);
        tap(button(editor.itemsGameButtons, "bubble_simple_red"));
        tapWorld(-1, 4);
        tapWorld(0, 4);
        tap(button(editor.itemsGameButtons, "bubble_simple_blue"));
        tapWorld(1, 4);
        tap(button(editor.categoryGameButtons, "bubble_core"));
        tap(button(editor.itemsGameButtons, "bubble_core_bomb"));
        tapWorld(1, 5);
        dump("coloured");
        tap(control(editor, "testPlayButton"));
        playUntil("the test play", GameTest::readyToShoot);
        dump("test play");
        System.out.println("ready " + readyToShoot() + " testLevel " + BubblesLevel.instance.testLevel + " gun " + BubbleGun.instance.position + " " + BubbleGun.instance.bubble.name);
        BubblesGameBoard.bubbles.forEach(b -> System.out.println("  b " + b.name + " " + b.position + " " + b.core));
        tap(editor.completeTestLevelNoSaveButton);
        device.frames(30);
        dump("back");
        tap(control(editor, "saveButton"));
        dump("saved");
        String file = "episodes/0/" + BubblesLevel.levelID;
        System.out.println(Gdx.files.local(file + ".txt").exists() + " " + Gdx.files.local(file + ".png").exists());
    }
}
