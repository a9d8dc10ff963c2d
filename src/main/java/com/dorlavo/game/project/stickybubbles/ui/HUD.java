/*
 * A screen that holds the single HUD instance and creates the game controls, the game dialog and
 * the episode list, plus the level and episode editors, which are built only on PC with the editor
 * enabled. The show methods all route to the one game dialog, passing a dialog type, and the edit
 * methods clear the current level before opening an editor.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

public class HUD extends BaseScreen {
    public static HUD instance;
    public EpisodesList episodesList;
    public GameControls gameControls;
    public GameDialog gameDialog;
    public LevelEditor levelEditor;
    public EpisodeEditor episodeEditor;
    public GameButton completeTestLevelNoSaveButton ;
    public GameButton testLevelSaveButton ;

    public HUD(){
        super();
        // Assigned before createControls, because GameControls adds itself and its widgets to
        // HUD.instance while it is being built.
        instance = this;
        createControls();
    }

    public void createControls(){
        gameControls = new GameControls();
        gameDialog = new GameDialog();
        episodesList = new EpisodesList();

        if(GameInventory.isPC() && GameInventory.enabledEditor){
            levelEditor = new LevelEditor();
            episodeEditor = new EpisodeEditor();
        }
    }

    public  void showLevelFailedDialog(boolean show) {
        gameDialog.setVisible(show, GameDialog.Type.FAIL);
    }

    public  void showPauseDialog(boolean show) {
        gameDialog.setVisible(show, GameDialog.Type.PAUSE);
    }

    public   void showLevelCompletedDialog(boolean show) {
        gameDialog.setVisible(show, GameDialog.Type.COMPLETED);
    }

    public void editLevel(){
        BubblesLevel.instance.episodeLevel = false;
        BubblesLevel.instance.clear();
        BubblesLevel.instance.editLevel();
        levelEditor.setVisible(true);
    }

    /**
     * Hides the episode list and clears the level before checking for the editor, so when no
     * editor was built the level is left cleared and nothing is shown.
     */
    public void editEpisodeLevel(){
        episodesList.setVisible(false);
        BubblesManager.initEpisodeBubbleSize();
        BubblesLevel.instance.episodeLevel = true;
        BubblesLevel.instance.clear();
        BubblesLevel.instance.editLevel();
        if(episodeEditor == null) return;
        episodeEditor.setVisible(true);
    }

}
