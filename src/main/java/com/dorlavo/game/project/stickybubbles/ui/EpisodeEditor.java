/*
 * Builds an episode editor overlay out of scene2d widgets placed on the shared HUD stage: a header
 * bar, a footer bar, toolbar buttons, a horizontally scrolling category strip and an item strip
 * below it. The constructor creates the toolbar and panels once and hides them. setVisible then
 * shows or hides the whole set together, resets the eraser and sort modes on
 * BubblesLevel.instance, and switches camera zoom and the grid. Picking a category rebuilds the
 * item strip through updateItems, and picking an item passes the choice to
 * BubblesLevel.instance.selectItem. The touched item on InputController.instance is cleared at
 * each mode change, and the level editor button saves the episode and hands the chosen level to
 * HUD.instance.editLevel.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;
import com.dorlavo.game.project.stickybubbles.object.Grid;

import java.util.ArrayList;
import java.util.List;

/**
 * An Actor that draws nothing itself; its own visibility is the flag that act checks before
 * showing the level editor button, and it is what setVisible overrides to drive every other
 * widget.
 */
public class EpisodeEditor extends Actor {

    private GameButton backButton;
    /**
     * Created once by itemCategoryList; while it is non-null, later calls to that method return
     * early.
     */
    ScrollPane categoryPane;
    /**
     * Sits at the same position and size as deleteEpisodeButton; the two swap visibility during
     * the two-step delete.
     */
    GameButton confirmDeleteEpisodeButton;
    GameButton deleteEpisodeButton;
    private GameButton eraserButton;
    ScrollPane itemPane;
    private GameButton levelEditorButton;
    private GameButton newLevelButton;
    private GameButton saveButton;
    /**
     * Holds categoryPane and sits at y = 2 * buttonWidth3, directly above the item strip.
     */
    WidgetGroup categoryPanel = new WidgetGroup();
    final Table categoryTable = new Table();
    /**
     * Minimum check count is set to 0 in the constructor, so uncheckAll can leave no item button
     * checked.
     */
    ButtonGroup itemsButtonGroup = new ButtonGroup();
    Vector2 headerPosition = new Vector2();
    Vector2 headerSize = new Vector2();
    Image headerImage = new Image();
    Image footerImage = new Image();
    Vector2 footerPosition = new Vector2();
    Vector2 footerSize = new Vector2();
    /**
     * Toolbar buttons share this group, so with libGDX's default maximum of one checked button,
     * checking one unchecks the others.
     */
    ButtonGroup buttonGroup = new ButtonGroup();
    boolean confirmDelete = false;
    WidgetGroup itemsPanel = new WidgetGroup();
    final Table itemTable = new Table();
    /**
     * Filled on the first updateCategories call only, with three fixed names.
     */
    List<String> categories = new ArrayList<String>();
    ButtonGroup categoryButtonGroup = new ButtonGroup();
    public List<GameButton> categoryGameButtons = new ArrayList<GameButton>();
    public List<GameButton> itemsGameButtons = new ArrayList<GameButton>();
    /**
     * Rebuilt from scratch on every updateItems call.
     */
    List<String> itemNames = new ArrayList<String>();
    /**
     * Regions of the "gui" atlas are scanned by updateItems to find item names.
     */
    TextureAtlas itemAtlas = Assets.getAtlas("gui");
    /**
     * Sizes scale with HUD height: with a 720 px HUD, buttonWidth is 24, while buttonWidth2 and
     * buttonWidth3 are both 48.
     */
    private int buttonWidth;
    private int buttonWidth2;
    private int buttonWidth3;
    private TextureRegion header;
    private TextureRegion footer;

    /**
     * HUD.instance must already exist. Adding this actor to it makes act run every frame.
     */
    public EpisodeEditor() {
        HUD.instance.addActor(this);
        buttonWidth = (int) (HUD.instance.getHeight() / 30f);
        buttonWidth2 = (int) (HUD.instance.getHeight() / 15f);
        buttonWidth3 = (int) (HUD.instance.getHeight() / 15f);
        header = Assets.getTextureRegion("gui", "dialog_bg");
        footer = Assets.getTextureRegion("gui", "dialog_bg");
        headerSize.set(HUD.hudWidth, buttonWidth2);
        headerPosition.set(HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);
        // Footer height is 2 * buttonWidth3 + buttonWidth2. With a 720 px HUD this is 144, which
        // reaches the top of the category strip (y 96 to 144) and covers the item strip and the
        // bottom button row.
        footerSize.set(HUD.hudWidth, buttonWidth3 * 2 + (buttonWidth2));
        footerPosition.set(HUD.hudWidth / 2 - buttonWidth2 + footerSize.x / 2, footerSize.y / 2);

        headerPosition.set(HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);

        // With a minimum check count of 0, both groups can be fully unchecked; otherwise
        // uncheckAll would keep one button checked.
        itemsButtonGroup.setMinCheckCount(0);
        buttonGroup.setMinCheckCount(0);
        // The order matters. Header and footer are added first, so buttons added later are drawn
        // above them and hit before them. setVisible must come last because it dereferences every
        // button and the delete confirm button; calling it earlier would throw a
        // NullPointerException.
        headerPanel();
        backButton();
        deleteEpisodeButton();
        saveButton();
        itemCategoryList();
        itemList();
        updateCategories();
        eraserButton();
        newLevelButton();
        levelEditorButton();
        // Runs the overridden setVisible, so everything starts hidden, editorMode is turned off
        // and the grid is hidden.
        setVisible(false);

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        levelEditorButton.setVisible(false);
        if (BubblesLevel.instance != null) {
            if (levelEditorButton != null && isVisible() && !BubblesLevel.instance.eraserMode && BubblesLevel.instance.selectedItem != null) {
                levelEditorButton.setVisible(true);
            }
        }
    }

    /**
     * Public but idempotent: once the button exists, later calls return without adding a second
     * one. The button is placed at the bottom-left corner.
     */
    public void levelEditorButton() {
        if (levelEditorButton != null) {
            return;
        }
        levelEditorButton = BaseScreen.createGameButton("gui", "editor_up", buttonWidth2, buttonWidth2, 0, 0);
        HUD.instance.addActor(levelEditorButton);
        // Removing the listeners the button was created with means its checked state changes only
        // through the toggle in touchDown below.
        levelEditorButton.clearListeners();
        levelEditorButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A press on an already checked button shows the editor and unchecks it; otherwise
                // the press only checks it.
                if (levelEditorButton.isChecked()) {
                    setVisible(true);
                    levelEditorButton.setChecked(false);
                } else {
                    levelEditorButton.setChecked(true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Saves the episode and hides the editor before leaving. When the static episode
                // bubble is the selection, the method stops here without opening a level.
                BubblesLevel.instance.save();
                BubblesManager.initLevelBubbleSize();
                setVisible(false);
                String selectedItem = BubblesLevel.instance.selectedItem;
                if ("bubble_episode_static".equals(selectedItem)) {
                    return;
                }
                BubblesLevel.instance.episodeLevel = false;
                // selectedItem must be a numeric level id here, such as "7"; any other string
                // makes Integer.valueOf throw NumberFormatException.
                BubblesLevel.levelID = Integer.valueOf(selectedItem);
                HUD.instance.editLevel();
                // Touched item and selection are cleared after the level editor opens, so no
                // episode item stays marked as selected.
                InputController.instance.touchedEditorItem = null;
                BubblesLevel.instance.clearSelected();

            }
        });

    }

    /**
     * The header spans the full width at the top with height buttonWidth2; the footer is anchored
     * at the bottom-left.
     */
    private void headerPanel() {
        headerImage.setScaling(Scaling.stretch);
        headerImage.setPosition(HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);
        headerImage.setSize(HUD.hudWidth, buttonWidth2);
        TextureRegionDrawable headerDrawable = new TextureRegionDrawable(header);
        headerImage.setDrawable(headerDrawable);
        HUD.instance.addActor(headerImage);
        headerImage.clearListeners();
        // Returning true from touchDown makes the bar claim the touch, so a tap on its empty area
        // is handled by the bar itself.
        headerImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

        });

        footerImage.setScaling(Scaling.stretch);
        // The footer width equals hudWidth, so this x works out to 0.
        footerImage.setPosition(HUD.hudWidth / 2 - footerSize.x / 2, 0);
        footerImage.setSize(footerSize.x, footerSize.y);
        TextureRegionDrawable footerDrawable = new TextureRegionDrawable(footer);
        footerImage.setDrawable(footerDrawable);
        HUD.instance.addActor(footerImage);
        footerImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

        });

    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        saveButton.setVisible(visible);
        saveButton.setChecked(false);
        categoryPanel.setVisible(visible);
        itemsPanel.setVisible(false);
        eraserButton.setVisible(visible);
        eraserButton.setChecked(false);
        headerImage.setVisible(visible);
        footerImage.setVisible(visible);
        backButton.setVisible(visible);
        levelEditorButton.setVisible(false);
        deleteEpisodeButton.setVisible(false);
        confirmDeleteEpisodeButton.setVisible(false);
        newLevelButton.setVisible(visible);
        newLevelButton.setChecked(false);
        levelEditorButton.setChecked(false);
        // Drops any item highlight left from the previous session, together with the confirmDelete
        // flag.
        itemsButtonGroup.uncheckAll();
        confirmDelete = false;
        // The level may not exist yet; the constructor's own setVisible(false) can run before it
        // does.
        if (BubblesLevel.instance != null) {
            BubblesLevel.instance.eraserMode = false;
            BubblesLevel.instance.sortMode = false;
        }

        if (visible) {
            // Default zoom, target zoom and camera zoom are all set to the same value, so the view
            // jumps straight to the episode zoom. The category buttons are then rebuilt and the
            // episode grid is shown.
            Renderer.defaultZoom = Renderer.episodeEditorZoom;
            Renderer.renderer.targetZoom = Renderer.defaultZoom;
            Renderer.camera.zoom = Renderer.renderer.targetZoom;
            Renderer.renderer.disabled = false;
            updateCategories();
            Grid.show(Grid.Type.EPISODE);
        } else {
            Grid.hideGrid();

        }
        if (InputController.instance != null) {
            // Editor input mode follows this overlay's visibility.
            InputController.instance.editorMode = visible;
        }

        // Test-level buttons are hidden in both cases. Only the first is null-checked, so the
        // second must exist whenever the first does.
        if (HUD.instance.testLevelSaveButton != null) {
            HUD.instance.testLevelSaveButton.setVisible(false);
            HUD.instance.completeTestLevelNoSaveButton.setVisible(false);
        }
        buttonGroup.uncheckAll();

    }

    private void saveButton() {
        // Placed in the top-right corner.
        saveButton = BaseScreen.createGameButton("gui", "ok", buttonWidth2, buttonWidth2, HUD.instance.getWidth() - buttonWidth2, HUD.instance.getHeight() - buttonWidth2);
        buttonGroup.add(saveButton);
        HUD.instance.addActor(saveButton);
        saveButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (saveButton.isChecked()) {
                } else {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The button is unchecked first. Then the grid is hidden, the episode is saved,
                // levels are reloaded, the editor is hidden and the episode list is shown with
                // false as its second argument.
                saveButton.setChecked(false);
                Grid.hideGrid();
                BubblesLevel.instance.save();
                Levels.instance.reloadLevels();
                setVisible(false);
                HUD.instance.episodesList.setVisible(true, false);

            }

        });
    }

    private void backButton() {
        // Placed in the top-left corner. Its release does what the save button does, but without
        // calling save or reloadLevels.
        backButton = BaseScreen.createGameButton("gui", "back", buttonWidth2, buttonWidth2, 0, HUD.instance.getHeight() - buttonWidth2);
        buttonGroup.add(backButton);
        HUD.instance.addActor(backButton);
        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (backButton.isChecked()) {
                } else {
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                backButton.setChecked(false);
                Grid.hideGrid();
                setVisible(false);
                HUD.instance.episodesList.setVisible(true, false);
            }

        });

    }

    private void eraserButton() {
        // Placed in the bottom-right corner. Listeners are cleared, so only the manual toggle in
        // touchDown changes its checked state.
        eraserButton = BaseScreen.createGameButton("gui", "eraser", buttonWidth2, buttonWidth2, HUD.hudWidth - buttonWidth2, 0);
        buttonGroup.add(eraserButton);
        HUD.instance.addActor(eraserButton);
        eraserButton.clearListeners();
        eraserButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (eraserButton.isChecked()) {
                    eraserButton.setChecked(false);
                } else {
                    eraserButton.setChecked(true);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // touchUp reads the state touchDown has just toggled. Turning the eraser on drops
                // the touched item, clears the level selection and the item strip, then enables
                // eraserMode. Turning it off clears the selection and disables eraserMode.
                if (eraserButton.isChecked()) {
                    if (InputController.instance.touchedEditorItem != null) {
                        InputController.instance.touchedEditorItem.unselect();
                    }
                    InputController.instance.touchedEditorItem = null;
                    InputController.instance.previousTouchedEditorItem = null;
                    BubblesLevel.instance.clearSelected();
                    itemsButtonGroup.uncheckAll();
                    BubblesLevel.instance.eraserMode = true;
                } else {
                    BubblesLevel.instance.clearSelected();
                    BubblesLevel.instance.eraserMode = false;
                }
            }

        });

    }

    private void newLevelButton() {
        // Placed at the bottom centre, where x = width / 2 - buttonWidth2 / 2.
        newLevelButton = BaseScreen.createGameButton("gui", "new", buttonWidth2, buttonWidth2, HUD.instance.getWidth() / 2 - buttonWidth2 / 2, 0);
        buttonGroup.add(newLevelButton);
        HUD.instance.addActor(newLevelButton);
        newLevelButton.clearListeners();
        newLevelButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The eraser is unchecked before newLevel runs, because newLevel only resets the
                // eraser mode on the level and not the button.
                eraserButton.setChecked(false);
                newLevel();
            }

        });

    }

    /**
     * Clears the eraser mode and every selection. It then hides the editor, which also turns off
     * editorMode and hides the grid, before creating the level, resizing bubbles and opening the
     * level editor. updateItems repeats the same steps for an item whose name contains "new".
     */
    public void newLevel() {
        BubblesLevel.instance.eraserMode = false;
        if (InputController.instance.touchedEditorItem != null) {
            InputController.instance.touchedEditorItem.unselect();
        }
        InputController.instance.touchedEditorItem = null;
        InputController.instance.previousTouchedEditorItem = null;
        BubblesLevel.instance.clearSelected();
        setVisible(false);
        BubblesLevel.instance.createNewLevel();
        BubblesManager.initLevelBubbleSize();
        HUD.instance.editLevel();

    }

    private void deleteEpisodeButton() {
        // Both delete buttons use the small buttonWidth. With a 720 px HUD they are 24 px square
        // at x 144 and y 684.
        deleteEpisodeButton = BaseScreen.createGameButton("gui", "delete", buttonWidth, buttonWidth, buttonWidth2 * 3, HUD.instance.getHeight() - buttonWidth * 1.5f);
        buttonGroup.add(deleteEpisodeButton);
        HUD.instance.addActor(deleteEpisodeButton);
        deleteEpisodeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The first press only swaps in the confirm button; nothing is deleted until that
                // button is released.
                confirmDelete = true;
                deleteEpisodeButton.setVisible(false);
                confirmDeleteEpisodeButton.setVisible(true);

            }

        });
        confirmDeleteEpisodeButton = BaseScreen.createGameButton("gui", "delete_confirm", buttonWidth, buttonWidth, buttonWidth2 * 3, HUD.instance.getHeight() - buttonWidth * 1.5f);
        buttonGroup.add(confirmDeleteEpisodeButton);
        HUD.instance.addActor(confirmDeleteEpisodeButton);
        confirmDeleteEpisodeButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                confirmDelete = false;
                // levelData is cleared. updateItems dereferences levelData, so it must not run
                // again until a new levelData is set. The episode list is then shown with true as
                // its second argument.
                BubblesLevel.instance.levelData = null;
                setVisible(false);
                HUD.instance.episodesList.setVisible(true, true);
            }

        });
    }

    private void itemCategoryList() {
        // Guarded so the panel and pane are added to the HUD only once.
        if (categoryPane != null) return;

        // Top-left alignment makes a short list of buttons start at the left edge instead of being
        // centred.
        categoryTable.align(Align.topLeft);
        categoryPanel.setWidth(HUD.instance.getWidth());
        categoryPanel.setHeight(buttonWidth3);
        categoryPanel.setY(buttonWidth3 * 2);
        HUD.instance.addActor(categoryPanel);

        categoryPane = new ScrollPane(categoryTable);
        // Disables vertical scrolling only, so the strip scrolls sideways.
        categoryPane.setScrollingDisabled(false, true);
        categoryPane.setWidth(HUD.instance.getWidth());
        categoryPane.setHeight(categoryPanel.getHeight());
        categoryPanel.addActor(categoryPane);

    }

    /**
     * Builds the item strip once, at y = buttonWidth3, between the category strip above and the
     * bottom button row below.
     */
    private void itemList() {

        if (itemPane != null) {
            return;
        }
        itemTable.align(Align.topLeft);
        itemsPanel.setWidth(HUD.instance.getWidth());
        itemsPanel.setHeight(buttonWidth3);
        itemsPanel.setY(buttonWidth3);
        HUD.instance.addActor(itemsPanel);

        itemPane = new ScrollPane(itemTable);
        itemPane.setScrollingDisabled(false, true);
        itemPane.setWidth(HUD.instance.getWidth());
        itemPane.setHeight(itemsPanel.getHeight());
        itemsPanel.addActor(itemPane);

    }

    /**
     * Runs from the constructor and from every setVisible(true), rebuilding the category buttons
     * each time. Old buttons leave the table with clearChildren.
     */
    private void updateCategories() {
        if (categories.isEmpty()) {
            categories.add("particle");
            categories.add("bubble_level");
            categories.add("bubble_episode");
        }
        categoryTable.clearChildren();
        categoryButtonGroup.clear();
        categoryPanel.setVisible(true);
        categoryGameButtons.clear();
        for (int i = 0; i < categories.size(); i++) {
            final String category = categories.get(i);
            String buttonName = "category_" + category;
            // Each icon is the "items" atlas region "category_" plus the category name, such as
            // "category_particle". The button value holds the bare name, which selectItem matches
            // against.
            final GameButton button = BaseScreen.createGameButton("items", buttonName, buttonWidth3, buttonWidth3, 0, 0);
            categoryButtonGroup.add(button);
            categoryGameButtons.add(button);
            button.value = category;
            button.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Touching a category turns the eraser and every toolbar button off.
                    eraserButton.setChecked(false);
                    BubblesLevel.instance.eraserMode = false;
                    buttonGroup.uncheckAll();
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                    // Releasing a category drops the touched item and the level selection, then
                    // rebuilds the item strip for that category outside test mode.
                    if (InputController.instance.touchedEditorItem != null) {
                        InputController.instance.touchedEditorItem.unselect();
                        InputController.instance.touchedEditorItem = null;
                    }
                    BubblesLevel.instance.clearSelected();
                    updateItems(category, false);
                }

            });
            categoryTable.add(button).width(buttonWidth3).height(buttonWidth3);
        }
        categoryButtonGroup.uncheckAll();
    }

    /**
     * Collects candidate names, keeps those whose derived category equals selectedCategory, and
     * builds one button per name with a listener that selects the item on the level. If
     * selectedCategory is null, no name matches and the strip is left empty without error.
     */
    public void updateItems(String selectedCategory, boolean testLevel) {
        GameButton selectedGameButton = null; //to select bg
        itemsPanel.setVisible(true);
        itemsGameButtons.clear();
        itemTable.clearChildren();
        itemsButtonGroup.clear();
        itemNames.clear();
        if (itemNames.isEmpty()) {
            for (int i = 0; i < itemAtlas.getRegions().size; i++) {
                TextureAtlas.AtlasRegion r = itemAtlas.getRegions().get(i);
                // Keeps gui regions whose name either lacks "bubble_" or contains "episode", but
                // never those containing "category_". "bubble_episode_static" is kept, while a
                // plain "bubble_" name without "episode" is skipped.
                if (!r.name.contains("bubble_") || r.name.contains("episode")) {
                    if (!r.name.contains("category_")) {
                        itemNames.add(r.name);
                    }
                }
            }
            Levels.reloadNewLevels();
            List<Integer> testLevels = new ArrayList<Integer>();
            // Starts from the ids of the new levels that Levels.reloadNewLevels has just loaded.
            for (LevelData l : Levels.newLevelDatas) {
                testLevels.add(l.id);
            }
            // levels deleted from the episode become available again, placed ones are hidden
            for (EditorItem item : BubblesLevel.instance.editorItems) {
                // Items whose name lacks "bubble" carry a level id as their name, which is parsed
                // as an Integer.
                if (!item.name.contains("bubble")) {
                    Integer id = Integer.valueOf(item.name);
                    if (item.deleted) {
                        if (!testLevels.contains(id)) {
                            testLevels.add(id);
                        }
                    } else {
                        if (testLevels.contains(id)) {
                            // id is an Integer object, so this calls List.remove(Object) and
                            // removes the value rather than an index.
                            testLevels.remove(id);
                        }
                    }
                }
            }

            for (Integer level : testLevels) {
                // Each remaining id becomes a name such as "bubble_level_7".
                itemNames.add("bubble_level_" + level.toString());
            }
        }

        for (int i = 0; i < itemNames.size(); i++) {
            // The category is the first "_" segment, or the first two when the first is "bubble".
            // "bubble_level_7" gives the category "bubble_level" and the item name "7";
            // "particle_x" gives "particle".
            String itemsSplit[] = itemNames.get(i).split("_");
            String itemCategory = itemsSplit[0];
            if (itemCategory.equals("bubble")) {
                itemCategory = itemCategory + "_" + itemsSplit[1];
            }
            String levelItemName = itemNames.get(i);

            if (itemCategory != null && itemCategory.startsWith("bubble_level")) {
                levelItemName = itemNames.get(i).split("_")[2];

                // A level that is placed in the episode and not deleted gets no button.
                boolean existInEpisode = false;
                for (EditorItem item : BubblesLevel.instance.editorItems) {
                    if (!item.deleted) {
                        if (item.name.equals(levelItemName)) {
                            existInEpisode = true;
                            break;
                        }
                    }
                }
                if (existInEpisode) {
                    continue;
                }
            }
            final String itemName = levelItemName;

            final String category = itemCategory;
            if (!itemCategory.equals(selectedCategory)) {
                continue;
            }
            GameButton createdButton;
            if (selectedCategory != null && selectedCategory.startsWith("bubble_level")) {
                if (!itemName.contains("new")) {
                    try {
                        // Level thumbnails are tried from "episodes/0", then from "episodes/" plus
                        // the current episode id, and finally from the gui "green_circle" region.
                        // Names containing "new" come from the gui atlas, and every other category
                        // comes from the "items" atlas.
                        createdButton = BaseScreen.createGameButtonNoAtlas("episodes/0", itemName, buttonWidth, buttonWidth, 0, 0);
                    } catch (Exception e) {
                        try {
                            createdButton = BaseScreen.createGameButtonNoAtlas("episodes/" + BubblesLevel.episodeID, itemName, buttonWidth, buttonWidth, 0, 0);
                        } catch (Exception ex) {
                            createdButton = BaseScreen.createGameButton("gui", "green_circle", buttonWidth, buttonWidth, 0, 0);
                        }
                    }
                } else {
                    createdButton = BaseScreen.createGameButton("gui", itemName, buttonWidth3, buttonWidth3, 0, 0);
                }
            } else {
                createdButton = BaseScreen.createGameButton("items", itemName, buttonWidth3, buttonWidth3, 0, 0);
            }
            // A null button returns from the whole method. Later items are then not added, and the
            // final check and auto-select steps are skipped.
            if (createdButton == null) {
                return;
            }
            final GameButton itemButton = createdButton;
            itemButton.value = itemName;
            boolean selected = false;
            // The item matching the level's current background or particle is remembered, so it is
            // shown as checked once the strip is built.
            if ("bgepisode".equals(itemCategory) && itemName.equals(BubblesLevel.instance.levelData.background)) {
                selected = true;
            }
            if ("particle".equals(itemCategory) && itemName.equals(BubblesLevel.instance.levelData.particle)) {
                selected = true;
            }
            if (selected) {
                selectedGameButton = itemButton;
            }
            itemsButtonGroup.add(itemButton);
            // Listeners are cleared so that only the listener below controls selection.
            itemButton.clearListeners();
            itemsGameButtons.add(itemButton);
            itemButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    buttonGroup.uncheckAll();
                    BubblesLevel.instance.eraserMode = false;
                    BubblesLevel.instance.clearSelected();
                    // Pressing an already checked bubble item unchecks it and drops the touched
                    // item. Returning false means this press gets no touchUp call.
                    if (itemButton.isChecked() && category.startsWith("bubble")) {
                        itemButton.setChecked(false);
                        itemsButtonGroup.uncheckAll();
                        if (InputController.instance.touchedEditorItem != null) {
                            InputController.instance.touchedEditorItem.unselect();
                        }
                        InputController.instance.touchedEditorItem = null;
                        return false;
                    } else {
                        if (InputController.instance.touchedEditorItem != null) {
                            InputController.instance.touchedEditorItem.unselect();
                        }
                        itemButton.setChecked(true);
                    }
                    return true;
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // An unchecked button clears the level's selected item. In a test level with a
                    // loaded gun bubble, the bubble instead takes the item's name and its "items"
                    // texture.
                    if (!itemButton.isChecked()) {
                        BubblesLevel.instance.selectedItem = null;
                    } else {
                        if (testLevel && BubbleGun.instance != null && BubbleGun.instance.bubble != null) {
                            BubbleGun.instance.bubble.name = itemButton.value;
                            BubbleGun.instance.bubble.textureRegion = Assets.getTextureRegion("items", BubbleGun.instance.bubble.name);
                        } else {
                            eraserButton.setChecked(false);
                            BubblesLevel.instance.eraserMode = false;
                            // A "new" item takes the same steps as newLevel: clear selections,
                            // hide the editor, create the level and open the level editor.
                            if (itemName.contains("new")) {
                                if (InputController.instance.touchedEditorItem != null) {
                                    InputController.instance.touchedEditorItem.unselect();
                                }
                                InputController.instance.touchedEditorItem = null;
                                InputController.instance.previousTouchedEditorItem = null;
                                BubblesLevel.instance.clearSelected();
                                setVisible(false);
                                BubblesLevel.instance.createNewLevel();
                                BubblesManager.initLevelBubbleSize();
                                HUD.instance.editLevel();
                            } else {
                                // Both branches select on the level; the only difference is
                                // unselecting the currently touched item first.
                                if (InputController.instance.touchedEditorItem == null) {
                                    BubblesLevel.instance.selectItem(category, itemButton.value);
                                } else {
                                    InputController.instance.touchedEditorItem.unselect();
                                    BubblesLevel.instance.selectItem(category, itemButton.value);
                                }
                            }
                        }
                    }
                }

            });
            itemTable.add(itemButton).width(buttonWidth3).height(buttonWidth3);
        }
        // Unchecks everything and then rechecks the remembered background or particle button.
        itemsButtonGroup.uncheckAll();
        if (selectedGameButton != null) {
            selectedGameButton.setChecked(true);
        }
        // When the episode category yields exactly one button, it is checked and selected on the
        // level at once.
        if (itemsGameButtons.size() == 1 && selectedCategory.startsWith("bubble_episode")) {
            itemsGameButtons.get(0).setChecked(true);
            BubblesLevel.instance.selectItem(selectedCategory, itemsGameButtons.get(0).value);
        }

    }

    public void selectItem(EditorItem item) {
        // Forwards the item's category and name to the string overload.
        selectItem(item.category, item.name);
    }

    /**
     * Syncs the strips with a selection made elsewhere. The category button whose value matches is
     * checked and its items rebuilt. The item button whose value matches itemName is checked; for
     * levels that value is the bare id, such as "7". The choice is then passed to the level. If no
     * category matches, the item search runs over the buttons already shown.
     */
    public void selectItem(final String category, final String itemName) {
        itemsButtonGroup.uncheckAll();
        categoryButtonGroup.uncheckAll();
        for (GameButton catB : categoryGameButtons) {
            if (catB.value.equals(category)) {
                catB.setChecked(true);
                updateItems(category, false);
                break;
            }
        }
        for (GameButton itemB : itemsGameButtons) {
            if (itemB.value.equals(itemName)) {
                itemB.setChecked(true);
                break;
            }
        }
        BubblesLevel.instance.selectItem(category, itemName);
    }

    public void unselectItem(EditorItem item) {
        // The level selection is cleared only if a shown item button carries the item's name.
        for (GameButton itemB : itemsGameButtons) {
            if (itemB.value.equals(item.name)) {
                BubblesLevel.instance.clearSelected();
                itemB.setChecked(false);
                break;
            }
        }
    }

    /**
     * A null id is ignored. If an episode item already has this id as its name, deleted or not, it
     * becomes the previous touched item and is selected directly. Otherwise the id is selected
     * from the "bubble_level" strip.
     */
    public void selectLevel(Integer levelID) {
        if (levelID == null) {
            return;
        }
        for (EditorItem e : BubblesLevel.instance.editorItems) {
            if (e.name.equals(String.valueOf(levelID))) {
                InputController.instance.previousTouchedEditorItem = e;
                e.select();
                return;
            }
        }
        selectItem("bubble_level", String.valueOf(levelID));
    }

}
