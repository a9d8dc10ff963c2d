/*
 * Drives an episode-map overlay on the HUD. The constructor builds the navigation buttons, an
 * episode-number badge and 30 prepared label and background pairs for level numbers, then hides
 * them. setVisible(boolean, boolean) switches the level into episode mode, restarts it and changes
 * the renderer zoom. While the overlay is visible, act() runs each frame to choose which arrows
 * show and to pin a level number under each numbered bubble, projected through the input camera.
 * Navigation state is static and shared with BubblesLevel and Levels: episodeID, episodeDatas and
 * showNewButton; each episode load clears the level, drops levelData and calls create().
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;

import java.util.ArrayList;
import java.util.List;

/**
 * Added to the HUD stage so that act() runs each frame; the overlay's visible parts are separate
 * HUD actors that it shows, hides and moves.
 */
public class EpisodesList extends Actor {

    private GameButton previousEpisodeButton;
    private GameButton nextEpisodeButton;
    private GameButton newEpisodeButton;
    ImageButton backToGameButton;
    ImageButton editorButton;
    /**
     * Static so that loadNextEpisode and loadPreviousEpisode can change it without an instance;
     * true means the view is one step past the last episode, where the new-episode button is
     * shown.
     */
    static boolean showNewButton;
    Label episodeIDLabel;
    Image episodeIDLabelBackground;
    /**
     * The four lists are indexed by level number 0 to 29, and entry i of each list belongs to the
     * bubble named "i".
     */
    List<Label> levelIDLabels = new ArrayList<Label>();
    List<Image> levelIDBacksCompleted = new ArrayList<Image>();
    List<Image> levelIDBacksLocked = new ArrayList<Image>();
    List<Image> levelIDBacksUnlocked = new ArrayList<Image>();
    /**
     * One third of the HUD width, used only to size the level backgrounds. With a HUD width of
     * 1200 this is 400, and each background is 60.
     */
    private final int buttonWidth;
    /**
     * One tenth of the HUD width, the side of the square buttons and badge; 120 for a 1200-wide
     * HUD.
     */
    private final int buttonWidth2;

    /**
     * Adds itself to the HUD before any widget. The final setVisible(false) touches every widget,
     * so it must stay after all the builders. Most builders return early if already built; the
     * previous, next and new builders have no such guard.
     */
    public EpisodesList() {
        HUD.instance.addActor(this);
        buttonWidth = (int) (HUD.instance.getWidth() / 3);
        buttonWidth2 = (int) (HUD.instance.getWidth() / 10);
        backToGameButton();
        editorButton();
        previousEpisodeButton();
        nextEpisodeButton();
        newEpisodeButton();
        episodeIDLabelBackground();
        episodeIDLabel();
        levelIDBacks();
        levelIDLabels();

        setVisible(false);
    }

    /**
     * Routes every plain show or hide through the two-argument form. Any call therefore also
     * unchecks the editor button, and a show restarts the level.
     */
    @Override
    public void setVisible(boolean visible) {
        setVisible(visible, false);
    }

    private void episodeIDLabelBackground() {
        if(episodeIDLabelBackground!=null)
            return;
        episodeIDLabelBackground = new Image(Assets.getTextureRegion("gui", "button_bg50"));
        HUD.instance.addActor(episodeIDLabelBackground);
        episodeIDLabelBackground.clearListeners();
        episodeIDLabelBackground.setSize(buttonWidth2, buttonWidth2);
        // Bottom-right corner. With a side of 120, x is hudWidth minus 180 and y is 30.
        episodeIDLabelBackground.setPosition(HUD.hudWidth - buttonWidth2 * 1.5f, buttonWidth2 * 0.25f);
    }

    private void episodeIDLabel() {
        if(episodeIDLabel!=null)
            return;
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = BubblesManager.getFont();
        labelStyle.fontColor = new Color(0.1f, 0.5f, 1, 1);
        episodeIDLabel = new Label("", labelStyle);
        // Zero size; act() places the label from its preferred width instead.
        episodeIDLabel.setSize(0, 0);
        episodeIDLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALL));
        HUD.instance.addActor(episodeIDLabel);
    }

    private void levelIDLabels() {
        if(!levelIDLabels.isEmpty())
            return;

        // Only 30 labels exist, so bubbles numbered 30 or more get no marker (see the size check
        // in act()).
        for (int i = 0; i < 30; i++) {
            Label.LabelStyle labelStyle = new Label.LabelStyle();
            labelStyle.font = BubblesManager.getFont();
            labelStyle.fontColor = new Color(1, 1, 0.2f, 1);
            Label label = new Label( String.valueOf( i ), labelStyle);
            label.setSize(0, 0);
            label.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALLER));
            HUD.instance.addActor(label);
            levelIDLabels.add(label);
        }

    }

    private void levelIDBacks() {
        if(!levelIDBacksCompleted.isEmpty())
            return;

        // Each background is 15% of buttonWidth.
        float backSize = buttonWidth * 0.15f;
        for (int i = 0; i < 30; i++) {
            Image image = new Image(Assets.getTextureRegion("gui", "completed_back"));
            image.setSize(backSize, backSize);
            HUD.instance.addActor(image);
            levelIDBacksCompleted.add(image);
        }

        for (int i = 0; i < 30; i++) {
            Image image = new Image(Assets.getTextureRegion("gui", "locked_back"));
            image.setSize(backSize, backSize);
            HUD.instance.addActor(image);
            levelIDBacksLocked.add(image);
        }

        for (int i = 0; i < 30; i++) {
            Image image = new Image(Assets.getTextureRegion("gui", "unlocked_back"));
            image.setSize(backSize, backSize);
            HUD.instance.addActor(image);
            levelIDBacksUnlocked.add(image);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // These four buttons are hidden at the start of every frame and then re-shown case by
        // case, so a choice made in an earlier frame does not carry over.
        if (isVisible()) {

            newEpisodeButton.setVisible(false);
            previousEpisodeButton.setVisible(false);
            nextEpisodeButton.setVisible(false);
            editorButton.setVisible(false);

            episodeIDLabelBackground.setVisible(true);
            episodeIDLabel.setVisible(true);
            episodeIDLabel.setText(BubblesLevel.episodeID);
            // Centres the number horizontally in the badge (x = badgeX + badgeWidth/2 -
            // prefWidth/2) and raises it by three quarters of its own preferred height.
            episodeIDLabel.setPosition(episodeIDLabelBackground.getX() + episodeIDLabelBackground.getWidth() / 2 - episodeIDLabel.getPrefWidth() / 2, episodeIDLabelBackground.getY() + episodeIDLabel.getPrefHeight() * 0.75f);

            // Three cases: the new-episode prompt, no episodes at all, and normal browsing. In the
            // prompt case the board is cleared only while levelData is still set, so the clearing
            // happens once and not every frame.
            if (showNewButton) {
                newEpisodeButton.setVisible(true);
                previousEpisodeButton.setVisible(true);
                if (BubblesLevel.instance.levelData != null) {
                    BubblesLevel.instance.clearLevel();
                    BubblesLevel.instance.clearSelected();
                    BubblesLevel.instance.levelData = null;
                }
            } else if (Levels.episodeDatas.size() == 0) {
                showNewButton = true;
                nextEpisodeButton.setVisible(false);
                previousEpisodeButton.setVisible(false);
                editorButton.setVisible(false);
            } else {
                nextEpisodeButton.setVisible(false);
                previousEpisodeButton.setVisible(false);
                // Episode IDs run from 1 to episodeDatas.size(), so the back arrow is offered only
                // from episode 2 on.
                if (BubblesLevel.episodeID > 1)
                    previousEpisodeButton.setVisible(true);

                // The next arrow shows while a next episode exists, and in default mode on the last
                // one too, leading to the new-episode prompt; the editor button needs default mode.
                if (BubblesLevel.episodeID < Levels.episodeDatas.size() || GameInventory.defaultMode) {
                    nextEpisodeButton.setVisible(true);
                    if (GameInventory.defaultMode)
                        editorButton.setVisible(true);
                }
            }

            // Every marker is hidden, then only those for bubbles now on the board are shown
            // again, so a removed bubble loses its number at once.
            for (Label label : levelIDLabels)
                label.setVisible(false);

            for (Image image : levelIDBacksCompleted)
                image.setVisible(false);

            for (Image image : levelIDBacksUnlocked)
                image.setVisible(false);

            for (Image image : levelIDBacksLocked)
                image.setVisible(false);

            if(!BubblesGameBoard.bubbles.isEmpty()) {
                for (Bubble bubble : BubblesGameBoard.bubbles) {
                    // Bubbles whose name contains "static" carry no number; every other name is
                    // parsed as the level number that indexes the three lists.
                    if (bubble.name.contains("static"))
                        continue;
                    tmpV3.set(bubble.position.x, bubble.position.y, 0);
                    // camera.project turns the world position into screen coordinates, which the
                    // HUD actors are placed by.
                    tmpV3.set(InputController.instance.camera.project(tmpV3));
                    int intValue = Integer.valueOf(bubble.name);
                    // Numbers beyond the prepared 30 are skipped.
                    if(levelIDLabels.size()>intValue) {
                        Label label = levelIDLabels.get(Integer.valueOf(bubble.name));
                        Image image = levelIDBacksCompleted.get(Integer.valueOf(bubble.name));

                        // The default is a yellow label on the completed background.
                        // "unlocked_frame" switches to magenta and the unlocked background;
                        // "locked_frame" switches to light red and the locked background.
                        label.setColor(1, 1, 0, 1);

                        if ("unlocked_frame".equals(bubble.frameName)) {
                            label.setColor(1, 0, 1, 1);
                            image = levelIDBacksUnlocked.get(Integer.valueOf(bubble.name));
                        }

                        if ("locked_frame".equals(bubble.frameName)) {
                            label.setColor(1, 0.3f, 0.3f, 1);
                            image = levelIDBacksLocked.get(Integer.valueOf(bubble.name));
                        }

                        // The label is centred on the background's horizontal middle and placed
                        // 0.65 background widths below the bubble. For a 60-wide background at
                        // projected (500, 300), the label centre is at x 530 and its y is 261.
                        label.setPosition(tmpV3.x - label.getPrefWidth() / 2 + image.getWidth() * 0.5f, tmpV3.y - (image.getWidth() * 0.65f));
                        label.setVisible(true);

                        // The two half-width terms cancel, so the background's left edge sits at
                        // the projected x. In the same example it lands at (500, 231), 1.15 widths
                        // below the bubble.
                        image.setPosition(tmpV3.x - image.getWidth() / 2 + image.getWidth() * 0.5f, tmpV3.y - (image.getWidth() * 1.15f));
                        image.setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * One scratch vector, reused for every projection so that act() allocates none per bubble.
     */
    static Vector3 tmpV3 = new Vector3();

    /**
     * The checked argument becomes the editor button's checked state. Level markers are always
     * hidden here; if the overlay is shown, act() brings them back on the next frame.
     */
    public void setVisible(boolean visible, boolean checked) {
        super.setVisible(visible);

        editorButton.setChecked(checked);
        backToGameButton.setChecked(false);

        // Shown together here, but act() narrows them down on the next frame.
        previousEpisodeButton.setVisible(visible);
        nextEpisodeButton.setVisible(visible);
        newEpisodeButton.setVisible(visible);

        for (Label label : levelIDLabels)
            label.setVisible(false);

        for (Image image : levelIDBacksCompleted)
            image.setVisible(false);

        for (Image image : levelIDBacksLocked)
            image.setVisible(false);

        for (Image image : levelIDBacksUnlocked)
            image.setVisible(false);

        // On show, the default and target zoom both become the episode zoom, the game controls are
        // hidden, and the level is rebuilt in episode mode by clearLevel and restart.
        if(visible) {
            Renderer.defaultZoom = Renderer.episodeEditorZoom;
            Renderer.renderer.targetZoom = Renderer.defaultZoom;

            if (HUD.instance.gameControls != null)
                HUD.instance.gameControls.setVisible(false);

            BubblesLevel.instance.episodeLevel = true;
            BubblesLevel.instance.clearLevel();
            BubblesLevel.instance.restart();
            centerCamera();
        }

        // Set false in both directions.
        Renderer.renderer.disabled = false;
        backToGameButton.setVisible(visible);

        episodeIDLabelBackground.setVisible(visible);
        editorButton.setVisible(visible);
        episodeIDLabel.setVisible(visible);
    }

    /**
     * Top-left button that leaves the map. On release it clears testLevel, hides the overlay and
     * clears the level. It resets episodeLevel and doNotLoadLevelState before create() rebuilds
     * the level.
     */
    public void backToGameButton() {
        if (backToGameButton != null)
            return;
        backToGameButton = BaseScreen.createImageButton("back", "back", buttonWidth2, buttonWidth2, buttonWidth2 * 0.6f, HUD.instance.getHeight() - buttonWidth2 * 0.6f);
        HUD.instance.addActor(backToGameButton);
        backToGameButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (backToGameButton.isChecked()) {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backToGameButton.setChecked(false);
                BubblesLevel.instance.testLevel = false;
                setVisible(false);
                BubblesLevel.instance.clearLevel();
                BubblesLevel.instance.episodeLevel = false;
                BubblesLevel.instance.doNotLoadLevelState = false;
                BubblesLevel.instance.create();
            }
        });
    }

    public void editorButton() {
        if (editorButton != null)
            return;
        // Top-right corner, the same height as the back button.
        editorButton = BaseScreen.createImageButton("editor_up", "editor_down", buttonWidth2, buttonWidth2, HUD.instance.getWidth() - buttonWidth2, HUD.instance.getHeight() - buttonWidth2 * 0.6f);
        HUD.instance.addActor(editorButton);
        // Drops any listeners already on the button so that only the toggle below reacts.
        editorButton.clearListeners();
        editorButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // On the first press the button goes from unchecked to checked. The release then
                // hides the map with the editor button left checked and opens the episode editor
                // through the HUD. If the button is already checked when pressed, the map is
                // re-shown and the button unchecked before the release runs.
                if (editorButton.isChecked()) {
                    setVisible(true, false);
                    editorButton.setChecked(false);
                } else
                    editorButton.setChecked(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setVisible(false, editorButton.isChecked());
                HUD.instance.editEpisodeLevel();
            }
        });
    }

    private void previousEpisodeButton() {
        // Left edge, centred vertically.
        previousEpisodeButton = BaseScreen.createGameButton("gui", "left", buttonWidth2, buttonWidth2, 0, HUD.instance.getHeight() / 2 - buttonWidth2 / 2);
        HUD.instance.addActor(previousEpisodeButton);
        previousEpisodeButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (previousEpisodeButton.isChecked()) {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                previousEpisodeButton.setChecked(false);
                loadPreviousEpisode();
                centerCamera();
            }
        });
    }

    /**
     * From the new-episode prompt this goes to the last episode, whose ID is the episode count;
     * otherwise it steps back by one. On episode 1 with no prompt it does nothing. With 3
     * episodes, the prompt leads to episode 3 and episode 2 leads to episode 1.
     */
    public static void loadPreviousEpisode() {
        if (BubblesLevel.episodeID > 1 || showNewButton) {
            if(showNewButton)
                BubblesLevel.episodeID = Levels.episodeDatas.size();
            else
                BubblesLevel.episodeID--;
            showNewButton = false;
            BubblesLevel.instance.clearLevel();
            BubblesLevel.instance.clearSelected();
            BubblesLevel.instance.levelData = null;
            BubblesLevel.instance.create();
        }
    }

    private void nextEpisodeButton() {
        // Right edge, centred vertically.
        nextEpisodeButton = BaseScreen.createGameButton("gui", "right", buttonWidth2, buttonWidth2, HUD.hudWidth - buttonWidth2, HUD.instance.getHeight() / 2 - buttonWidth2 / 2);
        HUD.instance.addActor(nextEpisodeButton);
        nextEpisodeButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (nextEpisodeButton.isChecked()) {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                nextEpisodeButton.setChecked(false);
                loadNextEpisode();
                centerCamera();
            }
        });
    }

    /**
     * Steps forward while a later episode exists. On the last episode it keeps the ID and sets the
     * prompt flag. Outside default mode the flag is then forced off, so the prompt can only be
     * reached in default mode. With 3 episodes and ID 3, ID stays 3.
     */
    public static void loadNextEpisode() {
        if (BubblesLevel.episodeID < Levels.episodeDatas.size()) {
            showNewButton = false;
            BubblesLevel.episodeID++;
            BubblesLevel.instance.clearLevel();
            BubblesLevel.instance.clearSelected();
            BubblesLevel.instance.levelData = null;
            BubblesLevel.instance.create();
        }
        else
            showNewButton = true;

        if(!GameInventory.defaultMode)
            showNewButton = false;
    }

    private void newEpisodeButton() {
        // Double-size button centred on the HUD: half its side, buttonWidth2, is taken from the
        // centre on each axis.
        newEpisodeButton = BaseScreen.createGameButton("gui", "new_level", buttonWidth2 * 2, buttonWidth2 * 2, HUD.hudWidth / 2 - buttonWidth2, HUD.hudHeight / 2 - buttonWidth2);
        HUD.instance.addActor(newEpisodeButton);
        newEpisodeButton.addListener(new ClickListener() {

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (newEpisodeButton.isChecked()) {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Hides the map and creates an episode through BubblesManager. It clears levelID
                // and adopts the new episode's ID before handing over to the HUD's episode editor.
                setVisible(false);
                newEpisodeButton.setChecked(false);
                LevelData levelData = BubblesManager.createNewEpisode();
                BubblesLevel.levelID = null;
                BubblesLevel.episodeID = levelData.episodeID;
                HUD.instance.editEpisodeLevel();
                centerCamera();
            }
        });
    }

    private void centerCamera() {
    }
}
