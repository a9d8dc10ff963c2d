/*
 * Sets up a 2D orthographic camera and sprite batch sized from the screen, and draws the game
 * objects held in Assets layer by layer. The constructor derives the view size in world units and
 * the level, level-editor and episode-editor zooms from the aspect ratio, then publishes itself
 * and the camera through static fields. Each frame, render clears the screen, eases the camera
 * toward its speed and target zoom, and draws layers 0 to 2 from the render list; drawTopLayer and
 * postRender draw higher layers in separate batch passes. processGameObjects rebuilds that list on
 * a timer, ordered by layer, after dropping deleted and hidden objects and culling those far from
 * the camera.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.configuration.Config;
import com.dorlavo.game.core.utils.GameTimer;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.gameobject.GameObjectPool;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Graphics rendering methods goes trough this class
 */
public class Renderer {

    /**
     * Screen width divided by height, set by the constructor.
     */
    public static float aspect;
    public static OrthographicCamera camera;
    public static Vector3 cameraPosition = new Vector3();
    /**
     * World-unit offset applied per easing step; adjustCameraPosition moves the camera only while
     * its length is non-zero.
     */
    public static Vector3 cameraSpeed = new Vector3();
    /**
     * Objects whose position is exactly this point are left out of the render list.
     */
    public static Vector2 limboPosition = new Vector2(1000, 1000);
    /**
     * Zoom defaults; the constructor overwrites them from the aspect ratio, and an aspect that
     * matches none of its branches keeps the previous value.
     */
    public static float levelZoom = 1.4f;
    public static float levelEditorZoom = 0.8f;
    public static float episodeEditorZoom = 0.6f;
    public static float defaultZoom = levelZoom;
    /**
     * Visible world size at zoom 1; the constructor resets both to 20 and shrinks the one along
     * the shorter screen side in proportion.
     */
    public static float CAMERA_HEIGHT = 20f;
    public static float CAMERA_WIDTH = 20f;
    /**
     * World units per screen pixel.
     */
    public static float unitScale = 0f;
    public static Renderer renderer = null;
    public static boolean normalMap = false;
    public static ArrayList<GameObjectPool> gameObjectPools = new ArrayList<>();
    public static Color clearColor = new Color(0, 0, 0, 1);
    /**
     * When true, render pushes clearColor to GL once and clears the flag, so set it after changing
     * clearColor.
     */
    public static boolean changedClearColor = true;
    protected Box2DDebugRenderer box2DDebugRenderer;
    /**
     * Field initialisers run before the constructor body, so this takes defaultZoom as it stood
     * before the constructor recomputed levelZoom (1.4 on the first construction); the camera
     * starts there and eases toward whatever targetZoom is later set to.
     */
    public float targetZoom = defaultZoom;
    public float zoom = 1.5f;
    private SpriteBatch batch;
    private final ShapeRenderer shapeRenderer;
    /**
     * Set by processGameObjects when it adds a layer-3 object; postRender draws only while it is
     * true.
     */
    private boolean postRender = false;

    /**
     * Scratch vectors reused by adjustCameraPosition so no vectors are allocated per frame.
     */
    Vector3 tmpV2 = new Vector3();
    Vector3 tmpV3 = new Vector3();
    List<Integer> topLayers = new ArrayList<Integer>();
    List<Integer> floorLayers = new ArrayList<Integer>();
    /**
     * Vertical camera bounds: x is the lower limit, y the upper.
     */
    public Vector2 cameraLimitY = new Vector2();
    boolean draw2D = true;
    boolean draw3D = false;
    /**
     * These timers throttle how often the render list is rebuilt and how often culled objects
     * refresh their positions.
     */
    GameTimer processTimer = new GameTimer(100);
    GameTimer positionTimer = new GameTimer(200);
    public boolean disabled = false;
    /**
     * Counts rebuilds up to 10; until it reaches 10 no object is culled by distance.
     */
    int counter = 0;

    /**
     * Initialize renderer
     */
    public Renderer() {
        // Reset before scaling so a later construction does not shrink the previous result again.
        CAMERA_HEIGHT = 20f;
        CAMERA_WIDTH = 20f;
        renderer = this;

        // E.g. 1920x1080 gives CAMERA_HEIGHT 20 * 1080 / 1920 = 11.25 with width 20; a square
        // screen keeps 20 by 20.
        if (Gdx.graphics.getWidth() > Gdx.graphics.getHeight()) {
            CAMERA_HEIGHT *= Gdx.graphics.getHeight() / (float) Gdx.graphics.getWidth();
        }
        if (Gdx.graphics.getWidth() < Gdx.graphics.getHeight()) {
            CAMERA_WIDTH *= Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
        }
        aspect = Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();

        // Narrower screens get a larger zoom, which shows more world. E.g. 1080/1920 = 0.5625
        // fails the 0.55 test and takes 0.77; an aspect of 1.3 or more keeps the previous
        // levelZoom.
        if (aspect < 0.52) {
            levelZoom = 0.9f;
        } else if (aspect < 0.55) {
            levelZoom = 0.8f;
        } else if (aspect < 0.64) {
            levelZoom = 0.77f;
        } else if (aspect < 0.68) {
            levelZoom = 0.75f;
        } else if (aspect < 0.72) {
            levelZoom = 0.70f;
        } else if (aspect < 0.78) {
            levelZoom = 0.64f;
        } else if (aspect < 0.9) {
            levelZoom = 0.55f;
        } else if (aspect < 1.3) {
            levelZoom = 0.50f;
        }

        //editor zoom depends on the aspect ratio
        if (aspect <= 1f && aspect > 0.57f) {
            // E.g. aspect 0.8 gives 1 - 0.8 + 0.2 = 0.4.
            levelEditorZoom = 1f - aspect + 0.2f;
        } else if (aspect < 0.57f && aspect > 0.45f) {
            // E.g. 0.5625 gives (0.57 - 0.5625) * 2.5 + 0.65 ≈ 0.669; exactly 0.57, exactly 0.45
            // and anything above 1 match no branch.
            levelEditorZoom = (0.57f - aspect) * 2.5f + 0.65f;
        } else if (aspect < 0.45f) {
            levelEditorZoom = 1f;
        }

        if (aspect <= 1f && aspect > 0.57f) {
            // E.g. aspect 0.8 gives 0.2 * 0.5 + 0.35 = 0.45, and 0.5625 gives 0.0075 * 1.5 + 0.6 ≈
            // 0.611.
            episodeEditorZoom = (1f - aspect) * 0.5f + 0.35f;
        } else if (aspect < 0.57f && aspect > 0.45f) {
            episodeEditorZoom = (0.57f - aspect) * 1.5f + 0.6f;
        } else if (aspect < 0.45f) {
            episodeEditorZoom = 0.8f;
        }
        defaultZoom = levelZoom;

        // E.g. 20 / 1920 ≈ 0.0104 world units per pixel on a 1920-pixel-wide screen.
        unitScale = CAMERA_WIDTH / Gdx.graphics.getWidth();
        camera = new OrthographicCamera(CAMERA_WIDTH, CAMERA_HEIGHT);
        box2DDebugRenderer = new Box2DDebugRenderer();
        camera.zoom = targetZoom;
        // The sprite shader comes from the internal shaders folder; a compile failure throws with
        // the GL log, so construction stops before a batch exists.
        if (!normalMap) {
            FileHandle baseFileHandle = Gdx.files.internal("shaders");
            ShaderLoader shaderLoader = new ShaderLoader(baseFileHandle);
            ShaderProgram shader = new ShaderProgram(shaderLoader.load("sprite" + ".vertex.glsl"), shaderLoader.load("sprite" + ".fragment.glsl"));

            if (!shader.isCompiled())
                throw new IllegalArgumentException("Error compiling shader: " + shader.getLog());
            // The batch holds up to 1000 sprites before it flushes.
            batch = new SpriteBatch(1000, shader);
        } else {
            batch = new SpriteBatchNormalMap();
        }
        shapeRenderer = new ShapeRenderer();
        floorLayers.clear();
        floorLayers.add(0);
        floorLayers.add(1);
        floorLayers.add(2);
        topLayers.clear();
        // These are the layers drawn by drawTopLayer.
        topLayers.add(3);
        topLayers.add(4);
    }

    public void adjustCameraPosition() {
        // Easing stops while the camera is at or past a vertical limit and still moving outward;
        // this early return also skips zoom easing and camera.update for that call.
        if (cameraSpeed.len() > 0) {
            if (camera.position.y <= cameraLimitY.x && cameraSpeed.y < 0)
                return;
            if (camera.position.y >= cameraLimitY.y && cameraSpeed.y > 0)
                return;
            tmpV3.set(camera.position);
            tmpV2.set(camera.position);
            tmpV2.add(cameraSpeed);
            // Interpolation.smooth maps 0.1 to 0.1² * (3 - 0.2) = 0.028, so each call moves the
            // camera 2.8% of cameraSpeed; e.g. speed (0, 5, 0) moves it 0.14 up.
            tmpV3.interpolate(tmpV2, 0.1f, Interpolation.smooth);
            camera.position.set(tmpV3);
        }
        // Zoom is eased through the x component; smooth(0.07) ≈ 0.014, so going from 1.4 toward
        // 0.77 the first step is about 0.0088, and easing stops within 0.01 of the target.
        if (Math.abs(camera.zoom - targetZoom) > 0.01f) {
            tmpV3.set(camera.zoom, 0, 0);
            tmpV2.set(targetZoom, 0, 0);
            tmpV3.interpolate(tmpV2, 0.07f, Interpolation.smooth);
            camera.zoom = tmpV3.x;
        }
        // Recomputes camera.combined, which the batch and the physics debug renderer use as their
        // projection.
        camera.update();
    }

    /**
     * Every frame call for rendering.
     */
    public void render() {
        if (changedClearColor) {
            Gdx.gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
            changedClearColor = false;
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        adjustCameraPosition();

        if (draw2D)
            draw2D();

        // The physics debug outlines are drawn after the sprites, so they appear on top.
        if (Config.debugPhysicsWorld) {
            box2DDebugRenderer.render(PhysicsBox2D.world, camera.combined);
        }
    }

    private void draw2D() {
        // The list is rebuilt only when processTimer has elapsed; otherwise last rebuild's list is
        // reused.
        processGameObjects(false);

        for (int i = 0; i < Assets.renderGameObjectsCount; i++) {
            GameObject2D go = (GameObject2D) Assets.renderGameObjects[i];
            if (go == null)
                continue;

            if (go.noView)
                continue;
            // Children are skipped here; only visible top-level objects get getPosition before
            // drawing.
            if (go.parent != null)
                continue;
            go.getPosition();
        }

        // The projection is copied on every pass because adjustCameraPosition may have moved or
        // zoomed the camera.
        batch.getProjectionMatrix().set(camera.combined);
        batch.begin();
        batch.enableBlending();

        // Later layers are painted over earlier ones, so this call order sets the stacking.
        renderGameObjects(batch, false, false, 0);
        renderGameObjects(batch, false, false, 1);
        renderGameObjects(batch, false, false, 2);
        batch.end();
        batch.disableBlending();
    }

    /**
     * processGameObjects collects only layers 0 to 3, so a layer-4 object is drawn here only if it
     * was put in the list by other means such as addRenderedObject.
     */
    public void drawTopLayer() {
        batch.getProjectionMatrix().set(camera.combined);
        batch.begin();
        batch.enableBlending();
        for (int layer : topLayers) renderGameObjects(batch, false, false, layer);
        batch.end();
        batch.disableBlending();
    }

    public void processGameObjects(boolean force) {
        // While disabled the render list is emptied, so nothing is drawn.
        if (disabled) {
            Assets.renderGameObjectsCount = 0;
            return;
        }

        if (!processTimer.elapsed() && !force)
            return;

        GameObject2D go = null;
        int nullObjects = 0;
        // This pass destroys the body of each doDelete object that still has one and removes the
        // object, and calls hide() on hidden objects and removes them; a doDelete object without a
        // body stays.
        for (int i = 0; i < Assets.gameObjectsSize; i++) {
            go = (GameObject2D) Assets.gameObjects[i];
            if (go == null) {
                nullObjects++;
                continue;
            }
            if (go.doDelete && go.body != null) {
                PhysicsBox2D.world.destroyBody(go.body);
                go.body = null;
                Assets.gameObjects[i] = null;
            }
            if (go.hide) {
                go.hide();
                Assets.gameObjects[i] = null;
            }
        }

        // nullObjects counts slots that were already empty, not those cleared in this pass;
        // compaction runs once more than 20 are found.
        if (nullObjects > 20) {
            Assets.compressGameObjectsArray();
        }

        // The list is rebuilt from scratch, which also drops entries added by addRenderedObject.
        Assets.renderGameObjectsCount = 0;

        boolean doPos = false;
        if (positionTimer.elapsed() || force)
            doPos = true;

        if (counter < 10)
            counter++;

        postRender = false;
        // Looping layer by layer leaves the list grouped by layer; layers above 3 are never
        // collected here.
        for (int layer = 0; layer <= 3; layer++) {
            for (int i = 0; i < Assets.gameObjectsSize; i++) {
                go = (GameObject2D) Assets.gameObjects[i];
                // An object qualifies if it is active and visible, on this layer, not parked at
                // limboPosition, and has something to draw: textures, an animation, its own
                // drawing or a model.
                if (go != null && !go.isFree() && go.noView == false && go.layer == layer && go.position.dst(limboPosition) != 0 && (!go.textureRegions.isEmpty() || go.textureRegion != null || go.animation != null || go.complexAnimation || go.ownDraw || go.modelInstance != null)) {
                    // Unless alwaysEnabled, still warming up, or forced, objects at least (zoom +
                    // 0.3) * 10 world units from the camera's x/y are left out; e.g. zoom 0.77
                    // gives a radius of 10.7. Culled objects with positive mass still refresh
                    // their position when positionTimer has elapsed.
                    if (!go.alwaysEnabled && !(go.position.dst(camera.position.x, camera.position.y) < (camera.zoom + 0.3f) * 10) && counter >= 10 && !force) {
                        if (doPos && go.mass > 0) {
                            go.getPosition();
                        }
                        continue;
                    }

                    Assets.renderGameObjects[Assets.renderGameObjectsCount++] = go;
                    if (layer == 3) {
                        postRender = true;
                    }
                }
            }
        }
    }

    /**
     * Draws each listed object on the given layer; shapes switches to drawShape with the
     * ShapeRenderer and emittersOnly keeps only emitters, though every call in this class passes
     * false for both.
     */
    private void renderGameObjects(SpriteBatch batch, boolean shapes, boolean emittersOnly, int layer) {
        GameObject2D go;
        Vector3 location;
        TextureRegion tr;
        float angle;
        for (int i = 0; i < Assets.renderGameObjectsCount; i++) {

            go = (GameObject2D) Assets.renderGameObjects[i];
            if (go == null)
                continue;

            if (go.noView)
                continue;

            if (emittersOnly && !go.emitter)
                continue;
            if (go.layer != layer)
                continue;
            if (!shapes) {
                location = go.position3;
                angle = go.getAngle();
                if (!go.ownDraw) {
                    // Every region in textureRegions is drawn at the same spot, stacked in list
                    // order; otherwise the single textureRegion is drawn, otherwise the object
                    // draws itself unless complexAnimation is set.
                    if (!go.textureRegions.isEmpty()) {
                        for (TextureRegion textureRegion : go.textureRegions) {
                            // Each quad is centred on position3, with its origin at the centre,
                            // scaled by 2 about that centre and rotated by angle in degrees, so a
                            // 1x1 object covers 2x2 world units.
                            batch.draw(textureRegion,
                                    location.x - (go.size.x / 2),
                                    location.y - (go.size.y / 2),
                                    (go.size.x / 2),
                                    (go.size.y / 2),
                                    go.size.x,
                                    go.size.y,
                                    2, 2, angle);
                        }
                    } else if (go.textureRegion != null) {
                        batch.draw(go.textureRegion,
                                location.x - (go.size.x / 2),
                                location.y - (go.size.y / 2),
                                (go.size.x / 2),
                                (go.size.y / 2),
                                go.size.x,
                                go.size.y,
                                2, 2, angle);
                    } else if (!go.complexAnimation)
                        go.draw(batch);
                } else
                    go.draw(batch);

                // A simple animation's frame is drawn over any texture without looping and stops
                // once the animation has finished; complexAnimation objects draw themselves
                // instead.
                if (!go.complexAnimation && go.animation != null) {
                    if (!go.animation.isAnimationFinished(go.getElapsedTime())) {

                        tr = go.animation.getKeyFrame(go.getElapsedTime(), false);
                        if (tr != null) {

                            batch.draw(tr,
                                    location.x - (go.size.x / 2),
                                    location.y - (go.size.y / 2),
                                    (go.size.x / 2),
                                    (go.size.y / 2),
                                    go.size.x,
                                    go.size.y,
                                    2, 2, angle);
                            System.out.println(tr);
                        }
                    }
                } else if (go.complexAnimation)
                    go.draw(batch);
            } else {
                go.drawShape(shapeRenderer);
            }
        }
    }

    //Adds the object to the render list unless it is already there, so it doesn't double paint
    public void addRenderedObject(GameObject2D go) {
        // A linear identity scan; an entry added here lasts until processGameObjects next rebuilds
        // the list.
        GameObject2D go2;
        for (int i = 0; i < Assets.renderGameObjectsCount; i++) {
            go2 = (GameObject2D) Assets.renderGameObjects[i];
            if (go2 == null)
                continue;
            if (go2 == go)
                return;
        }
        Assets.renderGameObjects[Assets.renderGameObjectsCount++] = go;
    }

    //Render post effects
    public void postRender() {
        // The flag reflects only the last rebuild, so a layer-3 object added through
        // addRenderedObject is drawn here only if that rebuild also found one.
        if (postRender) {
            batch.getProjectionMatrix().set(camera.combined);
            batch.begin();
            batch.enableBlending();
            renderGameObjects(batch, false, false, 3);
            batch.end();
            batch.disableBlending();
        }
    }

}
