/*
 * Coordinates a running level through a static instance: init sets instance, resets the font and
 * bubble size, builds and creates the BubblesLevel, and in bot mode creates a Bot and calls
 * playerItem.useBooster with 100 for the wrecker and bomb boosters. update advances the level each
 * frame, sets the camera once, and in bot or video mode saves screen captures on a timer into a
 * per-run folder. Static helpers derive board geometry from a bubbles-per-row count, load one
 * shared BitmapFont lazily, scale font sizes to screen width and create episode folders. Most
 * state is static, so it outlives any one instance.
 */
package com.dorlavo.game.project.stickybubbles.logic.bubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.MathUtils;
import com.dorlavo.game.core.configuration.Config;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.Bot;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.PlayerItem;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.ui.ScreenSaver;

public class BubblesManager {

    public static BitmapFont font;
    public static Integer fontSize = 55;
    public Bot bot;
    public static BubblesManager instance;
    public static float bubbleSize = 0;
    public static float leftX;
    public static float lowerY;
    public static int levelCompleteCoins=0;
    public static boolean editorMode = false;
    public static boolean unlockLevels=false;

    public enum FontSize {SMALLEST, SMALLER, SMALL, NORMAL, BIGGER};
    public static boolean debug = false;
    public static PlayerItem playerItem = new PlayerItem();
    public static int bubblesInRowLevel =7;
    public static int bubblesInRowEpisode =6;
    /**
     * One timer is shared by the bot capture branch and the video capture branch of update.
     */
    GameTimer videoTimer = new GameTimer(40);

    static int frameid = 0;

    /**
     * Picked once when the class loads, so every capture of one run lands in the same folder, e.g.
     * tests/test4821/0.png, 1.png and so on.
     */
    static int testid = MathUtils.random(0,100000);

    public static boolean botMode=false;

    /**
     * bubbleSize is fixed at 0.5 whatever the count; with 7 per row leftX is -3.5 and lowerY is
     * CAMERA_HEIGHT/2 - 8*1 - 0.5 = CAMERA_HEIGHT/2 - 8.5, and with 6 per row leftX is -3.0 and
     * lowerY is CAMERA_HEIGHT/2 - 7.5.
     */
    public static void initBubbleSize(int countBubblesInRow){
        bubbleSize = 0.5f;
        leftX = -countBubblesInRow * bubbleSize;
        lowerY = (Renderer.CAMERA_HEIGHT / 2f) - (countBubblesInRow + 1) * (bubbleSize * 2) - bubbleSize ;
    }

    /**
     * The new id is the loaded episode count plus one, e.g. 3 episodes give id 4 and folder
     * episodes/4; the data is saved before loadEpisodes runs so the reload can include it.
     */
    public static LevelData createNewEpisode(){
        Integer newEpisodeID = Levels.episodeDatas.size() + 1;
        Gdx.files.local("episodes/" + newEpisodeID).mkdirs();
        LevelData newLevel = new LevelData();
        newLevel.id = newEpisodeID;
        newLevel.episodeID = newEpisodeID;
        newLevel.episode = true;

        LevelData.save(newLevel, newEpisodeID, null, false);
        Levels.instance.loadEpisodes();
        return newLevel;
    }

    BubblesLevel bubblesLevel;

    public void init(){
        instance = this;
        // Clearing font forces initFonts below to load it again; bubbleSize is zeroed and then set
        // at once by initLevelBubbleSize.
        font = null;
        bubbleSize = 0;
        Config.debugPhysicsWorld = false;

        initLevelBubbleSize();

        bubblesLevel = new BubblesLevel();
        bubblesLevel.create();
        initFonts();

        if(botMode){
            bot = new Bot();
            playerItem.useBooster(Bubble.Type.BOOSTER_WRECKER, 100);
            playerItem.useBooster(Bubble.Type.BOOSTER_BOMB, 100);
        }
    }

    private Music music;

    /**
     * Calls initFonts every time, so a caller gets a loaded font even if init has not run yet.
     */
    public static BitmapFont getFont(){
        initFonts();
        return font;
    }

    public static void initFonts(){
        // Loads only while font is null. If the generated font file is absent, the bundled .otf is
        // copied and libGDX's own default font is used.
        if(font==null) {
            // The file name follows fontSize, e.g. generated-fonts/55_font-normal.fnt with the
            // default of 55; changing fontSize also changes the base that getScaleFont divides by.
            FileHandle file = Gdx.files.internal("generated-fonts/" + fontSize + "_font-normal.fnt");
            if (file.exists()) {
                font = new BitmapFont(file);
            } else {
                // copy the bundled font to local storage when no local copy exists yet
                if (!Gdx.files.local("fonts/tribun.otf").exists()) {
                    FileHandle fontFile = Gdx.files.internal("fonts/tribun.otf");
                    Gdx.files.local("fonts/tribun.otf"). writeBytes(fontFile.readBytes(), false);
                }
                font = new BitmapFont();
            }
        }
    }

    /**
     * scale is (screen width / 7) / fontSize, then multiplied by 0.25 for SMALLEST (0.35 when
     * Renderer.aspect > 0.7), 0.3 for SMALLER, 0.4 for SMALL, 0.75 for NORMAL and 1 for BIGGER; a
     * 770 px wide screen with fontSize 55 gives scale 2, so SMALL returns 0.8.
     */
    public static float getScaleFont(FontSize s){
        float currentW=  Gdx.graphics.getWidth() / 7f;
        float scale = currentW / fontSize;
        float result = 0.75f;
        if (s.equals(FontSize.SMALLEST)) {
            result = 0.75f - 0.5f;
            if(Renderer.aspect>0.7f)
                result+=0.1f;
        }

        if (s.equals(FontSize.SMALLER)) {
            result = 0.75f - 0.45f;
        }

        if (s.equals(FontSize.SMALL)) {
            result = 0.75f - 0.35f;
        }

        if (s.equals(FontSize.BIGGER)) {
            result = 1f;
        }

        return scale * result;
    }

    public void update() {
        bubblesLevel.update();

        updateCamera();


        if (BubblesManager.botMode && bot != null) {
            bot.update();
            if (videoTimer.elapsed()) {
                // Bot mode captures 512 by 512 frames at the current camera height, numbered by
                // frameid.
                ScreenSaver.save(Gdx.files.local("/tests/test" + testid + "/" + (frameid) + ".png"), false,512, 512, InputController.instance.camera.position.y);
                frameid++;
            }
        }

        if (GameInventory.generateVideo && videoTimer.elapsed()) {

            ScreenSaver.save(Gdx.files.local("/tests/test" + testid + "/" + (frameid) + ".png"), false, 600, 984, InputController.instance.camera.position.y);
            frameid++;

            // Once more than 250 screenshots are held, video mode switches off and every held
            // pixmap is written as a PNG numbered from 0 into the same folder.
            if (ScreenSaver.screenshots.size() > 250) {
                GameInventory.generateVideo = false;
                int id = 0;
                for (Pixmap pixmap : ScreenSaver.screenshots) {
                    PixmapIO.writePNG(Gdx.files.local("/tests/test" + testid + "/" + (id) + ".png"), pixmap);
                    id++;
                }
            }

        }
    }

    public static void initLevelBubbleSize(){
        initBubbleSize(bubblesInRowLevel);
    }
    public static void initEpisodeBubbleSize(){
        initBubbleSize(bubblesInRowEpisode);
    }

    /**
     * Runs its body only while init is false, so zoom and position are reset to the default zoom
     * and origin once per BubblesManager instance.
     */
    public void updateCamera(){
       if(!init) {
           Renderer.camera.zoom = Renderer.defaultZoom;
           Renderer.cameraPosition.set(0,0,0);
           Renderer.camera.update();
           init = true;
       }
    }
    public boolean init = false;

}
