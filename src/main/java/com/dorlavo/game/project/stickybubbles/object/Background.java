/*
 * Draws the level's full-screen backdrop and keeps the side and top frame blocks that bound the
 * play area. The backdrop is either a gradient sprite sized to the camera or a texture from the
 * level's background configuration. The constructor stores itself in the static instance and loads
 * the configuration tables. init() reads the current level's configuration, picks colors or a
 * texture, and postInit() hands particles to Particles. Each update() reloads the configuration
 * when the episode, level or episode flag changes, retries particle setup until it succeeds, and
 * on each border timer tick resizes the side blocks and moves the top frame to fit between the gun
 * and the highest bubble.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.GradientSprite;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Background extends GameObject2D {

    /**
     * When false, init() skips color and texture selection and only sets a fixed light-blue clear
     * color.
     */
    public static boolean backgroundEnabled = true;
    static public Background instance;
    /**
     * Palette shared by all instances and filled once by initColors(); RED is added twice, so it
     * is picked twice as often as each other entry.
     */
    static public List<Color> colors = new ArrayList<>();
    static public List<Color> colors2 = new ArrayList<>();


    private float height;

    private TextureRegion frameTextureRegion;

    BGBlock topFrame;
    BGBlock leftBlock;
    BGBlock rightBlock;
    public float topFrameY;
    public boolean topFrameCreated = false;

    LevelBackgroundConfiguration levelBackgroundConfiguration = null;
    Integer levelID;
    int episodeID = 0;

    public Color color1 = new Color();
    public Color color2 = new Color();
    public GradientSprite gradientSprite;
    boolean gradient = false;
    public boolean gradientDirection = false;
    Color gradientColor1 = new Color();
    Color gradientColor2 = new Color();

    /**
     * Each timer starts with its own delay from getRandomDelay(); init(Background) may replace the
     * start times and delays with those of the previous background.
     */
    GameTimer changeColor1Timer = new GameTimer(getRandomDelay());
    GameTimer changeColor2Timer = new GameTimer(getRandomDelay());
    GameTimer updateTimer = new GameTimer(10);
    boolean noDraw = false;

    /**
     * -1000 means not captured yet; update() copies the current position into it on the first
     * update after postInit() resets it.
     */
    Vector2 startPosition = new Vector2(-1000, -1000);
    public int mode = 0;
    boolean noParticles = false;
    public boolean addedParticles = false;

    GameTimer borderTimer = new GameTimer(10);
    /**
     * Border cache: previousMaxY of -1000 means no border has been computed, which makes the next
     * border tick in update() rebuild the side blocks and top frame.
     */
    float previousMaxY = -1000;
    float previousMinY = -1000;
    boolean episodeLevel = false;

    /**
     * Filled lazily by getParticleTextureRegion() and cleared in update() when the level changes,
     * so particles follow the new configuration.
     */
    List<TextureRegion> particleTextureRegions = new ArrayList<TextureRegion>();

    public Background() {
        // Each new Background replaces the static instance; BackgroundConfiguration.init() builds
        // its tables only on the first call.
        instance = this;
        ownDraw = true;
        BackgroundConfiguration.init();
    }

    @Override
    public void init() {
        levelBackgroundConfiguration = LevelBackgroundConfiguration.getLevelBackgroundConfiguration(BubblesLevel.episodeID, BubblesLevel.levelID, BubblesLevel.instance.episodeLevel);
        mode = BackgroundConfiguration.getMode(levelBackgroundConfiguration);
        mass = 0;
        priority = 0;
        layer = 0;
        // Twice the camera size; draw() overwrites this field when it draws a texture.
        size.set(Renderer.CAMERA_WIDTH, Renderer.CAMERA_HEIGHT).scl(2);
        register();
        frameTextureRegion = Assets.getTextureRegion("items", "frame");

        // createFrame() resets the border cache only when a level with item data is loaded, it is
        // not an episode screen and the level editor is not showing.
        createFrame();
        if (backgroundEnabled) {
            setRandomGradient();
        } else {
            // Without a background, this light blue clear color is what the screen shows.
            Renderer.clearColor.set(0.7f, 0.9f, 1f, 1f);
            Renderer.changedClearColor = true;
        }

        postInit();
    }

    public void setRandomGradient() {
        initColors();
        // copy, so the shared Color constants stay untouched
        color1 = new Color(colors.get(MathUtils.random(0, colors.size() - 1)));
        // Each channel is capped at 0.9 and alpha is kept, so Color.YELLOW (1, 1, 0) becomes (0.9,
        // 0.9, 0).
        color1.r = Math.min(color1.r, 0.9f);
        color1.g = Math.min(color1.g, 0.9f);
        color1.b = Math.min(color1.b, 0.9f);


        color2 = new Color(color1);
        // 70% of the time the second color is light grey, otherwise near black; the hue of color1
        // is not carried into color2.
        if (MathUtils.randomBoolean(0.7f)) {

            color2.set(0.9f, 0.9f, 0.9f, 1f);
        } else {
            color2.set(0.1f, 0.1f, 0.1f, 1f);
        }
        // Screenshot mode replaces both colors with one flat tint per episode range: up to 10, 11
        // to 20, and above 20.
        if (GameInventory.generateEpisodeScreenshots) {
            if (BubblesLevel.episodeID <= 10) {
                color1.set(0.9f, 1f, 0.95f, 1f);
            } else if (BubblesLevel.episodeID <= 20) {
                color1.set(0.9f, 0.95f, 1f, 1f);
            } else {
                color1.set(1f, 1f, 0.9f, 1f);
            }
            color2.set(color1);
        }

        if (gradient) {
            if (gradientSprite == null) gradientSprite = new GradientSprite(Assets.getTextureRegion("items", "3x3"));
            gradientDirection = MathUtils.randomBoolean();
            // The two calls set the same colors in mirrored corner order, which decides the
            // direction the gradient runs.
            if (gradientDirection) {
                gradientSprite.setGradientColor(color2, color1, color1, color2);
            } else {
                gradientSprite.setGradientColor(color1, color2, color2, color1);
            }
        } else {
            // Without a gradient, the texture and mode come from levelBackgroundConfiguration, so
            // it must already be loaded by init() or update().
            textureRegion = BackgroundConfiguration.getTextureRegion(levelBackgroundConfiguration);
            mode = BackgroundConfiguration.getMode(levelBackgroundConfiguration);
        }
    }

    public void initColors() {
        if (colors.isEmpty()) {
            colors.add(Color.BLUE);
            colors.add(Color.RED);
            colors.add(Color.GREEN);
            colors.add(Color.CHARTREUSE);
            colors.add(Color.LIME);
            colors.add(Color.ORANGE);
            colors.add(Color.SLATE);
            colors.add(Color.BROWN);
            colors.add(Color.CORAL);
            colors.add(Color.CYAN);
            colors.add(Color.FIREBRICK);
            colors.add(Color.FOREST);
            colors.add(Color.GOLD);
            colors.add(Color.NAVY);
            colors.add(Color.ROYAL);
            colors.add(Color.SKY);
            colors.add(Color.RED);
            colors.add(Color.MAGENTA);
            colors.add(Color.PINK);
            colors.add(Color.PURPLE);
            colors.add(Color.VIOLET);
            colors.add(Color.YELLOW);
        }

        if (colors2.isEmpty()) {
            colors2.add(Color.WHITE);
            colors2.add(Color.BLACK);
        }
    }

    /**
     * MathUtils.random(int, int) includes both ends, so delays run from 3000 to 7000.
     */
    public int getRandomDelay() {
        return MathUtils.random(3000, 7000);
    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        if (noDraw) return;

        if (gradientSprite != null) {
            // A square of 1.1 times the zoomed camera height, centered on the camera; position is
            // moved to the camera so the sprite follows it.
            float size = Renderer.CAMERA_HEIGHT * Renderer.camera.zoom * 1.1f;
            position.set(Renderer.camera.position.x, Renderer.camera.position.y);
            gradientSprite.setBounds(position.x - size / 2, position.y - size / 2, size, size);
            gradientSprite.draw(spriteBatch);
        } else if (textureRegion != null) {
            tmpV2.set(Renderer.camera.zoom, 0);
            // tmpV2.x holds the zoom, so scaleX is 2*zoom - (zoom-1)/3: zoom 1 gives 2, zoom 2
            // gives 4 - 0.333 = 3.667.
            float scaleX = (tmpV2.x * 2) - (Renderer.camera.zoom - 1) / 3;
            if (textureRegion != null) {
                float scale = 1.2f;
                // The region is a square of 1.2 camera widths centered on position, scaled by
                // scaleX about its own center.
                size.set(Renderer.CAMERA_WIDTH * scale, Renderer.CAMERA_WIDTH * scale);
                spriteBatch.draw(textureRegion, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, scaleX, scaleX, 0);
            }

        }

    }

    public void createFrame() {

        if (BubblesLevel.instance == null) return;
        if (HUD.instance == null) return;
        if (BubblesLevel.instance.episodeLevel) return;
        if (HUD.instance.levelEditor != null && HUD.instance.levelEditor.isVisible()) return;
        if (BubblesLevel.instance.levelData == null || BubblesLevel.instance.levelData.items == null) return;

        // Setting previousMaxY to -1000 makes the next border tick in update() recompute the
        // frame.
        previousMaxY = -1000;
        previousMinY = 1000;
    }

    @Override
    public void postInit() {

        // If Particles does not exist yet, addedParticles stays false and update() calls
        // postInit() again each frame until it succeeds.
        if (!noParticles && Particles.instance != null) {
            Particles.instance.addParticles(this, 50);
            addedParticles = true;
            startPosition.set(-1000, -1000);
        }

        // Resetting the border cache makes the next border tick rebuild the side blocks and top
        // frame.
        topFrameY = -1000;
        previousMinY = 1000;
        previousMaxY = -1000;
    }

    public void topFrame(float y) {
        // Uses BubblesLevel.instance and HUD.instance without null checks, so both must exist; no
        // frame is placed on episode screens or while the editor is visible.
        if (BubblesLevel.instance.episodeLevel) return;
        if (HUD.instance.levelEditor != null && HUD.instance.levelEditor.isVisible()) return;


        topFrameY = y;
        // Width covers the row at half a bubble per slot plus 3.125: with bubbleSize 1 and 10
        // bubbles per row, 0.5 * 10 + 3.125 = 8.125.
        float topFrameWidth = BubblesManager.bubbleSize / 2 * BubblesManager.bubblesInRowLevel + 2.875f + 0.25f;

        // Created once and reused; later calls only move it.
        if (topFrame == null) {
            topFrame = new BGBlock();
            topFrame.type = BGBlock.Type.TOP;
            topFrame.size.set(topFrameWidth, BubblesManager.bubbleSize / 2);
            topFrame.init();
            topFrame.setTransform(tmpV.set(0, topFrameY), 0);
            topFrameCreated = true;
        }

        // If the frame is no longer registered with Assets, it is initialised again and the
        // renderer processes its objects.
        if (!Assets.isRegistered(topFrame)) {
            topFrame.init();
            Renderer.renderer.processGameObjects(true);
        }

        // Keeps the current x and changes only y.
        topFrame.setTransform(tmpV.set(topFrame.position.x, topFrameY), 0);
    }


    @Override
    public void update() {
        // Reloads when no texture is set or the episode, level or episode flag changed;
        // Objects.equals allows levelID to be null.
        if ((!gradient && textureRegion == null) || episodeID != BubblesLevel.episodeID || !Objects.equals(levelID, BubblesLevel.levelID) || episodeLevel != BubblesLevel.instance.episodeLevel) {
            episodeLevel = BubblesLevel.instance.episodeLevel;
            topFrameY = -1000;

            levelBackgroundConfiguration = LevelBackgroundConfiguration.getLevelBackgroundConfiguration(BubblesLevel.episodeID, BubblesLevel.levelID, BubblesLevel.instance.episodeLevel);
            mode = BackgroundConfiguration.getMode(levelBackgroundConfiguration);
            particleTextureRegions.clear();
            episodeID = BubblesLevel.episodeID;
            levelID = BubblesLevel.levelID;
            textureRegion = BackgroundConfiguration.getTextureRegion(levelBackgroundConfiguration);
        }
        if (!addedParticles) {
            if (!noParticles) {
                postInit();
            }
        }
        if (startPosition.x == -1000) startPosition.set(position);

        // Border pass: spans from one bubble below the gun up to the highest live bubble, then
        // sizes the side blocks and places the top frame.
        if (borderTimer.elapsed() && BubbleGun.instance != null) {
            float bottomY = BubbleGun.instance.position.y - BubblesManager.bubbleSize;
            float topY = -1000;
            for (int i = 0; i < BubblesGameBoard.bubbles.size(); i++) {
                Bubble bubble = BubblesGameBoard.bubbles.get(i);
                // Skips entries that are null, pending deletion, or parked at x == 1000.
                if (bubble == null || bubble.aboutToDelete || bubble.position.x == 1000) continue;
                if (bubble.position.y > topY) {
                    topY = bubble.position.y;
                }
            }
            // Adds five bubbles of headroom above the highest bubble; with no bubbles topY stays
            // -1000 and the minimum span below sets it.
            if (topY != -1000) topY += BubblesManager.bubbleSize * 5;
            // The span is at least 28 bubbles: gun at y 0 and bubbleSize 1 give bottomY -1, a top
            // bubble at 10 gives topY 15, and since 16 < 28 topY becomes 27.
            if (topY - bottomY < BubblesManager.bubbleSize * 28) {
                topY = bottomY + BubblesManager.bubbleSize * 28;
            }
            // Skips the rebuild, and the rest of update(), when the top moved less than one bubble
            // and the bottom stayed within 0.01 of the last pass.
            if (previousMaxY != -1000 && Math.abs(previousMaxY - topY) < BubblesManager.bubbleSize && Math.abs(previousMinY - bottomY) < 0.01f) {
                return;
            }
            previousMaxY = topY;
            previousMinY = bottomY;

            float y = bottomY + height;
            // Half the span; placing each side block at y + blockHeight puts it at the midpoint
            // between y and y plus the span.
            float blockHeight = (topY - bottomY) / 2;

            // Both side blocks are created together on first use with a placeholder height of 100;
            // rightBlock is only checked through leftBlock.
            if (leftBlock == null) {
                leftBlock = new BGBlock();
                leftBlock.type = BGBlock.Type.LEFT;
                leftBlock.size.set(BubblesManager.bubbleSize / 2, 100);
                leftBlock.init();
                // The two blocks mirror each other about x = 0, each 3.25 bubbles outside leftX.
                leftBlock.setTransform(tmpV.set(BubblesManager.leftX - BubblesManager.bubbleSize * 3.25f, y), 0);
                rightBlock = new BGBlock();
                rightBlock.type = BGBlock.Type.RIGHT;
                rightBlock.size.set(BubblesManager.bubbleSize / 2, 100);
                rightBlock.init();
                rightBlock.setTransform(tmpV.set(-BubblesManager.leftX + BubblesManager.bubbleSize * 3.25f, y), 0);
            } else if (!Assets.isRegistered(leftBlock)) {
                leftBlock.size.set(BubblesManager.bubbleSize / 2, 100);
                rightBlock.size.set(BubblesManager.bubbleSize / 2, 100);
                leftBlock.init();
                rightBlock.init();
            }

            leftBlock.size.set(BubblesManager.bubbleSize / 2, blockHeight);
            rightBlock.size.set(BubblesManager.bubbleSize / 2, blockHeight);
            leftBlock.setTransform(tmpV.set(BubblesManager.leftX - BubblesManager.bubbleSize * 3.25f, y + blockHeight), 0);
            rightBlock.setTransform(tmpV.set(-BubblesManager.leftX + BubblesManager.bubbleSize * 3.25f, y + blockHeight), 0);

            // The top frame sits one bubble above the padded top.
            y = topY + BubblesManager.bubbleSize;

            // Called through BubblesLevel.background rather than this, so the frame goes on the
            // background the level holds.
            BubblesLevel.background.topFrame(y);

        }
    }

    /**
     * Runs a normal init(), then continues the previous background's color cycle by copying its
     * gradient colors and timer start times and delays; gradientSprite must exist when previous is
     * non-null, since the last call uses it.
     */
    public void init(Background previous) {
        init();
        if (previous != null) {
            gradientColor1.set(previous.gradientColor1);
            gradientColor2.set(previous.gradientColor2);
            changeColor1Timer.startTime = previous.changeColor1Timer.startTime;
            changeColor1Timer.delay = previous.changeColor1Timer.delay;
            changeColor2Timer.startTime = previous.changeColor2Timer.startTime;
            changeColor2Timer.delay = previous.changeColor2Timer.delay;
            updateTimer.startTime = previous.updateTimer.startTime;
            updateTimer.delay = previous.updateTimer.delay;
            gradientSprite.setGradientColor(gradientColor1, gradientColor2, false);
        }
    }

    public TextureRegion getParticleTextureRegion() {
        // Built once per configuration from names in the gui atlas, each prefixed with
        // "particle_".
        if (particleTextureRegions.isEmpty()) {
            List<String> particleNames = BackgroundConfiguration.getParticleNames(levelBackgroundConfiguration);
            for (String name : particleNames) {
                particleTextureRegions.add(Assets.getTextureRegion("gui", "particle_" + name));
            }

        }
        // A configuration with no particle names yields null.
        if (particleTextureRegions.isEmpty()) return null;

        // Picks at random until one is accepted: names containing "plane" are kept 2% of the time,
        // "seagull" 5%, and others at once; the cast requires each region to be an AtlasRegion.
        while (true) {
            TextureAtlas.AtlasRegion region = (TextureAtlas.AtlasRegion) particleTextureRegions.get(MathUtils.random(0, particleTextureRegions.size() - 1));
            if (region.name.contains("plane")) {
                if (MathUtils.randomBoolean(0.02f)) {
                    return region;

                }
            } else if (region.name.contains("seagull")) {
                if (MathUtils.randomBoolean(0.05f)) {
                    return region;
                }
            } else {
                return region;
            }
        }
    }


}
