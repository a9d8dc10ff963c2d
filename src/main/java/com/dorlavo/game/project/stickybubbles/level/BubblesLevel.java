/*
 * Builds, runs and tears down one bubble level, either as live bubbles for play or as editable
 * items for the level and episode editors. restart(), clear(), nextLevel() and editLevel() only
 * set flags and reset a timer. The per-frame update() then acts on those flags through
 * clearLevel(), create() and loadLevel(), in that order. Score, spree, bonus and the level and
 * episode ids are static, so they outlive each rebuild. score() grows a spree that update() drains
 * into the score, and unlockNextLevel() turns it into coins. Other methods write editor items back
 * to LevelData and walk the episode data to find locked or unfinished levels.
 */
package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core.utils.Log;
import com.dorlavo.game.core.utils.SoundFx;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.logic.Achievement;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelItem;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.logic.LevelsItem;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Background;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.object.EditorItem;
import com.dorlavo.game.project.stickybubbles.object.Grid;
import com.dorlavo.game.project.stickybubbles.object.Particles;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BubblesLevel {
    public static String skin;
    static Map<String, Class<?>> gameObjectClasses = new HashMap<>();
    /**
     * Highest spreeCounter reached while the level was still running; create(), clearLevel() and
     * clear() set it back to 0.
     */
    public static int maxSpree = 0;
    /**
     * Level and episode ids count from 1 and are static, so they survive the clearLevel()/create()
     * cycle; setNextLevelID() moves them forward.
     */
    public static Integer levelID = 1;
    public static Integer episodeID = 1;
    public static BubblesLevel instance;
    public static Background background;
    static boolean debugSkin = false;
    static int skinID = 1;
    public static int bonus = 0;
    public static int score;
    /**
     * Built with 1500, but create() sets its delay to 200 and expires it before each level.
     */
    public static GameTimer spreeTimer = new GameTimer(false, 1500);
    /**
     * Goes up by one in score(); update() drains it one step per spreeTimer period.
     */
    public static Integer spreeCounter = 0;
    public static int previousHighScore = 0;
    public static int cost;
    public String selectedCategory;
    public boolean eraserMode;
    public boolean testLevel;
    public boolean random;
    public boolean episodeLevel;
    public boolean sortMode;
    public boolean loadNextLevelAfterAds;
    public String selectedItem;
    /**
     * When set, the next update() writes the editor items out once through save() and clears the
     * flag.
     */
    public boolean save;
    private boolean clear;
    private boolean nextLevel;
    /**
     * Booster planted in the current level; update() carries it over a restart, and loadLevel()
     * drops it once the player owns that booster.
     */
    Bubble.Type boosterType;
    BubblesGameBoard gameBoard = null;
    public boolean restart = false;
    public boolean cancelMode = false;
    /**
     * Besides any of the restart, clear or force flags, this timer elapsing also makes update()
     * run its rebuild block.
     */
    GameTimer timer = new GameTimer(300);
    /**
     * Shared scratch vector; getGridPosition() returns it, so a caller must copy the result before
     * this object uses tmpV again.
     */
    Vector2 tmpV = new Vector2();
    /**
     * True when the level is built from LevelData rather than from a saved LevelState; create()
     * and update() skip the gun, bubble linking and background setup when false.
     */
    public boolean doNotLoadLevelState = false;
    public Music music = null;
    SoundFx.SoundTypeID musicID = null;
    boolean enabledMusic = false;
    boolean editLevel = false;
    public Integer selectLevelID = null;
    public boolean force = false;
    public static int shootedCounter = 0;
    /**
     * Every 5000 of this timer, update() saves LevelState for a running non-episode level.
     */
    GameTimer saveTimer = new GameTimer(5000);
    public LevelData levelData = new LevelData();
    /**
     * (-1000, -1000) marks that no booster position is kept; loadLevel() compares x against -1000.
     */
    Vector2 boosterPosition = new Vector2();
    /**
     * loadLevel() builds bubbles from LevelData only while this is null.
     */
    LevelState loadedLevelState;
    public List<EditorItem> editorItems = new ArrayList<>();
    public Integer bubbles = 0;
    List<ItemData> contactedLevels = new ArrayList<>();

    /**
     * Each call continues the current spree: resetting spreeTimer keeps update() from draining
     * points while hits keep coming. For example, the 12th hit in a row moves spreeCounter to 12
     * and calls unlock for the x5 and x10 achievements.
     */
    public static void score() {
        spreeTimer.reset();
        spreeCounter++;
        // achievements
        if (!BubblesGameBoard.gameBoard.levelCompleted) {
            // The thresholds add up, so a spree of 20 calls unlock on x5, x10 and x20 every time;
            // none are unlocked once the board reports the level completed.
            if (spreeCounter >= 5)
                Achievement.get(Achievement.Type.achievement_x5).unlock();
            if (spreeCounter >= 10)
                Achievement.get(Achievement.Type.achievement_x10).unlock();
            if (spreeCounter >= 20)
                Achievement.get(Achievement.Type.achievement_x20).unlock();
            if (spreeCounter >= 30)
                Achievement.get(Achievement.Type.achievement_x30).unlock();
            if (spreeCounter >= 40)
                Achievement.get(Achievement.Type.achievement_x40).unlock();
            if (spreeCounter >= 50)
                Achievement.get(Achievement.Type.achievement_x50).unlock();
        }

        cost = 0;
        // maxSpree only follows the spree while the level is not yet complete, so hits after
        // completion do not raise it.
        if (spreeCounter >= maxSpree && !BubblesGameBoard.gameBoard.levelCompleted)
            maxSpree = spreeCounter;

    }

    /**
     * Empties the board right away, but the teardown and rebuild wait for update(), which sees
     * restart and calls clearLevel() and then create().
     */
    public void restart() {
        if (GameInventory.instance != null && GameInventory.instance.getPlayerItem() != null)
            GameInventory.instance.getPlayerItem().apply();

        if (BubbleGun.instance != null) BubbleGun.instance.hide();
        // Set before the bubbles are popped; loadLevel() sets it back to false when the level is
        // rebuilt.
        cancelMode = true;
        if (BubblesGameBoard.gameBoard != null)
            BubblesGameBoard.gameBoard.popAllBubbles();

        restart = true;
        HUD.instance.gameControls.clearPoints();
        timer.reset();
    }

    /**
     * Drops levelData and sets nextLevel, so the create() triggered through update() first calls
     * setNextLevelID() and then loads the new ids.
     */
    public void nextLevel() {
        restart = true;
        boosterType = null;
        levelData = null;
        GameInventory.instance.currentLevel = -1;
        nextLevel = true;
        timer.reset();
    }

    /**
     * Rebuilds a level after clearLevel(). It resets the session counters, chooses between a saved
     * LevelState and a fresh loadLevel(), and then sets up the gun, camera, HUD, background and
     * music for the mode in use.
     */
    public void create() {
        Assets.removeAll(true);
        skin = "x" + MathUtils.random(1, 4);
        if (debugSkin) {
            skinID++;
            if (skinID > 13) skinID = 1;
            skin = "x" + skinID;
            Log.log(this, "skinID:" + skinID);
        }
        skin = "x1";

        shootedCounter = 0;
        Renderer.renderer.disabled = false;
        Main.level.stop = false;
        spreeCounter = 0;
        maxSpree = 0;
        cost = 0;
        bonus = 0;
        score = 0;
        // Each period then adds the remaining spree to the score in quick steps, as update()
        // shows.
        spreeTimer.delay = 200;
        spreeTimer.expire();
        PhysicsBox2D.info();
        if (!episodeLevel) {
            Renderer.camera.position.set(0, -2f, 0);
        }
        Renderer.camera.update();
        instance = this;
        // The board object is kept across rebuilds unless clearLevel() nulled it.
        if (gameBoard == null) gameBoard = new BubblesGameBoard(10, 10);
        gameBoard.finished = false;
        if (nextLevel) {
            setNextLevelID();
        }

        LevelItem levelItem = Levels.getLevelItem(BubblesLevel.levelID, BubblesLevel.episodeID);

        if (levelItem != null)
            previousHighScore = levelItem.score;
        // A saved state is only used outside the episode view and only when one exists; otherwise
        // the level is read from LevelData.
        doNotLoadLevelState = (!LevelState.hasLevelState() || episodeLevel);
        if (doNotLoadLevelState) {
            loadLevel(episodeID, levelID, false);
        } else try {
            LevelState.load();
        } catch (RuntimeException e) {
            // A save that does not parse is dropped like the other failures: the level loads fresh.
            doNotLoadLevelState = true;
            loadLevel(episodeID, levelID, false);
        }
        // A level never scored yet gets a derived target score; see getRoundedDefaultHighScore().
        if (previousHighScore == 0)
            previousHighScore = getRoundedDefaultHighScore();
        // Without level data the rest of setup, including the HUD, background and music, is
        // skipped.
        if (levelData == null) return;
        // A gun is only created for a fresh standalone level; a level restored from LevelState
        // gets none here.
        if (levelData.episode == false && doNotLoadLevelState) {
            BubbleGun bubbleGun = new BubbleGun();
            bubbleGun.init();
            bubbleGun.setTransform(tmpV.set(0, 1000), 0);
        }
        Renderer.camera.zoom = Renderer.defaultZoom;
        Renderer.camera.update();
        Assets.saveInit();
        // Linking the bubbles and speeding up physics by 10 only happen on a fresh load, so a
        // restored state is left as it was saved.
        if (doNotLoadLevelState) {
            gameBoard.connectBubbles();
            PhysicsBox2D.speedup(10);
        }
        if (testLevel) {
            HUD.instance.levelEditor.setVisibleTestLevelControls(true);
        } else if (episodeLevel) {
            // The camera centres between the lowest and highest item. With items at y -4 and 10 it
            // sits at 3. With no items the bounds stay at 1000 and -1000 and the centre is 0.
            float bottom = 1000;
            float top = -1000;

            for (int i = 0; i < levelData.items.size(); i++) {
                ItemData item = levelData.items.get(i);
                if (item == null) continue;
                if (item.position.y < bottom) {
                    bottom = item.position.y;
                }
                if (item.position.y > top) {
                    top = item.position.y;
                }
            }
            Renderer.camera.position.y = bottom + ((top - bottom) / 2);
        } else HUD.instance.gameControls.setVisible(true);
        if (BubbleGun.instance != null) BubbleGun.instance.autoShoot = false;
        // editorMode is a one-shot switch: it is cleared here and the episode editor starts a new
        // level instead of play.
        if (BubblesManager.editorMode) {
            BubbleGun.instance.hide();
            BubblesManager.editorMode = false;
            HUD.instance.gameControls.setVisible(false);
            HUD.instance.episodeEditor.newLevel();
        } else {
            // The background is re-registered only after a fresh load whose asset sweep removed
            // it.
            if (background != null && !Assets.isRegistered(background) && doNotLoadLevelState) {
                background.register();
                background.createFrame();
                background.setRandomGradient();
            }
        }
        Renderer.renderer.processGameObjects(true);
        BubblesGame.unlockUI();
        loadMusic();
        System.gc();
    }

    /**
     * Stops any current track and, if the player has music on, starts a looping track chosen at
     * random from MUSIC1 to MUSIC4, never the same id as the last one. Nothing happens while
     * enabledMusic is false.
     */
    public void loadMusic() {
        if (enabledMusic == false) return;
        if (music != null) music.stop();
        if (BubblesManager.playerItem.music == false) return;
        // pick a random track different from the current one
        while (true) {
            SoundFx.SoundTypeID id = SoundFx.SoundTypeID.valueOf("MUSIC" + (MathUtils.random(1, 4)));
            if (id == musicID) continue;
            musicID = id;
            break;
        }
        music = SoundFx.loadMusic(musicID);
        music.setLooping(true);
        playMusic();
    }

    /**
     * Turning music off mutes and pauses the track instead of disposing it, so playMusic() can
     * resume it later.
     */
    public void playMusic() {
        if (BubblesManager.playerItem.music) {
            music.setVolume(0.5f);
            music.play();
        } else {
            music.setVolume(0);
            if (music.isPlaying()) music.pause();
        }
    }

    /**
     * Removes every asset and physics body and nulls the singletons tied to the level (gun, board,
     * particles). Spree and bonus are reset, but the score is kept until create() sets it to 0.
     */
    public void clearLevel() {
        spreeCounter = 0;
        maxSpree = 0;
        bonus = 0;
        HUD.instance.gameControls.clearPoints();
        doNotLoadLevelState = true;
        Assets.removeAll(true);
        PhysicsBox2D.removeAll();
        BubbleGun.instance = null;

        boosterType = null;
        // Clears the remembered booster spot; update() restores it around a restart but not around
        // a clear.
        boosterPosition.set(-1000, -1000);
        BubblesGameBoard.gameBoard = null;
        gameBoard = null;
        editorItems.clear();
        Particles.instance = null;
        // The background outlives the sweep above, so it is registered again and given a new
        // frame.
        if (background != null) {
            background.addedParticles = false;
            background.register();
            background.createFrame();
        }
    }

    /**
     * Called every frame. It writes pending editor saves first and then handles the restart,
     * clear, edit and force flags. After that the background follows the camera, a running level
     * is autosaved, and the spree is drained into the score.
     */
    public void update() {
        if (save) {
            save();
            save = false;
        }
        if (timer.elapsed() || restart || clear || force) {
            force = false;
            // The booster type and position are copied before clearLevel() wipes them, so a
            // restart plants the same booster in the same cell.
            Bubble.Type type = boosterType;
            tmpV.set(boosterPosition);

            if (restart || clear) {
                clearLevel();
            }
            if (restart) {
                boosterPosition.set(tmpV);
                boosterType = type;
                create();
            }

            // Editing rebuilds the level as EditorItems (editor = true) and points the episode
            // editor at the level stored in selectLevelID.
            if (editLevel) {
                doNotLoadLevelState = true;
                boosterType = null;
                loadLevel(episodeID, levelID, true);
                HUD.instance.episodeEditor.selectLevel(selectLevelID);
                selectLevelID = null;
            }
            // Every flag is cleared after one pass, so each request is handled once.
            restart = false;
            clear = false;
            editLevel = false;
            random=false;
        }

        if (background != null && BubblesGameBoard.gameBoard != null) {
            background.setTransform(tmpV.set(Renderer.camera.position.x, Renderer.camera.position.y), 0);
            if (saveTimer.elapsed() && !episodeLevel && !BubblesGameBoard.gameBoard.levelCompleted)
                LevelState.save();
        }
        // Draining adds the current spree value and then lowers it by one each period. A spree of
        // 3 adds 3, 2 and 1, so 6 points over three periods, unless score() resets the timer
        // first.
        if (BubblesLevel.spreeTimer.elapsed()) {
            if (BubblesLevel.spreeCounter > 0) {
                BubblesLevel.score = BubblesLevel.score + BubblesLevel.spreeCounter.intValue();
                BubblesLevel.spreeCounter--;
                BubblesLevel.spreeTimer.reset();
            }
        }
    }

    public void editLevel() {
        this.editLevel = true;
    }

    /**
     * Like restart(), but only the clear flag is set, so update() tears the level down without
     * calling create().
     */
    public void clear() {
        Main.level.stop = false;
        if (BubbleGun.instance != null) BubbleGun.instance.hide();
        if (BubblesGameBoard.gameBoard != null) {
            cancelMode = true;
            BubblesGameBoard.gameBoard.popAllBubbles();
        }
        clear = true;
        spreeCounter = 0;
        bonus = 0;
        maxSpree = 0;
        timer.reset();
    }

    /**
     * The item is only taken for a null category or a category starting with bubble or level; the
     * category is always stored.
     */
    public void selectItem(String category, String item) {
        if (category == null || category.startsWith("bubble") || category.startsWith("level")) {
            selectedItem = item;
        }
        selectedCategory = category;
        updateLevel();
    }

    /**
     * A new level gets a random id and episode id 0, the mark of a standalone level, and is saved
     * at once so it exists before it is edited.
     */
    public void createNewLevel() {
        levelID = LevelData.randomLevelID();
        levelData = Levels.instance.createNewLevelData();
        levelData.episodeID = 0;
        levelData.id = levelID;

        LevelData.save(levelData, levelData.episodeID, levelData.id, false);
        editorItems.clear();
        updateLevel();
    }

    /**
     * Fills levelData and builds either EditorItems (editor = true) or live Bubbles. In play, the
     * booster rules are applied before the bubbles are created.
     */
    public void loadLevel(Integer episodeID, Integer levelID, boolean editor) {
        Renderer.renderer.disabled = false;
        editorItems.clear();
        updateLevel();
        cancelMode = false;
        // The episodeID used here is the parameter, not the static field. An id of 0 or past the
        // list falls back to 1; for example 5 with three episodes loads episode 1.
        if (episodeLevel) {
            if (episodeID == 0 || episodeID - 1 >= Levels.episodeDatas.size())
                episodeID = 1;
            levelData = Levels.episodeDatas.get(episodeID - 1);

        } else {
            levelData = Levels.instance.loadLevelData(episodeID, levelID);

            // A level missing from storage is looked up among the new levels by id and marked
            // standalone with episode id 0.
            if (levelData == null) {
                for (LevelData levelData : Levels.newLevelDatas) {
                    if (levelData.id.equals(levelID)) {
                        this.levelData = levelData;
                        this.levelData.episodeID = 0;
                        break;
                    }
                }
            }
        }
        HUD.instance.gameControls.clearPoints();
        if (editor) {
            if (levelData != null && levelData.items.size() > 0) {
                float bottom = 1000;
                for (ItemData itemData : levelData.items) {
                    EditorItem editorItem = new EditorItem();
                    editorItem.init(itemData.name, itemData.category, itemData.core, null);
                    tmpV.set(itemData.position);
                    editorItem.setTransform(tmpV, 0);
                    editorItems.add(editorItem);
                    // The editor camera opens at the lowest item whose name contains static. If
                    // there is no such item, the 1000 start value stays and is turned into 0.
                    if (bottom > itemData.position.y && itemData.name.contains("static")) {
                        bottom = itemData.position.y;
                    }
                }
                if (bottom == 1000) bottom = 0;
                Renderer.camera.position.y = bottom;
            } else {
                Renderer.camera.position.y = 0;
            }
            if (Grid.show) {
                if (episodeLevel) Grid.show(Grid.Type.EPISODE);
                else Grid.show(Grid.Type.EDITOR);
            }
        } else {
            if(loadedLevelState==null) {
                if (levelData != null && levelData.items != null) {
                    boolean hasBombCore = false;
                    boolean hasWreckerCore = false;
                    boolean hasColorsCore = false;
                    // Records which booster cores the level itself already places.
                    for (final ItemData itemData : levelData.items) {
                        if (itemData.core == null) continue;
                        if (itemData.core.equals("bubble_core_bomb")) hasBombCore = true;
                        if (itemData.core.equals("bubble_core_wrecker")) hasWreckerCore = true;
                        if (itemData.core.equals("bubble_core_colors")) hasColorsCore = true;
                    }
                    // A booster is only added to a level with no core of its own, and only one the
                    // player owns none of. A single draw r decides: wrecker below 0.3, else bomb
                    // below 0.4, else colors. With none owned that is 30%, 10% and 60%; r = 0.35
                    // gives a bomb.
                    if (boosterType == null && hasColorsCore == false && hasWreckerCore == false && hasBombCore == false) {
                        float r = MathUtils.random();
                        if (BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_WRECKER).count == 0 && r < 0.3f)
                            boosterType = Bubble.Type.BOOSTER_WRECKER;
                        if (boosterType == null && BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_BOMB).count == 0 && r < 0.4f)
                            boosterType = Bubble.Type.BOOSTER_BOMB;
                        if (boosterType == null && BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_COLORS).count == 0)
                            boosterType = Bubble.Type.BOOSTER_COLORS;
                    } else if (boosterType != null) {
                        if (BubblesManager.playerItem.getBoosterData(boosterType).count > 0)
                            boosterType = null;
                    }
                    if (boosterType != null) {
                        // reuse the previous booster position, otherwise pick a random static bubble without a core
                        ItemData itemToReplace = null;
                        // The remembered cell must match an item position exactly (distance 0) to
                        // be reused.
                        if (boosterPosition.x != -1000) {
                            for (ItemData itemData : levelData.items) {
                                if (itemData.position.dst(boosterPosition) == 0) {
                                    itemToReplace = itemData;
                                    break;
                                }
                            }
                        }
                        if (itemToReplace == null) {
                            boolean hasItemStatic = false;
                            for (ItemData itemData : levelData.items) {
                                if (itemData.name.contains("static") && itemData.core == null) hasItemStatic = true;
                            }
                            if (hasItemStatic) {
                                // This loop only starts after the scan above found at least one
                                // static item without a core, and it ends when the random pick
                                // lands on one.
                                while (true) {
                                    ItemData candidate = levelData.items.get(MathUtils.random(0, levelData.items.size() - 1));
                                    if (candidate.name.contains("static") && candidate.core == null) {
                                        itemToReplace = candidate;
                                        break;
                                    }
                                }
                            }
                        }
                        // The old position is cleared and then replaced by the cell that actually
                        // received the core, so the next restart can find it again.
                        boosterPosition.set(-1000, -1000);
                        if (itemToReplace != null && boosterType != null) {
                            if (boosterType.equals(Bubble.Type.BOOSTER_BOMB))
                                itemToReplace.core = "bubble_core_bomb";
                            else if (boosterType.equals(Bubble.Type.BOOSTER_WRECKER))
                                itemToReplace.core = "bubble_core_wrecker";
                            else if (boosterType.equals(Bubble.Type.BOOSTER_COLORS))
                                itemToReplace.core = "bubble_core_colors";
                        } else if (itemToReplace != null) {
                            itemToReplace.core = "bubble_core_goldstar";
                        }
                        if (itemToReplace != null) boosterPosition.set(itemToReplace.position);
                    }
                    // A core the level places itself is left out when the player already owns that
                    // booster. For example, a level bomb core with 2 bombs owned produces a plain
                    // bubble.
                    boolean freezeBombBooster = false;
                    boolean freezeColorBooster = false;
                    boolean freezeWreckerBooster = false;
                    if (hasBombCore && BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_BOMB).count > 0)
                        freezeBombBooster = true;
                    if (hasColorsCore && BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_COLORS).count > 0)
                        freezeColorBooster = true;
                    if (hasWreckerCore && BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_WRECKER).count > 0)
                        freezeWreckerBooster = true;
                    for (final ItemData itemData : levelData.items) {
                        Bubble bubble = new Bubble();
                        bubble.name = itemData.name;
                        bubble.category = itemData.category;
                        // check booster
                        if ("bubble_core_bomb".equals(itemData.core)) {
                            if (freezeBombBooster == false) bubble.core = itemData.core;
                        } else if ("bubble_core_wrecker".equals(itemData.core)) {
                            if (freezeWreckerBooster == false) bubble.core = itemData.core;
                        } else if ("bubble_core_colors".equals(itemData.core)) {
                            if (freezeColorBooster == false) bubble.core = itemData.core;
                        } else bubble.core = itemData.core;

                        bubble.init();
                        bubble.postInit();
                        tmpV.set(itemData.position);
                        bubble.setTransform(tmpV, 0);
                        if (!BubblesGameBoard.bubbles.contains(bubble))
                            BubblesGameBoard.bubbles.add(bubble);
                    }
                    // The bubble count and both HUD point values start at 0 for each built level.
                    bubbles = 0;

                    HUD.instance.gameControls.currentPoints = bubbles;
                    HUD.instance.gameControls.targetPoints = bubbles;
                }
            }
            // Settings are stored after each standalone level load, but not after loading the
            // episode view.
            if (!episodeLevel) GameInventory.instance.saveSettings();

        }
        updateLevel();
    }

    /**
     * Creates the Particles and Background singletons on first use; it runs again after
     * clearLevel() has nulled Particles.
     */
    private void updateLevel() {
        if (Particles.instance == null) new Particles().init();
        if (background == null) {
            background = new Background();
            background.init();
            background.postInit();
        }
    }

    /**
     * Returns null when nothing is selected. Items from level_model categories are placed as
     * bubble_none. The item is added even when its point lies outside the grid, in which case its
     * position is not set here.
     */
    public EditorItem addItem(Vector2 vector2) {
        if (selectedItem == null) return null;
        EditorItem editorItem = new EditorItem();
        editorItem.init(selectedCategory.startsWith("level_model") ? "bubble_none" : selectedItem, selectedCategory, null, null);
        alignToGrid(editorItem, vector2);
        editorItems.add(editorItem);
        return editorItem;
    }

    /**
     * The allowed x range is symmetric around 0, one bubble in from leftX on each side; with leftX
     * -5 and size 1 that is -4 to 4. y must be at least lowerY and at most Grid.maxY, unless maxY
     * holds the value -1000.
     */
    public boolean inGrid(Vector2 vector2) {
        if (vector2.x < BubblesManager.leftX + BubblesManager.bubbleSize ||
                vector2.x > -BubblesManager.leftX - BubblesManager.bubbleSize
                || (Grid.maxY != -1000 && vector2.y > Grid.maxY)
                || vector2.y < BubblesManager.lowerY
        ) return false;
        return true;
    }

    /**
     * Snaps a point to the nearest cell of a lattice with origin (leftX, lowerY) and spacing
     * bubbleSize. With leftX -5, lowerY -3 and size 1, the point (0.4, 2.6) becomes the offset
     * (5.4, 5.6), rounds to (5, 6) and returns as (0, 3).
     */
    public Vector2 getGridPosition(Vector2 vector2) {
        tmpV.set(vector2);
        tmpV.sub(BubblesManager.leftX, BubblesManager.lowerY);
        tmpV.scl(1f / BubblesManager.bubbleSize);
        tmpV.x = Math.round(tmpV.x);
        tmpV.y = Math.round(tmpV.y);
        tmpV.scl(BubblesManager.bubbleSize);
        tmpV.add(BubblesManager.leftX, BubblesManager.lowerY);
        return tmpV;
    }

    public void alignToGrid(EditorItem editorItem, Vector2 vector2) {
        if (!inGrid(vector2)) return;
        tmpV.set(vector2);
        // The snap only happens while the editor grid check is on; otherwise the raw point is
        // used.
        if (InputController.checkEditorGrid) {
            tmpV.set(getGridPosition(tmpV));
        }
        editorItem.setTransform(tmpV, 0);

    }

    /**
     * Rebuilds levelData.items from the editor items, keeping deleted ones with their flag. An
     * episode map is saved with a null level id. A standalone level (episode id 0) is saved under
     * episode 0, any other level under the current episode.
     */
    public void save() {
        levelData.items.clear();
        for (EditorItem editorItem : editorItems) {
            ItemData itemData = new ItemData(editorItem.name, editorItem.name, editorItem.position, editorItem.category, editorItem.core);
            itemData.deleted = editorItem.deleted;
            levelData.items.add(itemData);
            // The episode flag is set inside the loop, so with no editor items it keeps its
            // previous value.
            levelData.episode = episodeLevel;
        }
        if (episodeLevel) LevelData.save(levelData, episodeID, null, true);
        else {
            Integer episode = episodeID;
            if (levelData.episodeID != null && levelData.episodeID == 0) {
                episode = levelData.episodeID;
            }
            LevelData.save(levelData, episode, levelID, false);
            Assets.noAtlasTextureRegions.clear();
        }
    }

    /**
     * In the episode editor, non-static bubbles and items without a category are only flagged as
     * deleted, so save() keeps them with the flag. Other items are removed outright. The item's
     * category button is then checked and the list refreshed.
     */
    public void eraseItem(EditorItem editorItem) {
        if (HUD.instance.episodeEditor.isVisible()) {
            if (editorItem.category == null || (editorItem.category.startsWith("bubble") && editorItem.name.contains("static") == false))
                editorItem.deleted = true;
            else {
                editorItems.remove(editorItem);
                editorItem.doDelete = true;
            }
            for (GameButton gameButton : HUD.instance.episodeEditor.categoryGameButtons) {
                if (gameButton.value.equals(editorItem.category)) {
                    gameButton.setChecked(true);
                    HUD.instance.episodeEditor.updateItems(editorItem.category, false);
                    break;
                }
            }
        } else {
            editorItems.remove(editorItem);
            editorItem.doDelete = true;
        }
    }

    /**
     * Walks each episode's non-bubble items as level slots, counting num up over unlocked levels.
     * At the first locked level it returns that level if the last unlocked one has a score, and
     * null if that level is unscored, so only a played level opens the next.
     */
    public LevelItem findLastLockedLevel() {
        LevelItem lockedLevelItem = null;
        for (int i = 0; i < Levels.episodeDatas.size(); i++) {
            LevelData episodeData = Levels.episodeDatas.get(i);
            int num = 1;
            for (int j = 0; j < episodeData.items.size(); j++) {
                ItemData itemData = episodeData.items.get(j);
                if (itemData.name.contains("bubble")) continue;
                LevelItem levelItem = Levels.getLevelItem(num, i + 1);
                if (levelItem == null) continue;
                if (levelItem.isLocked() == false) {
                    num = num + 1;
                    lockedLevelItem = levelItem;
                } else if (lockedLevelItem.score != 0) return levelItem;
                else return null;
            }
        }
        return null;
    }

    /**
     * Moving past an episode's last level goes to level 1 of the next episode and unlocks the
     * finished episode's completion achievement once. Past the last episode it wraps to episode 1,
     * level 1, and unlocks that episode's achievement too. Example: leaving episode 2 unlocks
     * achievement_complete_episode_2.
     */
    public void setNextLevelID() {
        nextLevel = false;
        LevelItem levelItem = Levels.getLevelItem(levelID + 1, episodeID);

        if (levelItem == null) {
            episodeID++;
            levelID = 1;
            Achievement achievement = Achievement.get("achievement_complete_episode_" + (episodeID - 1));
            if (achievement.locked) {
                achievement.unlock();
                GameInventory.instance.save();
            }
            // Past the last episode the ids wrap to episode 1, level 1, after the finished
            // episode's achievement was handled above.
            if (episodeID > Levels.episodeDatas.size()) {
                episodeID = 1;
                levelID = 1;
            }
        } else {
            // When a next level exists in this episode, it is unlocked and the inventory saved
            // before the id moves on.
            levelItem.unlock();
            levelID = levelItem.ID;
            GameInventory.instance.save();
        }
    }

    /**
     * Uses the same slot walk as findLastLockedLevel() and returns the first locked level in
     * episode order, or null when all are unlocked.
     */
    public static LevelItem getFirstLockedLevel() {
        for (int i = 0; i < Levels.episodeDatas.size(); i++) {
            LevelData episodeData = Levels.episodeDatas.get(i);
            int num = 1;
            for (int j = 0; j < episodeData.items.size(); j++) {
                ItemData itemData = episodeData.items.get(j);
                if (itemData.name.contains("bubble")) continue;
                LevelItem levelItem = Levels.getLevelItem(num, i + 1);
                if (levelItem.isLocked() == false) {
                    num = num + 1;
                } else return levelItem;
            }
        }
        return null;
    }

    /**
     * Unlike the walks above, num moves on for every slot, so this returns the first unlocked
     * level that still has no score.
     */
    public static LevelItem getLastUncompletedLevel() {
        for (int i = 0; i < Levels.episodeDatas.size(); i++) {
            LevelData episodeData = Levels.episodeDatas.get(i);
            int num = 1;
            for (int j = 0; j < episodeData.items.size(); j++) {
                ItemData itemData = episodeData.items.get(j);
                if (itemData.name.contains("bubble")) continue;
                LevelItem levelItem = Levels.getLevelItem(num, i + 1);
                if (levelItem != null && levelItem.isLocked() == false && levelItem.score == 0) return levelItem;
                num = num + 1;
            }
        }
        return null;
    }

    /**
     * Gives 150 without level data. Otherwise the stored high score is raised by 2.5% per episode
     * number and rounded down to tens. For example, 987 in episode 1 becomes 1011.675, then 1011,
     * then 1010.
     */
    public int getRoundedDefaultHighScore() {
        if (levelData == null) return 150;
        float defaultHighScore = levelData.highScore;

        float factor = 2.5f;
        defaultHighScore = defaultHighScore + ((defaultHighScore / 100) * episodeID * factor);

        // round down to tens, keeping thousands and hundreds
        int rounded = (int) defaultHighScore;
        // Each place is taken when the value is at least its unit. So 1234 becomes 1000 + 200 + 30
        // = 1230, 1010 stays 1010, and any value below 10 becomes 0.
        int thousands = 0;
        if (rounded >= 1000) {
            thousands = (rounded / 1000) * 1000;
            rounded -= thousands;
        }

        int hundreds = 0;
        if (rounded >= 100) {
            hundreds = (rounded / 100) * 100;
            rounded -= hundreds;
        }

        int tens = 0;
        if (rounded >= 10)
            tens = (rounded / 10) * 10;
        defaultHighScore = thousands + hundreds + tens;
        return (int) defaultHighScore;
    }

    /**
     * Turns the session into coins, records the high score and unlocks the next level.
     * setNextLevelID() runs only for its unlocks and saves, since the ids are put back afterwards
     * so the current level stays selected.
     */
    public void unlockNextLevel(LevelData levelData) {
        contactedLevels.clear();
        // Remaining spree, bonus and best spree are added together before being expanded into
        // coins below.
        int spreeTotal = spreeCounter + (bonus) + maxSpree;

        BubblesManager.levelCompleteCoins = score;

        // Coins are the score plus a triangular sum of spreeTotal. With spreeTotal = 3 this adds
        // 3 + 2 + 1 = 6. The body runs at least once, so a total of zero or less is added once as
        // it is.
        while (true) {
            BubblesManager.levelCompleteCoins = BubblesManager.levelCompleteCoins + spreeTotal;
            spreeTotal--;
            if (spreeTotal <= 0) break;
        }
        LevelItem levelItem = Levels.getLevelItem(BubblesLevel.levelID, BubblesLevel.episodeID);
        if (levelItem != null)
            previousHighScore = levelItem.score;
        if (previousHighScore == 0)
            previousHighScore = getRoundedDefaultHighScore();
        LevelsItem.highScore(levelData, BubblesManager.levelCompleteCoins);
        BubblesManager.playerItem.applyFromGame();
        LevelItem lastLevel = findLastLockedLevel();
        if (lastLevel != null) lastLevel.unlock();
        int prevLevelID = BubblesLevel.levelID;
        int prevEpisodeID = BubblesLevel.episodeID;
        setNextLevelID();
        GameInventory.instance.save();
        BubblesLevel.levelID = prevLevelID;
        BubblesLevel.episodeID = prevEpisodeID;
    }

    public void decreaseBubbles() {
        if (testLevel) return;
        // Outside test levels, one bubble is taken from the count, which stops at 0.
        bubbles--;
        if (bubbles < 0) bubbles = 0;
    }

    /**
     * Throws NumberFormatException for a name that is not a number. The level opens if it is
     * unlocked, or always while unlockLevels is on; it is switched to standalone play and rebuilt
     * through restart().
     */
    public void loadLevel(String name) {
        Integer id = Integer.valueOf(name);
        LevelItem levelItem = Levels.getLevelItem(id, episodeID);
        if (levelItem != null && !levelItem.isLocked() || BubblesManager.unlockLevels) {
            levelID = id;
            HUD.instance.episodesList.setVisible(false);
            instance.random = false;
            instance.levelData = null;
            instance.episodeLevel = false;
            instance.clearLevel();
            instance.restart();
        }
    }

    /**
     * Drops the palette selection; in the episode view the selection marks on placed items are
     * cleared too.
     */
    public void clearSelected() {
        selectedItem = null;
        selectedCategory = null;
        if (episodeLevel) {
            if (!editorItems.isEmpty()) {
                for (EditorItem editorItem : editorItems) {
                    editorItem.selected = false;
                }
            }
        }
    }

    /**
     * Returns layer 0 when the theme contains torus or the category contains static or torus, and
     * 1 otherwise, including a null category in a theme without torus.
     */
    public int getCoresLayer(String category) {
        if (levelData != null && levelData.theme!=null&&(levelData.theme.contains("torus")||category != null&&category.contains("static"))) return 0;
        else {
            if (category != null&&(category.contains("static")||category.contains("torus"))) return 0;
            return 1;
        }
    }

    /**
     * Strips the theme_bubble_ prefix, so theme_bubble_torus gives torus; without level data or a
     * theme it gives simple.
     */
    public String getThemeCategory() {
        if (levelData == null || levelData.theme == null) return "simple";
        String cat = levelData.theme;
        if (cat == null) cat = "simple";
        cat = cat.replace("theme_bubble_", "");
        return cat;
    }
}
