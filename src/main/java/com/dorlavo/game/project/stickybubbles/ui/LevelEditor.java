package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;
import com.dorlavo.game.project.stickybubbles.object.Grid;

import java.util.ArrayList;
import java.util.List;

public class LevelEditor extends Actor {

    /**
     * Parent of the category scroll pane; updateCategories and setVisible show or hide the whole
     * category strip through this group.
     */
    WidgetGroup categoryPanel = new WidgetGroup();
    ScrollPane categoryPane;
    final Table categoryTable = new Table();
    /**
     * Checked state of the item strip: one item at most in normal use, widened to 100 while random
     * colouring is on so that several colours can be picked at once.
     */
    ButtonGroup<GameButton> itemsButtonGroup = new ButtonGroup<>();
    /**
     * Holds the rotate, size, confirm and random-colour buttons built in detailsPanel; setVisible
     * empties it along with detailsGameButtons.
     */
    ButtonGroup detailsButtonGroup = new ButtonGroup();
    Vector2 headerPosition = new Vector2();
    Vector2 headerSize = new Vector2();

    Image headerImage = new Image();
    Image footerImage = new Image();
    Vector2 footerPosition = new Vector2();
    Vector2 footerSize = new Vector2();


    /**
     * Scratch size shared by widthLabel and heightLabel when they are first built.
     */
    Vector2 labelSize = new Vector2();
    /**
     * Group for the bar buttons; the constructor lowers its minimum check count to zero so the
     * eraser can be toggled off, and setVisible ends by unchecking all of it.
     */
    ButtonGroup buttonGroup = new ButtonGroup();

    private GameButton backButton;
    private GameButton testPlayButton;
    private GameButton saveButton;
    private GameButton deleteLevelButton;
    private GameButton eraserButton;
    private GameButton confirmDeleteLevelButton;
    private GameButton randomLevelButton;


    int pointsStep = 1;
    GameTimer pointsTimer = new GameTimer(100);
    GameTimer pointsStepTimer = new GameTimer(2000);
    GameButton completeTestLevelNoSaveButton;
    GameButton testLevelSaveButton;

    ImageButton restartButton;
    private int buttonWidth;
    private int buttonWidth2;
    private int buttonWidth3;


    /**
     * True between the first tap on the delete button and the confirming tap; both setVisible and
     * the confirm action put it back to false.
     */
    boolean confirmDelete = false;

    /**
     * Sizes follow the HUD height: buttonWidth is a thirtieth, buttonWidth2 a fourteenth and
     * buttonWidth3 a fifteenth, truncated to int. For a HUD 1500 high that gives 50, 107 and 100.
     * The editor adds itself to the HUD before any widget is built, so it sits below the bars and
     * buttons in draw order.
     */
    public LevelEditor() {
        HUD.instance.addActor(this);
        buttonWidth = (int) (HUD.instance.getHeight() / 30);
        buttonWidth2 = (int) (HUD.instance.getHeight() / 14);
        buttonWidth3 = (int)(HUD.instance.getHeight() / 15);
        header = Assets.getTextureRegion("gui","dialog_bg");
        footer = Assets.getTextureRegion("gui","dialog_bg");
        // The header spans the full HUD width at the very top and is buttonWidth2 high.
        headerSize.set(HUD.hudWidth,buttonWidth2);
        headerPosition.set(HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);
        footerSize.set(HUD.hudWidth,buttonWidth2 * 4);
        footerPosition.set(HUD.hudWidth / 2 - buttonWidth2 + footerSize.x / 2, footerSize.y/2);
        headerPosition.set(HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);
        // ButtonGroup's default minimum check count is one, which checks the first button added
        // and refuses to uncheck the last checked one; zero lets these groups sit with nothing
        // selected.
        itemsButtonGroup.setMinCheckCount(0);
        detailsButtonGroup.setMinCheckCount(0);
        buttonGroup.setMinCheckCount(0);
        // Build order matters: itemList ends by calling detailsPanel, which creates the detail
        // buttons and both labels, and setVisible below touches the bar, delete, test and restart
        // buttons, so all of them must exist before it runs.
        headerPanel();
        backButton();
        deleteLevelButton();
        testPlayButton();
        saveButton();
        itemCategoryList();
        itemList();
        testLevelSaveButton();
        completeTestLevelNoSaveButton();
        restartButton();
        updateCategories();
        eraserButton();

        // Starts hidden; the overridden setVisible also resets every widget and the level's edit
        // flags.
        setVisible(false);
    }
    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public Label widthLabel;
    /**
     * Built lazily and only once, so a second call from detailsPanel keeps the existing label. The
     * initial text is replaced with "3" or "2" by updateDetailsPanel before a model is placed.
     */
    private void widthLabel() {
        if (widthLabel != null) return;

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = BubblesManager.getFont();
        labelStyle.fontColor = Color.GREEN;

        widthLabel = new Label("10",labelStyle);
        labelSize.set(HUD.hudWidth / 4, buttonWidth);
        widthLabel.setSize(labelSize.x, labelSize.y);
        widthLabel.setPosition(buttonWidth * 1.5f,0f);
        widthLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALL));
    }

    Label heightLabel;
    /**
     * Same as widthLabel but for the box model's height; only level_model_box shows it.
     */
    private void heightLabel() {
        if (heightLabel != null) return;

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = BubblesManager.getFont();
        labelStyle.fontColor = Color.GREEN;

        heightLabel = new Label("10",labelStyle);
        labelSize.set(HUD.hudWidth / 4, buttonWidth);
        heightLabel.setSize(labelSize.x, labelSize.y);
        heightLabel.setPosition(buttonWidth * 1.5f,0f);
        heightLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALL));
    }




    /**
     * Parses the label as an integer and clamps it to 1..9999, so "0" gives 1 and "12345" gives
     * 9999. Text that is not a number lands in the empty catch and returns the starting value 0,
     * which is not clamped.
     */
    public Integer getValue(Label label) {
        Integer result = 0;

        try {
            result = Integer.valueOf(label.getText().toString());
            if (result < 1) result = 1;
            if (result > 9999) result = 9999;
        } catch (Exception e) {
        }

        return result;
    }

    private TextureRegion header;
    private TextureRegion footer;
    /**
     * Both bars stretch the gui atlas region dialog_bg. The header is buttonWidth2 high at the
     * top, and the footer is four times that high at the bottom, both full width. With a HUD 1500
     * high the footer covers 0..428, behind the detail, item and category strips.
     */
    private void headerPanel() {

        headerImage.setScaling(Scaling.stretch);
        headerImage.setPosition( HUD.hudWidth / 2 - headerSize.x / 2, HUD.hudHeight - headerSize.y);
        headerImage.setSize(HUD.hudWidth, buttonWidth2);
        TextureRegionDrawable headerDrawable = new TextureRegionDrawable(header);
        headerImage.setDrawable(headerDrawable);
        HUD.instance.addActor(headerImage);
        headerImage.clearListeners();
        // Returning true from touchDown marks the touch as handled, so taps on the bar are
        // absorbed by the stage instead of reaching whatever lies under it.
        headerImage.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

        });

        footerImage.setScaling(Scaling.stretch);
        footerImage.setPosition( HUD.hudWidth / 2 - footerSize.x / 2, 0);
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
        itemsPanel.setVisible(visible);
        detailsPanel.setVisible(visible);
        eraserButton.setVisible(visible);
        eraserButton.setChecked(false);
        deleteLevelButton.setVisible(false);
        deleteLevelButton.setChecked(false);
        testPlayButton.setVisible(visible);
        testPlayButton.setChecked(false);
        headerImage.setVisible(visible);
        footerImage.setVisible(visible);
        backButton.setVisible(visible);
        restartButton.setVisible(false);
        completeTestLevelNoSaveButton.setVisible(false);
        testLevelSaveButton.setVisible(false);

        confirmDelete = false;
        confirmDeleteLevelButton.setVisible(false);


        itemTable.clearChildren();
        itemsButtonGroup.clear();
        detailsButtonGroup.clear();
        itemsGameButtons.clear();
        detailsGameButtons.clear();
        itemsPanel.setVisible(false);
        detailsPanel.setVisible(false);

        // Showing or leaving the editor ends test play: the eraser is switched off and a running
        // test level is turned back into a normal one.
        if (BubblesLevel.instance != null) {
            BubblesLevel.instance.eraserMode = false;
            if (BubblesLevel.instance.testLevel) {
                BubblesLevel.instance.testLevel = false;
                BubblesLevel.instance.doNotLoadLevelState = false;
            }
        }

        // Opening the editor rebuilds the category strip for the current theme and sets the editor
        // zoom on the renderer's default, its target and the camera itself.
        if (visible) {
            updateCategories();
            Grid.show(Grid.Type.EDITOR);
            Renderer.defaultZoom = Renderer.levelEditorZoom;
            Renderer.renderer.targetZoom = Renderer.defaultZoom;
            Renderer.camera.zoom = Renderer.renderer.targetZoom;
        } else {
            Grid.hideGrid();
        }

        // The input controller may not exist yet when the editor is first built in the
        // constructor.
        if (InputController.instance != null) InputController.instance.editorMode = visible;

        if (HUD.instance.testLevelSaveButton != null) {
            HUD.instance.testLevelSaveButton.setVisible(false);
            HUD.instance.completeTestLevelNoSaveButton.setVisible(false);
        }

        buttonGroup.uncheckAll();
    }

    /**
     * Top-right confirm button. On release the editor is hidden first, which also clears the
     * test-level flags, then the level is saved, its id is kept as the level to select, and the
     * HUD returns to the episode level view.
     */
    private void saveButton() {
        saveButton = BaseScreen.createGameButton("gui", "ok", buttonWidth2, buttonWidth2, HUD.instance.getWidth() - buttonWidth2, HUD.instance.getHeight() - buttonWidth2);
        buttonGroup.add(saveButton);
        HUD.instance.addActor(saveButton);

        saveButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                saveButton.setChecked(false);
                Grid.hideGrid();
                setVisible(false);
                BubblesLevel.instance.save();
                BubblesLevel.instance.selectLevelID = BubblesLevel.instance.levelData.id;
                HUD.instance.editEpisodeLevel();
            }
        });
    }

    /**
     * Top-left button that leaves without saving: it restores the episode bubble size, drops any
     * test state and returns to the episode level view, keeping the current level selected.
     */
    private void backButton() {
        backButton = BaseScreen.createGameButton("gui", "back", buttonWidth2, buttonWidth2, 0, HUD.instance.getHeight() - buttonWidth2);
        buttonGroup.add(backButton);
        HUD.instance.addActor(backButton);

        backButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                BubblesManager.initEpisodeBubbleSize();
                backButton.setChecked(false);
                if (BubblesLevel.instance != null && BubblesLevel.instance.testLevel) {
                    BubblesLevel.instance.testLevel = false;
                    BubblesLevel.instance.doNotLoadLevelState = false;
                }
                Grid.hideGrid();
                setVisible(false);
                BubblesLevel.instance.selectLevelID = BubblesLevel.instance.levelData.id;
                HUD.instance.editEpisodeLevel();
            }
        });
    }

    /**
     * The eraser is a twentieth of the HUD height, 75 for a HUD 1500 high, and sits in the
     * bottom-right corner. Listeners already on the button are removed first, so its checked state
     * is flipped only by the touchDown below.
     */
    private void eraserButton() {
        float eraserButtonWidth =(int)(HUD.instance.getHeight() / 20);
        eraserButton = BaseScreen.createGameButton("gui", "eraser", eraserButtonWidth, eraserButtonWidth, HUD.hudWidth - buttonWidth2, 0);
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
                // The level's eraser mode mirrors the button, and every item and detail button is
                // unchecked so no placement tool stays selected while erasing.
                BubblesLevel.instance.eraserMode  = eraserButton.isChecked();
                for (GameButton gameButton : itemsGameButtons) {
                    gameButton.setChecked(false);
                }
                for (GameButton gameButton : detailsGameButtons) {
                    gameButton.setChecked(false);
                }
            }
        });
    }

    /**
     * Deletion takes two taps: the first hides this button and shows the confirm button in the
     * same spot, buttonWidth2 * 2 from the left and 1.5 * buttonWidth below the top.
     */
    private void deleteLevelButton() {
        deleteLevelButton = BaseScreen.createGameButton("gui", "delete", buttonWidth, buttonWidth, buttonWidth2 * 2 , HUD.instance.getHeight() - buttonWidth * 1.5f);
        buttonGroup.add(deleteLevelButton);
        HUD.instance.addActor(deleteLevelButton);
        deleteLevelButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                confirmDelete = true;
                deleteLevelButton.setVisible(false);
                confirmDeleteLevelButton.setVisible(true);
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });

        confirmDeleteLevelButton = BaseScreen.createGameButton("gui", "delete_confirm",  buttonWidth, buttonWidth, buttonWidth2 * 2, HUD.instance.getHeight() - buttonWidth * 1.5f);
        buttonGroup.add(confirmDeleteLevelButton);
        HUD.instance.addActor(confirmDeleteLevelButton);
        confirmDeleteLevelButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Deletion is carried out by setting the level's levelData to null before the
                // editor is hidden and the HUD goes back to the episode level view; nothing is
                // saved here.
                confirmDelete = false;
                Grid.hideGrid();
                BubblesLevel.instance.levelData = null;

                setVisible(false);
                HUD.instance.editEpisodeLevel();
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    /**
     * Centred top button that starts a test play of the level being edited.
     */
    private void testPlayButton() {
        testPlayButton = BaseScreen.createGameButton("gui", "resume", buttonWidth2, buttonWidth2, HUD.instance.getWidth() / 2 - buttonWidth2 / 2, HUD.instance.getHeight() - buttonWidth2);
        buttonGroup.add(testPlayButton);
        HUD.instance.addActor(testPlayButton);
        testPlayButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // setVisible(false) resets testLevel to false, so the test flags have to be set
                // after it, not before.
                setVisible(false);
                // As a level opened from the map, the test play starts fresh, not from a saved state.
                LevelState.delete();
                BubblesLevel.instance.testLevel = true;
                // The level is flagged for saving and restarted, and the back and restart test
                // controls are shown while the save control stays hidden.
                BubblesLevel.instance.save = true;
                BubblesLevel.instance.restart();
                setVisibleTestLevelControls(true);

            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    ScrollPane itemPane;
    WidgetGroup itemsPanel = new WidgetGroup();
    final Table itemTable = new Table();
    /**
     * During test play, the back and restart buttons follow the argument while the save button is
     * always hidden; it appears only through setVisiblePointsControl(true).
     */
    public void setVisibleTestLevelControls(boolean visible) {
        setVisiblePointsControl(false);
        completeTestLevelNoSaveButton.setVisible(visible);
        testLevelSaveButton.setVisible(false);
        restartButton.setVisible(visible);
    }
    public void setVisiblePointsControl(boolean visible) {
        testLevelSaveButton.setVisible(visible);
    }

    /**
     * Built once, guarded by categoryPane. With w a twentieth of the HUD height, the strip sits at
     * y = 3w + 0.85 * buttonWidth3 and is buttonWidth3 high: for a HUD 1500 high, y = 225 + 85 =
     * 310, just above the item strip at 225..300.
     */
    private void itemCategoryList() {
        if (categoryPane != null) return;
        float width = 0f;

        width =(int)(HUD.instance.getHeight() / 20);
        categoryGameButtons.clear();
        categoryTable.align(Align.topLeft );
        categoryPanel.setWidth(HUD.instance.getWidth());
        categoryPanel.setHeight(buttonWidth3);
        categoryPanel.setY(width * 3 + buttonWidth3 * 0.85f);
        HUD.instance.addActor(categoryPanel);

        categoryPane = new ScrollPane(categoryTable);
        // Only vertical scrolling is disabled, so a long row of buttons scrolls sideways.
        categoryPane.setScrollingDisabled(false, true);
        categoryPane.setWidth(HUD.instance.getWidth());
        categoryPane.setHeight(categoryPanel.getHeight());

        categoryPanel.addActor(categoryPane);
    }

    /**
     * Built once, guarded by itemPane. The strip is a twentieth of the HUD height tall and sits
     * three of those above the bottom, 225..300 for a HUD 1500 high. Building the details strip
     * here is what creates the detail buttons and labels that setVisible and updateDetailsPanel
     * rely on.
     */
    private void itemList() {
        if (itemPane != null) return;
        float width = 0f;

        width =(int)(HUD.instance.getHeight() / 20);
        itemTable.align(Align.topLeft );
        itemsPanel.setWidth(HUD.instance.getWidth());
        itemsPanel.setHeight(width);
        itemsPanel.setY(width * 3);
        HUD.instance.addActor(itemsPanel);

        itemPane = new ScrollPane(itemTable);
        itemPane.setScrollingDisabled(false, true);
        itemPane.setWidth(HUD.instance.getWidth());
        itemPane.setHeight(itemsPanel.getHeight());

        itemsPanel.addActor(itemPane);

        detailsPanel(false);
    }


    List<String> categories = new ArrayList<>();
    /**
     * Theme name such as theme_bubble_x; it decides which colour category appears in the category
     * strip and which backgrounds are offered. Null counts as bubble_simple.
     */
    public String theme;
    private void changeTheme() {
    }

   /**
    * Set by tapping an item: a colour name goes here, a core name goes to selectedCore, and both
    * are cleared first, so at most one of them holds a value after a tap.
    */
   public String selectedColor;
    public String selectedCore;

    /**
     * Fetched once per editor; both the category strip and the item strip scan its regions by
     * name.
     */
    TextureAtlas itemAtlas = Assets.getAtlas("gui");
    /**
     * The list is cleared on every call, so the isEmpty check always passes and the categories are
     * rebuilt each time. Fixed entries particle and level_model come first, then one entry per gui
     * region named category_bubble_..., then bubble_core.
     */
    private void updateCategories() {
        categories.clear();
        if (categories.isEmpty()) {
            categories.add("particle");
            categories.add("level_model");
            String category;

            for (int i = 0; i < itemAtlas.getRegions().size; i++) {
                TextureAtlas.AtlasRegion item = itemAtlas.getRegions().get(i);
                if (item.name.contains("episode")) continue;
                if (item.name.contains("level")) continue;
                if (item.name.contains("core")) continue;
                if (item.name.startsWith("category_bubble_")) {
                    // The second and third underscore parts form the category, so a region
                    // category_bubble_glass gives bubble_glass.
                    category = item.name.split("_")[1]+ "_" + item.name.split("_")[2];
                    categories.add(category);
                }
            }
            categories.add("bubble_core");
        }

        categoryTable.clearChildren();
        categoryButtonGroup.clear();
        categoryPanel.setVisible(true);
        categoryGameButtons.clear();
        for (int i = 0; i < categories.size(); i++) {
            String category = categories.get(i);
            // Of the colour categories, only the one for the current theme gets a button:
            // bubble_simple when theme is null, otherwise the category whose "theme_" form equals
            // theme, such as bubble_glass for theme_bubble_glass. particle, level_model and
            // bubble_core fail this test and always get a button.
            if (!category.contains("level") && !category.contains("episode") && !category.contains("core") && category.startsWith("bubble_")) {
                if (theme == null || theme.equals("theme_" + category)) {

                } else {
                    continue;
                }

                if (theme == null) {
                    if (!"theme_bubble_simple".equals("theme_" + category)) continue;
                } else {
                    if (!theme.equals("theme_" + category)) continue;
                }

            }
            // The button image is the items atlas region named category_ followed by the category,
            // and the category string is kept in value so selectItem can match it later.
            GameButton categoryButton = BaseScreen.createGameButton("items", "category_" + category, buttonWidth3, buttonWidth3, 0f, 0f);
            categoryButtonGroup.add(categoryButton);
            categoryGameButtons.add(categoryButton);
            categoryButton.value = category;
            categoryButton.addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    eraserButton.setChecked(false);
                    for (GameButton gameButton: itemsGameButtons) {
                        gameButton.setChecked(false);
                    }
                    if (InputController.instance.touchedEditorItem != null)
                        InputController.instance.touchedEditorItem.unselect();
                    InputController.instance.touchedEditorItem = null;
                    BubblesLevel.instance.eraserMode = false;
                    return true;
                }
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // The item strip goes back to single selection before it is refilled, in case
                    // random colouring had widened it. A pending draft shape is erased because its
                    // model item is no longer selected.
                    itemsButtonGroup.setMaxCheckCount(1);
                    itemsButtonGroup.setMinCheckCount(0);
                    itemsButtonGroup.uncheckAll();
                    clearDraftModel();
                    updateItems(category, false);


                    detailsPanel.setVisible(false);
                    // Only colour categories show the details strip, and there it carries the
                    // random-colour tools.
                    if (isBubbleColorCategory(category)) {
                        detailsPanel.setVisible(true);
                        updateDetailsPanel(category);
                    }
                    InputController.instance.touchedEditorItem = null;
                    BubblesLevel.instance.selectedItem = null;
                }
            });
            categoryTable.add(categoryButton).width(buttonWidth3).height(buttonWidth3);
        }

        categoryButtonGroup.uncheckAll();
    }

    /**
     * True for strings with bubble_ that mention neither core, level nor episode: bubble_glass
     * passes, bubble_core and level_model do not. Colour item names such as bubble_glass_red pass
     * as well.
     */
    boolean isBubbleColorCategory(String category) {
        return (!category.contains("episode") && !category.contains("level") && !category.contains("core") && category.contains("bubble_"));
    }



    /**
     * Scratch vectors reused by placeDraftModel so that moving a draft allocates nothing.
     */
    Vector2 tmp2V = new Vector2();
    Vector2 tmp2V2 = new Vector2();

    /**
     * Category buttons in strip order, searched by selectItem to check the right one.
     */
    List<GameButton> categoryGameButtons = new ArrayList<>();



    List<GameButton> itemsGameButtons = new ArrayList<>();
    /**
     * Rebuilds the item strip from every items-atlas region whose derived category equals the one
     * given. With testLevel true, names containing static are left out. After filling, only the
     * button that matches the level's current background, particle or theme is left checked.
     */
    public void updateItems(String category, boolean testLevel) {
        itemsPanel.setVisible(true);

        itemTable.clearChildren();
        itemsButtonGroup.clear();
        itemsGameButtons.clear();
        float width;


        width =(int)(HUD.instance.getHeight() / 20);
        GameButton checkedGameButton = null;
        for (int i = 0; i < itemAtlas.getRegions().size; i++) {
            TextureAtlas.AtlasRegion item = itemAtlas.getRegions().get(i);
            // A region's category is its first underscore part, plus the second when the name
            // holds bubble_ or level_ but not theme_. So bubble_glass_red gives bubble_glass,
            // bubble_core_x gives bubble_core, level_model_box gives level_model and
            // theme_bubble_glass gives theme.
            String itemCategory = item.name.split("_")[0];
            if (!item.name.contains("theme_") && (item.name.contains("bubble_") || item.name.contains("level_"))) itemCategory  += "_" + item.name.split("_")[1];
            // Backgrounds are filtered further: names with more than three parts are skipped, and
            // the second part must contain common or, prefixed with bubble_, equal the theme
            // category. bg_glass_1 therefore shows only while the theme category is bubble_glass.
            if (itemCategory.equals("bg")) {
                String bgTheme = item.name.split("_")[1];
                if (item.name.split("_").length > 3 )continue;
                if (!bgTheme.contains("common") && !("bubble_" + bgTheme).equals(getThemeCategory())) continue;
            }
            if (itemCategory.equals(category)) {
                if (testLevel) {
                    if (item.name.contains("static")) continue;
                }
                GameButton itemButton = BaseScreen.createGameButton("items", item.name, width, width, 0f, 0f);
                itemButton.value = item.name;
                itemsGameButtons.add(itemButton);
                // Remembers the button for the level's current background, particle or theme so it
                // can be checked after the group is cleared below.
                if ("bg".equals(itemCategory) && item.name.equals(BubblesLevel.instance.levelData.background)) checkedGameButton = itemButton;
                if ("particle".equals(itemCategory) && item.name.equals(BubblesLevel.instance.levelData.particle)) checkedGameButton = itemButton;
                checkedGameButton = "theme".equals(itemCategory) && item.name.equals(BubblesLevel.instance.levelData.theme) ? itemButton : checkedGameButton;
                itemsButtonGroup.add(itemButton);
                itemButton.clearListeners();
                itemButton.addListener(new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only level items can be unchecked by tapping them again; any other item
                        // is simply checked.
                        if (itemButton.isChecked() && category.startsWith("level")) {
                            itemButton.setChecked(false);
                            itemsButtonGroup.uncheckAll();
                        } else {
                            itemButton.setChecked(true);
                        }
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        // An unchecked item ends placement: board items still selected are
                        // unselected, the draft is erased, and the details strip is hidden unless
                        // it holds the colour tools.
                        if (!itemButton.isChecked()) {
                            BubblesLevel.instance.selectedItem = null;
                            for (EditorItem editorItem : BubblesLevel.instance.editorItems) {
                                if (editorItem.selected) {
                                    editorItem.unselect();
                                    InputController.instance.touchedEditorItem = null;
                                }
                            }
                            clearDraftModel();
                            if (!isBubbleColorCategory(category)) {
                                detailsPanel.setVisible(false);
                            }
                            return;
                        }

                        // During test play, tapping a colour renames the bubble loaded in the gun
                        // and reloads its texture instead of changing the editor's selection.
                        if (testLevel && BubbleGun.instance != null && BubbleGun.instance.bubble != null) {
                            BubbleGun.instance.bubble.name = item.name;
                            BubbleGun.instance.bubble.textureRegion = Assets.getTextureRegion("items", BubbleGun.instance.bubble.name);
                        } else {
                            InputController.instance.clearDraftModel();
                            eraserButton.setChecked(false);
                            BubblesLevel.instance.eraserMode = false;
                            selectedColor = null;
                            selectedCore = null;
                            // Core names also start with bubble_, so the core test has to come
                            // before the colour test.
                            if (itemButton.value.contains("bubble_core")) {
                                selectedCore = itemButton.value;
                            } else if (itemButton.value.startsWith("bubble_")) {
                                selectedColor = itemButton.value;
                            } else {

                                // Anything that is neither a colour nor a core becomes the level's
                                // selected item. A model item also erases any earlier draft and
                                // opens its size and rotation controls.
                                BubblesLevel.instance.selectItem(category, itemButton.value);
                                if (itemButton.value.contains("level_model")) {
                                    if (!draftLevelModel.isEmpty()) {
                                        for (EditorItem modelItem : draftLevelModel) {
                                            BubblesLevel.instance.eraseItem(modelItem);
                                        }
                                    }
                                    draftLevelModel.clear();
                                    detailsPanel.setVisible(true);
                                    updateDetailsPanel(category);
                                }
                                if (itemButton.value.startsWith("theme_")) {
                                    changeTheme();
                                }
                            }
                        }
                    }
                });
                itemTable.add(itemButton).width(width).height(width);
            }
        }
        itemsButtonGroup.uncheckAll();
        if (checkedGameButton != null) checkedGameButton.setChecked(true);
    }

    /**
     * The category of the theme's colours, as the category buttons name it: a theme_bubble_torus
     * theme gives bubble_torus. With no theme, bubble_simple is returned as it is.
     */
    public String getThemeCategory() {
        String theme = this.theme != null ? this.theme : "bubble_simple";
        return theme.replace("theme_", "");
    }


    /**
     * The item takes the theme's colour category before it is renamed, so selectItem can later
     * find its category button.
     */
    public void colorIt(EditorItem item, String color) {
        item.category = getThemeCategory();
        item.changeName(color);
    }

    /**
     * The name bubble_core_none clears the core by passing null; any other name is set as the
     * core.
     */
    public void setCore(EditorItem item, String core) {
        if (core.equals("bubble_core_none")) {
           item.changeCore(null);
        } else {
            item.changeCore(core);
        }

    }

    /**
     * Appends modelWidth offsets one unit apart along y = modelHeight, starting at x = start. For
     * start -1, width 3 and y 0 that is (-1,0), (0,0) and (1,0).
     */
    public void addRow(List<Vector2> levelModel, float start, int modelWidth, float modelHeight) {
        for (int i = 0; i < modelWidth; i++) {
            levelModel.add(new Vector2(start + i * 1f, modelHeight));
        }
    }

    /**
     * Unconfirmed items of the shape being placed; clearDraftModel erases them from the level and
     * confirmModel keeps them.
     */
    public List<EditorItem> draftLevelModel = new ArrayList<>();
    List<Vector2> positions = new ArrayList<>();
    /**
     * Last touch point, so the size and rotation buttons can rebuild the draft where it was.
     */
    Vector2 lastModelPosition = new Vector2();
    /**
     * Does nothing without a selected item. The shape's offsets are built only while the draft is
     * empty, so callers that change width, height or rotation clear the draft first; a call with a
     * draft already present only moves it. Names other than the five model names return before
     * anything is added.
     */
    public void placeDraftModel(Vector2 touchPosition) {
        if (BubblesLevel.instance.selectedItem == null) return;

        int width =  Integer.valueOf(widthLabel.getText().toString());
        float rotation = rotateButton.intValue != null ? rotateButton.intValue : 0f;
        int height =  Integer.valueOf(heightLabel.getText().toString());

        tmp2V.set(touchPosition);
        lastModelPosition.set(tmp2V);
        if (draftLevelModel.isEmpty()) {
            positions.clear();
            if (BubblesLevel.instance.selectedItem.equals("level_model_single")) {
                int modelWidth = 1;
                addRow(positions, 0, modelWidth, 0f);
            } else if (BubblesLevel.instance.selectedItem.equals("level_model_line")) {
                // Width/2 is integer division, so width 3 gives start -1 and offsets -1..1, and
                // width 4 gives start -2 and offsets -2..1.
                int start = (int)-Math.floor(width / 2);
                addRow(positions, start, width, 0f);
            } else if (BubblesLevel.instance.selectedItem.equals("level_model_flower")) {
                // Flowers exist for widths 2, 3 and 4 only, as rows growing by one toward the
                // middle row, each shifted half a unit. Width 2 gives rows of 2, 3 and 2 at y -1,
                // 0 and 1.
                if (width == 2) {
                    addRow(positions,-0.5f, 2, -1f);
                    addRow(positions,-1f, 3, 0f);
                    addRow(positions,-0.5f, 2, 1f);
                } if (width == 3) {
                    addRow(positions,-1f, 3, -2f);
                    addRow(positions,-1.5f, 4, -1f);
                    addRow(positions,-2f, 5, 0f);
                    addRow(positions,-1.5f, 4, 1f);
                    addRow(positions,-1f, 3, 2f);
                } if (width == 4) {
                    addRow(positions,-1.5f, 4, -3f);
                    addRow(positions,-2f, 5, -2f);
                    addRow(positions,-2.5f, 6, -1f);
                    addRow(positions,-3f, 7, 0f);
                    addRow(positions,-2.5f, 6, 1f);
                    addRow(positions,-2f, 5, 2f);
                    addRow(positions,-1.5f, 4, 3f);
                }
            } else if (BubblesLevel.instance.selectedItem.equals("level_model_triangle")) {
                // Rows run from -floor(width/2) upward, one fewer for an even width, so there are
                // width rows and each row is one shorter and half a unit further right. Width 3:
                // three items from x -1 at y -1, two from x -0.5 at y 0, and one at x 0 at y 1.
                int start = (int)-Math.floor(width / 2);
                int finish = -start;
                if (width % 2 == 0) finish--;
                int w = width;
                int k = 0;
                for (int i = start; i <= finish; i++) {
                    float s = -width / 2 + Math.abs(k) * 0.5f;
                    addRow(positions,s, w, i);
                    w--;
                    k++;
                }
            } else if (BubblesLevel.instance.selectedItem.equals("level_model_box")) {
                // Height rows of width items each, starting at x = -width/2 by integer division. A
                // 3 by 3 box covers x and y -1..1.
                int start = (int)-Math.floor(height / 2);
                int finish = -start;
                if (height % 2 == 0) finish--;
                for (int i = start; i <= finish; i++) {
                    float s = -width / 2 ;
                    addRow(positions,s, width, i);
                }
            } else {
                return;
            }
            for (Vector2 position: positions) {
                // Each offset gets its own level item at the touch point, left unconfirmed until
                // confirmModel.
                EditorItem item = BubblesLevel.instance.addItem(tmp2V);
                item.confirmed = false;
                item.offset.set(position);
                draftLevelModel.add(item);
            }
            detailsConfirmButton.setVisible(true);

        }

        // The touch point is snapped to the grid, and each offset is scaled by twice
        // BubblesManager.bubbleSize and rotated by 30 degrees per rotation step. Step 3 gives 90
        // degrees and step 6 gives 180.
        tmp2V.set(BubblesLevel.instance.getGridPosition(tmp2V));
        float angleZ =  30f * rotation;
        for (EditorItem editorItem: draftLevelModel) {
            tmp2V2.set(editorItem.offset);
            tmp2V2.scl(BubblesManager.bubbleSize * 2);
            tmp2V2.rotate(angleZ);
            // Steps 1, 2, 4 and 5 then replace x with the unscaled offset x, mirrored for step 5
            // and halved for 2 and 4, and steps 2 and 4 also move y by 0.35 toward the side of the
            // offset.
            if (rotation == 1) tmp2V2.set(editorItem.offset.x, tmp2V2.y);
            if (rotation == 5) tmp2V2.set(-editorItem.offset.x, tmp2V2.y);
            if ((rotation == 4 || rotation == 2) && editorItem.offset.x != 0) {
                if (rotation == 4) {
                    tmp2V2.set(-editorItem.offset.x * 0.5f, tmp2V2.y);
                } else {
                    tmp2V2.set(editorItem.offset.x * 0.5f, tmp2V2.y);
                }
                if (editorItem.offset.x < 0) {
                    tmp2V2.set(tmp2V2.x, tmp2V2.y - 0.35f);
                } else {
                    tmp2V2.set(tmp2V2.x, tmp2V2.y + 0.35f);
                }
            }

            tmp2V2.add(tmp2V);
            // Items whose final position falls outside the grid are hidden through noView instead
            // of being removed, so they can reappear when the shape is moved back.
            if (BubblesLevel.instance.inGrid(tmp2V2)) {
                editorItem.noView = false;
                BubblesLevel.instance.alignToGrid(editorItem, tmp2V2);
            } else {
                editorItem.noView = true;
            }
        }
        // A single bubble needs no adjusting, so it is confirmed at once and the model stays
        // selected for the next tap.
        if (BubblesLevel.instance.selectedItem.equals("level_model_single")) confirmModel();
    }

    final Table detailsTable = new Table();
    /**
     * Called once a model or colour category is picked; it resets rotation to 0, hides every
     * control and then shows only those that apply. A single model keeps them all hidden, other
     * models get width and rotate, and the box also gets height. Width starts at 3, or 2 for the
     * flower, which is the smallest flower placeDraftModel builds.
     */
    public void updateDetailsPanel(String category) {
        detailsTable.clear();
        rotateButton.intValue = 0;
        leftWidthButton.setVisible(false);
        rightWidthButton.setVisible(false);
        widthLabel.setVisible(false);
        leftHeightButton.setVisible(false);
        rightHeightButton.setVisible(false);
        heightLabel.setVisible(false);
        detailsConfirmButton.setVisible(false);
        rotateButton.setVisible(false);
        generateRandomColorsButton.setVisible(false);
        generateRandomColorsButton.setChecked(false);
        randomColorsButton.setVisible(false);
        randomColorsButton.setChecked(false);
        float width = (int)(HUD.instance.getHeight() / 30);


        if (category.equals("level_model")) {
            detailsTable.add(leftWidthButton).width(width).height(width);
            detailsTable.add(widthLabel).width(widthLabel.getPrefWidth()).height(widthLabel.getPrefHeight());
            detailsTable.add(rightWidthButton).width(width).height(width);
            detailsTable.add().width(width).height(width);
            detailsTable.add(leftHeightButton).width(width).height(width);
            detailsTable.add(heightLabel).width(heightLabel.getPrefWidth()).height(heightLabel.getPrefHeight());
            detailsTable.add(rightHeightButton).width(width).height(width);
            detailsTable.add().width(width).height(width);
            detailsTable.add(rotateButton).width(width).height(width);
            detailsTable.add().width(width).height(width);
            detailsTable.add(detailsConfirmButton).width(width).height(width);


            if (BubblesLevel.instance.selectedItem.equals("level_model_single")) return;
            rotateButton.setVisible(true);
            leftWidthButton.setVisible(true);
            rightWidthButton.setVisible(true);
            widthLabel.setVisible(true);
            widthLabel.setText("3");
            if (BubblesLevel.instance.selectedItem.equals("level_model_box")) {
                leftHeightButton.setVisible(true);
                rightHeightButton.setVisible(true);
                heightLabel.setVisible(true);
                heightLabel.setText("3");
            }
            if (BubblesLevel.instance.selectedItem.equals("level_model_flower")) {
                widthLabel.setText("2");
            }
        }
        // Colour categories show only the random switch; the generate button appears once the
        // switch is checked.
        if (isBubbleColorCategory(category)) {
            detailsTable.add(randomColorsButton).width(width).height(width);
            detailsTable.add().width(width).height(width);
            detailsTable.add(generateRandomColorsButton).width(width).height(width);
            randomColorsButton.setVisible(true);
        }
    }

    ScrollPane detailsPane;
    WidgetGroup detailsPanel = new WidgetGroup();
    /**
     * Builds the details strip and all its controls, twice buttonWidth above the bottom and
     * buttonWidth high: 100..150 for a HUD 1500 high. The buttons are a thirtieth of the HUD
     * height. itemList is the caller.
     */
    public void detailsPanel(boolean visible) {
        detailsTable.align(Align.topLeft );
        detailsPanel.setWidth(HUD.instance.getWidth());
        detailsPanel.setHeight(buttonWidth);
        detailsPanel.setY(buttonWidth * 2);
        HUD.instance.addActor(detailsPanel);
        detailsPane = new ScrollPane(detailsTable);
        detailsPane.setScrollingDisabled(false, true);
        detailsPane.setWidth(HUD.instance.getWidth());
        detailsPane.setHeight(detailsPanel.getHeight());
        detailsPanel.addActor(detailsPane);
        detailsTable.clearChildren();
        detailsButtonGroup.clear();
        detailsGameButtons.clear();

        float width = (int)(HUD.instance.getHeight() / 30);

        randomColorsButton(width);
        detailsTable.add(randomColorsButton).width(width).height(width);
        detailsTable.add().width(width).height(width);
        generateRandomColorsButton(width);
        detailsTable.add(generateRandomColorsButton).width(width).height(width);


        leftWidthButton(width);
        widthLabel();
        rightWidthButton(width);
        detailsTable.add(leftWidthButton).width(width).height(width);
        detailsTable.add(widthLabel).width(widthLabel.getPrefWidth()).height(widthLabel.getPrefHeight());
        detailsTable.add(rightWidthButton).width(width).height(width);

        leftHeightButton(width);
        heightLabel();
        rightHeightButton(width);
        detailsTable.add().width(width).height(width);
        detailsTable.add(leftHeightButton).width(width).height(width);
        detailsTable.add(heightLabel).width(heightLabel.getPrefWidth()).height(heightLabel.getPrefHeight());
        detailsTable.add(rightHeightButton).width(width).height(width);

        rotateButton(width);
        detailsConfirmButton(width);
        detailsTable.add().width(width).height(width);
        detailsTable.add(rotateButton).width(width).height(width);
        detailsTable.add().width(width).height(width);
        detailsTable.add(detailsConfirmButton).width(width).height(width);


        detailsButtonGroup.uncheckAll();
    }

    GameButton leftHeightButton;
    /**
     * Lowers the box height by one, but not below 2; when the value changes, the draft is erased
     * and rebuilt at the last position. 3 becomes 2, while 2 stays 2 and leaves the draft alone.
     * The button stays checked only while pressed.
     */
    public void leftHeightButton(float width) {
        leftHeightButton = BaseScreen.createGameButton("gui", "down", width, width,0f, 0f);
        buttonGroup.add(leftHeightButton);

        leftHeightButton.clearListeners();
        leftHeightButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Integer value = getValue(heightLabel);
                Integer lastValue = getValue(heightLabel);
                value = value > 2 ? value -1 : 2;
                heightLabel.setText(value.toString());
                leftHeightButton.setChecked(true);
                if (lastValue != value) {
                    clearDraftModel();
                    placeDraftModel(lastModelPosition);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftHeightButton.setChecked(false);
            }
        });
        detailsGameButtons.add(leftHeightButton);
        detailsButtonGroup.add(leftHeightButton);
    }

    GameButton rotateButton;
    /**
     * Flower, triangle and box rotate in steps of 3, that is 0, 90 and 180 degrees, and back to 0.
     * Other models step through 0 to 5, 30 degrees each. Any change rebuilds the draft at the last
     * position.
     */
    public void rotateButton(float width) {
        rotateButton = BaseScreen.createGameButton("gui", "rotate", width, width,0f, 0f);
        buttonGroup.add(rotateButton);

        rotateButton.clearListeners();
        rotateButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Integer value = rotateButton.intValue;
                Integer lastValue = rotateButton.intValue;
                if (BubblesLevel.instance.selectedItem.equals("level_model_flower") ||
                    BubblesLevel.instance.selectedItem.equals("level_model_triangle") ||
                        BubblesLevel.instance.selectedItem.equals("level_model_box")) {
                    if (value == 0) value = 3;
                    else if (value == 3) value = 6;
                    else if (value == 6) value = 0;
                } else {
                    value++;
                    if (value >= 6) value = 0;
                }
                rotateButton.intValue = value;
                rotateButton.setChecked(true);
                if (lastValue != value) {
                    clearDraftModel();
                    placeDraftModel(lastModelPosition);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rotateButton.setChecked(false);
            }
        });
        detailsGameButtons.add(rotateButton);
        detailsButtonGroup.add(rotateButton);
    }



    GameButton detailsConfirmButton;
    /**
     * On release, fixes the current draft through confirmModel.
     */
    public void detailsConfirmButton(float width) {
        detailsConfirmButton = BaseScreen.createGameButton("gui", "ok", width, width,0f, 0f);
        buttonGroup.add(detailsConfirmButton);

        detailsConfirmButton.clearListeners();
        detailsConfirmButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                detailsConfirmButton.setChecked(true);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                detailsConfirmButton.setChecked(false);
                confirmModel();

            }
        });
        detailsGameButtons.add(detailsConfirmButton);
        detailsButtonGroup.add(detailsConfirmButton);
    }

    /**
     * Confirmed items are dropped from the draft list, so later clearDraftModel calls no longer
     * erase them. Apart from the single bubble, the model is also deselected and the details strip
     * hidden, so the next tap does not place another copy.
     */
    public void confirmModel() {
        for (EditorItem item: draftLevelModel) {
            item.confirmed = true;
        }
        draftLevelModel.clear();

        if (!BubblesLevel.instance.selectedItem.equals("level_model_single")) {
            itemsButtonGroup.uncheckAll();
            BubblesLevel.instance.selectedItem = null;
            detailsPanel.setVisible(false);
        }
        detailsButtonGroup.uncheckAll();
        detailsConfirmButton.setVisible(false);
    }

    GameButton rightHeightButton;
    /**
     * Raises the box height by one, up to 7, and rebuilds the draft when the value changes.
     */
    public void rightHeightButton(float width) {
        rightHeightButton = BaseScreen.createGameButton("gui", "up", width, width,0f, 0f);
        buttonGroup.add(rightHeightButton);

        rightHeightButton.clearListeners();
        rightHeightButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Integer value = getValue(heightLabel);
                Integer lastValue = getValue(heightLabel);
                value = value < 7 ? value + 1 : 7;
                heightLabel.setText(value.toString());
                rightHeightButton.setChecked(true);
                if (lastValue != value) {
                    clearDraftModel();
                    placeDraftModel(lastModelPosition);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightHeightButton.setChecked(false);
            }
        });
        detailsGameButtons.add(rightHeightButton);
        detailsButtonGroup.add(rightHeightButton);
    }

    GameButton leftWidthButton;
    /**
     * Lowers the width by one, but not below 2, and rebuilds the draft when the value changes.
     */
    public void leftWidthButton(float width) {
        leftWidthButton = BaseScreen.createGameButton("gui", "left", width, width,0f, 0f);
        buttonGroup.add(leftWidthButton);

        leftWidthButton.clearListeners();
        leftWidthButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Integer value = getValue(widthLabel);
                Integer lastValue = getValue(widthLabel);
                value = value > 2 ? value - 1 : 2;
                widthLabel.setText(value.toString());
                leftWidthButton.setChecked(true);
                if (lastValue != value) {
                    clearDraftModel();
                    placeDraftModel(lastModelPosition);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                leftWidthButton.setChecked(false);
            }
        });
        detailsGameButtons.add(leftWidthButton);
        detailsButtonGroup.add(leftWidthButton);
    }

    GameButton randomColorsButton;
    /**
     * Toggle for colouring at random. While it is checked, the item strip accepts up to 100
     * checked colours and the generate button is shown. Unchecking it brings back single selection
     * and clears the checked colours.
     */
    public void randomColorsButton(float width) {
        randomColorsButton = BaseScreen.createGameButton("gui", "random", width, width,0f, 0f);
        buttonGroup.add(randomColorsButton);

        randomColorsButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (randomColorsButton.isChecked()) {
                    itemsButtonGroup.uncheckAll();
                    itemsButtonGroup.setMinCheckCount(0);
                    itemsButtonGroup.setMaxCheckCount(100);

                    generateRandomColorsButton.setVisible(true);
                } else {
                    generateRandomColorsButton.setVisible(false);
                    itemsButtonGroup.setMaxCheckCount(1);
                    itemsButtonGroup.setMinCheckCount(0);
                    itemsButtonGroup.uncheckAll();

                }
            }
        });
        detailsGameButtons.add(randomColorsButton);
        detailsButtonGroup.add(randomColorsButton);
    }

    GameButton generateRandomColorsButton;
    /**
     * On release, the first checked static colour is unchecked. The colours then come from the
     * checked buttons, or from every button in the strip when none is checked, always leaving out
     * static ones and keeping only bubble_ names.
     */
    public void generateRandomColorsButton(float width) {
        generateRandomColorsButton = BaseScreen.createGameButton("gui", "restart", width, width,0f, 0f);
        buttonGroup.add(generateRandomColorsButton);
         generateRandomColorsButton.clearListeners();

        generateRandomColorsButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                for (GameButton itemsGameButton : itemsButtonGroup.getAllChecked()) {
                    if (itemsGameButton.value.contains("static")) {
                        itemsGameButton.setChecked(false);
                        break;
                    }
                }
                Array<GameButton> buttons = itemsButtonGroup.getAllChecked();
                List<String> colors = new ArrayList<>();
                // with nothing checked, every color button is used
                boolean colorsAll = (buttons.size == 0);
                if (colorsAll) buttons = itemsButtonGroup.getButtons();
                for (GameButton itemsGameButton : buttons) {
                    if (itemsGameButton.value.contains("static")) continue;
                    if (itemsGameButton.value.contains("bubble_")) {
                        if (colorsAll || itemsGameButton.isChecked()) {
                            colors.add(itemsGameButton.value);
                        }
                    }
                }
                for (int i = 0; i < 100; i++) {
                    if (generateColors(colors)) break;
                }
            }
        });
        detailsGameButtons.add(generateRandomColorsButton);
        detailsButtonGroup.add(generateRandomColorsButton);
    }

    /**
     * Recolours every confirmed, non-static level item with a colour drawn uniformly from the
     * list. MathUtils.random(n - 1) covers 0..n-1, so with two colours each bubble gets either
     * one. Names are first set straight to bubble_none, and only the second pass goes through
     * changeName.
     */
    private boolean generateColors(List<String> colorNames) {

        for (EditorItem editorItem: BubblesLevel.instance.editorItems) {
            if (!editorItem.confirmed) continue;
            if (editorItem.name.contains("static")) continue;
            editorItem.name = "bubble_none";
        }



        for (EditorItem editorItem: BubblesLevel.instance.editorItems) {
            if (!editorItem.confirmed) continue;
            if (editorItem.name.contains("static")) continue;
            editorItem.changeName(colorNames.get(MathUtils.random(colorNames.size() - 1)));
        }

        return true;
    }

    GameButton rightWidthButton;
    /**
     * Raises the width by one: up to 7 for box, triangle and line, up to 4 for the flower, and
     * without a limit for other items. The draft is rebuilt when the value changes.
     */
    public void rightWidthButton(float width) {
        rightWidthButton = BaseScreen.createGameButton("gui", "right", width, width,0f, 0f);
        buttonGroup.add(rightWidthButton);

        rightWidthButton.clearListeners();
        rightWidthButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                Integer value = getValue(widthLabel);
                Integer lastValue = getValue(widthLabel);
                if (BubblesLevel.instance.selectedItem.equals("level_model_box") || BubblesLevel.instance.selectedItem.equals("level_model_triangle") || BubblesLevel.instance.selectedItem.equals("level_model_line")) {
                    value = value < 7 ? value + 1 : 7;
                } else if (BubblesLevel.instance.selectedItem.equals("level_model_flower")) {
                    value = value < 4 ? value + 1 : 4;
                } else {
                    value = value + 1;
                }
                widthLabel.setText(value.toString());
                rightWidthButton.setChecked(true);
                if (lastValue != value) {
                    clearDraftModel();
                    placeDraftModel(lastModelPosition);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                rightWidthButton.setChecked(false);
            }
        });
        detailsGameButtons.add(rightWidthButton);
        detailsButtonGroup.add(rightWidthButton);
    }


    /**
     * Erases every unconfirmed draft item from the level and empties the draft, so the next
     * placeDraftModel builds the shape again.
     */
    public void clearDraftModel() {
        if (!draftLevelModel.isEmpty()) {
            for (EditorItem item: draftLevelModel) {
                BubblesLevel.instance.eraseItem(item);
            }
        }
        draftLevelModel.clear();
    }

    /**
     * Detail controls, unchecked by the eraser; setVisible empties the list.
     */
    List<GameButton> detailsGameButtons = new ArrayList<>();
    /**
     * Built once, near the top-left corner and shown only during test play. It hides the test save
     * button and restarts the level.
     */
    private void restartButton() {
        if (restartButton != null) return;
        restartButton = BaseScreen.createImageButton("restart", "restart", buttonWidth3, buttonWidth3,buttonWidth3 * 0.6f , HUD.instance.getHeight() - buttonWidth3 * 0.6f);
        HUD.instance.addActor(restartButton);
        restartButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setVisiblePointsControl(false);
                restartButton.setChecked(false);
                BubblesLevel.instance.restart();
            }
        });
    }

    /**
     * A second call only shows the existing button. On release, the test controls are hidden,
     * level items whose category is level_model are removed from editorItems, and the level is
     * cleared and opened again for editing, as is the HUD.
     */
    private void testLevelSaveButton() {
        if (testLevelSaveButton != null) {
            testLevelSaveButton.setVisible(true);
            return;
        }

        testLevelSaveButton = BaseScreen.createGameButton("gui", "ok", buttonWidth3, buttonWidth3,HUD.hudWidth - buttonWidth3, 0 + buttonWidth3);
        HUD.instance.addActor(testLevelSaveButton);
        testLevelSaveButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setVisibleTestLevelControls(false);
                List<EditorItem> list = new ArrayList<>();
                for (EditorItem item: BubblesLevel.instance.editorItems) {
                    if (item.category.equals("level_model")) {
                        list.add(item);
                    }
                }
                BubblesLevel.instance.editorItems.removeAll(list);
                BubblesLevel.instance.clear();
                BubblesLevel.instance.editLevel();
                HUD.instance.editLevel();
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    /**
     * Bottom-left button that ends test play: it hides the test controls, clears the level and
     * reopens it in the editor without touching its items.
     */
    private void completeTestLevelNoSaveButton() {
        if (completeTestLevelNoSaveButton != null) {
            completeTestLevelNoSaveButton.setVisible(true);
            return;
        }

        completeTestLevelNoSaveButton = BaseScreen.createGameButton("gui", "back", buttonWidth3, buttonWidth3,0 , 0 + buttonWidth3);
        HUD.instance.addActor(completeTestLevelNoSaveButton);
        completeTestLevelNoSaveButton.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setVisibleTestLevelControls(false);
                BubblesLevel.instance.clear();
                BubblesLevel.instance.editLevel();
                HUD.instance.editLevel();
            }
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    /**
     * Brings the strips in line with an item picked on the board. A missing category falls back to
     * the theme's colour category. The matching category button is checked and the item strip
     * refilled for it, and then the item button with the same name is checked. If no category
     * button matches, the item strip keeps its old contents.
     */
    public void selectItem(EditorItem item) {
        itemsButtonGroup.uncheckAll();
        categoryButtonGroup.uncheckAll();

        if (item.category == null) item.category = getThemeCategory();
        for (GameButton button: categoryGameButtons) {
            if (button.value.equals(item.category)) {
                button.setChecked(true);
                updateItems(item.category, false);
                break;
            }
        }

        for (GameButton button: itemsGameButtons) {
            if (button.value.equals(item.name)) {
                button.setChecked(true);
                break;
            }
        }
    }

    /**
     * Unchecks the item button named like the item. The details strip is hidden only when such a
     * button exists and hidePanel is true.
     */
    public void unselectItem(EditorItem item, boolean hidePanel) {
        for (GameButton button: itemsGameButtons) {
            if (button.value.equals(item.name)) {
                if (hidePanel) detailsPanel.setVisible(false);
                button.setChecked(false);
                break;
            }
        }
    }

    /**
     * Keeps the ButtonGroup defaults of one minimum and one maximum check: adding buttons checks
     * the first, which updateCategories undoes with uncheckAll, and once a category is checked it
     * cannot be unchecked through setChecked. As a field initializer it exists before the
     * constructor body runs, even though it is declared last.
     */
    ButtonGroup categoryButtonGroup = new ButtonGroup();

}
