/*
 * Holds the bubble waiting to be fired, picks its color from what is on the board, and turns touch
 * input into aiming and shooting. createBubble makes an inactive bubble and sets
 * nextColorSelection, and update later calls setNextColor, which uses getNextColor and
 * prepareColors to read nearby board colors. touchedBy, touchDragged and touchUp handle aiming,
 * drawing the trajectory, firing and the score cost per shot. At level end, shootAll fills
 * bubbleNames and turns on autoShoot, which update then drives one demo bubble at a time. The
 * static instance is set in the constructor, so the most recently built gun is the one isBodyFell
 * and other code see.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BubbleGun extends GameObject2D {

    public Bubble bubble;
    public float diameter;
    public boolean bubbleChange = false;
    boolean moved = false;
    /**
     * Delay between createBubble and the first color pick, which update waits for before calling
     * setNextColor.
     */
    GameTimer nextColorTimer = new GameTimer(500);
    List<String> bubbleHistory = new ArrayList<>();
    List<Bubble> bubbles = new ArrayList<>();
    int retries = 0;
    List<Float> colorDistances = new ArrayList<>();
    /**
     * Toggles on each getNextColor pick so previousColor1 and previousColor2 always hold the two
     * most recent selections.
     */
    boolean prevColor1 = true;
    /**
     * The last four colors chosen by getNextColor, oldest first; used to stop the contacted
     * bubble's color being offered more than twice in that window.
     */
    List<String> history = new ArrayList<>();
    int previousScore = -1;
    public Bubble previousBubble;
    /**
     * Where a bubble is parked by setNextColor when the board offers no color to give it.
     */
    Vector2 limboPosition = new Vector2(1000, 1000);
    public Bubble contactedBubble;
    GameTimer timer = new GameTimer(500);
    GameTimer colorTimer = new GameTimer(500);
    public Vector2 lastPosition = new Vector2();
    boolean nextColorSelection = false;
    public boolean autoShoot = false;
    GameTimer autoShootTimer = new GameTimer(100);
    public boolean popAll = false;
    public boolean waitToPop = false;
    GameTimer popAllTimer = new GameTimer(200);
    Vector3 tmpV3 = new Vector3();
    float autoDX = 0;
    float autoX = 0;
    public int autoShootBubbles = 0;
    TextureAtlas itemAtlas;
    private String previousColor;
    String previousColor1, previousColor2;
    /**
     * Filled by prepareColors in the order of the sorted bubbles list, with colorDistances holding
     * the matching distances by index.
     */
    static List<String> gameBoardColors = new ArrayList<>();
    public static List<String> shootedColors = new ArrayList<>();
    static BubbleDistanceComparator bubbleDistanceComparator = new BubbleDistanceComparator();
    private Bubble previousContactedBubble;
    private TextureRegion textureRegionPlay;
    String bubbleColorToSelect;
    TrajectoryTest trajectoryTest;

    public BubbleGun() {
        cellTexture = true;
        instance = this;
        itemAtlas = Assets.getAtlas("gui");
    }

    public static BubbleGun instance;

    @Override
    public void init() {
        mass = 0;
        ownDraw = true;
        name = "gun";

        diameter = 0.80f;
        size.set(diameter, diameter);
        register();
        trajectoryTest = new TrajectoryTest();
        trajectoryTest.init();
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (textureRegion != null) {
            // Drawn at twice its size, scaled about its center.
            batch.draw(textureRegion, position.x - size.x / 2, position.y - size.y / 2, size.x / 2, size.y / 2, size.x, size.y, 2, 2, 0);
        }
    }

    @Override
    public void postInit() {
        // Puts the gun in the UI category with an empty mask, so its body collides with nothing.
        setFilter(GameLogic.CATEGORY_UI, GameLogic.MASK_NONE);
    }

    @Override
    public void setTransform(Vector2 position, float rotation) {
        super.setTransform(position, rotation);
    }

    @Override
    public void hide() {
        doDelete = true;
    }


    @Override
    public void createShape() {
        shape = new CircleShape();
        tmpV.set(size);
        ((CircleShape) shape).setRadius(diameter);

        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = mass;
        fixtureDef.isSensor = isSensor;
        if (enableCollisions)
            enableCollisions(fixtureDef);
        else
            disableCollisions();
    }


    /**
     * Returns true only when removeFar is set, the object is not already marked for deletion and
     * its offset from the gun passes the check for its mode. Example with vertical set: dy of 5
     * passes the first test, but the removeFar test needs dy below -1 or above 100, so the result
     * is false; dy of -2 gives true. Bubbles held by the gun are never reported.
     */
    public boolean isBodyFell(GameObject2D object2D, boolean horizontal, boolean vertical, boolean removeFar) {
        boolean collided = false;

        if (object2D instanceof Bubble && ((Bubble) object2D).gunBubble) {
            return false;
        }

        if (object2D instanceof BubbleCore && ((BubbleCore) object2D).gunBubble) {
            return false;
        }

        // With no body or no gun instance, collided stays false.
        if (object2D.body != null && BubbleGun.instance != null) {
            float dy = object2D.position.y - BubbleGun.instance.position.y;
            if ((vertical && (dy > 1 || dy < -1) || horizontal && dy < -1 || !horizontal && !vertical)) {
                collided = true;
            }

            if (collided && removeFar && !object2D.doDelete) {
                if (vertical)
                    collided = dy < -1 || dy > 100;
                else if (horizontal)
                    collided = dy < -1 || dy > 100;
                else
                    collided = dy < -1;
            } else
                collided = false;
        }

        return collided;
    }


    public void createBubble() {
        createBubble(false);
    }

    /**
     * Unless forced, nothing happens when the board has no bubbles or the current bubble is still
     * within 2 units of the gun, which means it has not left yet. The new bubble's body is
     * inactive until it is fired, and nextColorSelection makes update pick its color once
     * nextColorTimer elapses.
     */
    public void createBubble(boolean force) {
        if (!force) {
            if (BubblesGameBoard.gameBoard.bubbles.isEmpty())
                return;
            if (bubble != null) {
                if (bubble.position.dst(position) < 2) {
                    return;
                }
            }
        }
        bubble = new Bubble();
        bubble.shooted = false;
        bubble.init();
        tmpV.set(position);
        bubble.setTransform(tmpV, 0);
        bubble.postInit();
        bubble.body.setActive(false);
        moved = false;

        retries = 0;
        nextColorTimer.reset();
        nextColorSelection = true;
        Renderer.renderer.targetZoom = Renderer.defaultZoom;
        bubble.type = Bubble.Type.PLAIN;
    }

    /**
     * Builds the candidate colors from board bubbles that have been shot, have landed, are not
     * static, have at least one connection and are not boosters. Nothing is collected while the
     * gun holds no bubble. Only the closest bubble of each name is kept, and names of sorted
     * entries are kept only if they contain "bubble" and lie within 13 units. The first entry is
     * exempt from the 13-unit limit, so a board with a qualifying bubble always gives at least one
     * color.
     */
    public void prepareColors() {
        gameBoardColors.clear();
        bubbles.clear();
        for (int i = 0; i < BubblesGameBoard.gameBoard.bubbles.size(); i++) {
            Bubble currentBubble = BubblesGameBoard.gameBoard.bubbles.get(i);
            if (bubble != null && currentBubble != null && currentBubble.shooted && !currentBubble.flying && !currentBubble.isStatic() && !currentBubble.connected.isEmpty()) {
                if (currentBubble.name != null && !currentBubble.name.contains("booster")) {
                    float distance = currentBubble.position.dst(position);
                    boolean add = true;
                    // keep only the closest bubble of each color
                    for (Bubble b : bubbles) {
                        if (b.name.equals(currentBubble.name)) {
                            if (distance < b.position.dst(position)) {
                                // Removing inside the for-each loop is followed straight away by
                                // break, so the iterator is not advanced after the change.
                                bubbles.remove(b);
                                bubbles.add(currentBubble);
                                add = false;
                                break;
                            } else
                                add = false;
                        }
                    }
                    if (add)
                        bubbles.add(currentBubble);
                }
            }
        }

        Collections.sort(bubbles, bubbleDistanceComparator);
        colorDistances.clear();
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble currentBubble = bubbles.get(i);
            float distance = currentBubble.position.dst(position);
            if ((distance < 13 || i == 0) && !gameBoardColors.contains(currentBubble.name)) {
                String name = currentBubble.name;
                if (name.contains("bubble")) {
                    colorDistances.add(distance);
                    gameBoardColors.add(name);
                }
            }
        }

    }

    /**
     * Returns null when prepareColors finds no color and the only color when there is one.
     * Otherwise it prefers the color of the bubble the last shot hit, as long as that color was
     * picked fewer than three times in history. If not, it chooses at random among the colors
     * whose distance is close to the nearest one.
     */
    private String getNextColor(String currentColor, int level) {
        prepareColors();

        if (gameBoardColors.size() == 0)
            return null;

        if (currentColor != null && gameBoardColors.size() == 1)
            return gameBoardColors.get(0);

        if (gameBoardColors.size() == 1)
            return gameBoardColors.get(0);

        gameBoardColors.remove(currentColor);

        String contactedBubbleName = null;
        if (contactedBubble != null) {
            if (contactedBubble.aboutToDelete || contactedBubble.doDelete) {
                // pick a nearby remaining bubble in place of the removed one
                for (Bubble bubble : BubblesGameBoard.gameBoard.bubbles) {
                    if (bubble.doDelete || bubble.aboutToDelete)
                        continue;
                    if (bubble.isStatic())
                        continue;
                    if (bubble.position.dst(contactedBubble.position) > 2)
                        continue;
                    previousContactedBubble = contactedBubble;
                    contactedBubble = bubble;
                    contactedBubbleName = contactedBubble.name;
                    break;
                }
            } else {
                for (String s : gameBoardColors) {
                    if (s.equals(contactedBubble.name)) {
                        contactedBubbleName = contactedBubble.name;
                        break;
                    }
                }
                // When a static bubble was hit, fall back to the color the gun remembered at the
                // last touchUp, if it is still on the board.
                if (contactedBubbleName == null && previousColor != null) {
                    if (contactedBubble.name.contains("static")) {
                        for (String s : gameBoardColors) {
                            if (s.equals(previousColor))
                                contactedBubbleName = previousColor;
                        }
                    }
                }
            }

            if (contactedBubbleName != null) {
                int count = 0;
                for (String s : history) {
                    if (s == null || contactedBubbleName == null)
                        continue;
                    if (s.equals(contactedBubbleName))
                        count++;
                }
                if (count < 3)
                    return contactedBubbleName;
            }

        }

        // Counts the colors whose distance is within 3 of the nearest, then subtracts one so it
        // can serve as the highest random index. Example: distances 2, 4 and 7 give a count of 2,
        // then 1, so only index 0 or 1 can be drawn.
        boolean repeat = false;
        int sameLevelColors = 0;
        float distance = colorDistances.get(0);
        for (Float d : colorDistances) {
            if (Math.abs(d - distance) < 3) {
                sameLevelColors++;
            }
        }
        sameLevelColors--;
        if (sameLevelColors < 0)
            sameLevelColors = 0;
        int next = MathUtils.random(0, sameLevelColors);
        String selectedColor = gameBoardColors.get(next);

        // If the draw matches both of the last two picks, draw once more, and mark repeat when it
        // still matches.
        if (gameBoardColors.size() > 1 && selectedColor.equals(previousColor2) && selectedColor.equals(previousColor1)) {
            repeat = true;
            next = MathUtils.random(0, sameLevelColors);
            selectedColor = gameBoardColors.get(next);
            if (gameBoardColors.size() > 1 && selectedColor.equals(previousColor2) && selectedColor.equals(previousColor1))
                repeat = true;
            else
                repeat = false;
        }

        if (gameBoardColors.size() > 1) {
            // About a third of the time, or after a repeat, choose any color except the first
            // entry.
            if (MathUtils.random() > 0.65f || repeat) {
                int randomBubble = MathUtils.random(1, gameBoardColors.size() - 1);
                bubbleHistory.clear();
                selectedColor = gameBoardColors.get(randomBubble);
            }
        }

        if (prevColor1) {
            prevColor1 = false;
            previousColor1 = selectedColor;
        } else {
            prevColor1 = true;
            previousColor2 = selectedColor;
        }

        if (selectedColor == null) {
            return null;
        }

        return selectedColor;
    }

    @Override
    public void touchedBy(GameObject2D object2D, Vector2 touchPosition) {
        // A touch starts aiming only at or above the gun's height, while the bubble is idle and
        // not being changed, and only once until touchUp clears touched.
        if (bubble != null && !touched && !bubble.flying && !bubbleChange) {
            if (!(touchPosition.y < position.y)) {
                moved = true;
                touched = true;
                lastPosition.set(touchPosition);
                bubble.touchedBy(null, touchPosition);
            }
        }
    }

    @Override
    public boolean touchDragged(Vector2 touchPosition) {
        if (bubbleChange)
            return false;
        lastPosition.set(touchPosition);
        // A pointer less than 2 units above the bubble cancels aiming and hides the trajectory.
        if (bubble != null && bubble.position.y > lastPosition.y - 2) {
            trajectoryTest.hideTrajectoryPoints();
            return false;
        }
        moved = true;
        if (bubble != null)
            return bubble.touchDragged(touchPosition);
        else
            moved = false;
        return true;
    }

    /**
     * Releasing the touch fires the bubble unless the pointer ends within 2 units above it, in
     * which case only the zoom is reset. A fired booster keeps its name in bubbleColorToSelect so
     * setNextColor gives it back to the next bubble, while plain shots use up one of the level's
     * bubbles.
     */
    @Override
    public boolean touchUp(Vector2 touchPosition) {
        touched = false;
        moved = false;
        trajectoryTest.hideTrajectoryPoints();
        if (bubble != null && !bubble.flying) {
            if (bubble.name != null) {
                lastPosition.set(touchPosition);
                if (bubble != null && bubble.position.y > lastPosition.y - 2) {
                    Renderer.renderer.targetZoom = Renderer.defaultZoom;
                    return false;
                }
                // previousColor feeds the static-bubble fallback in getNextColor.
                if (contactedBubble != null)
                    previousColor = contactedBubble.name;
                previousContactedBubble = contactedBubble;
                contactedBubble = null;
                bubble.touchUp(touchPosition);
                shootedColors.add(bubble.name);
                if (bubble.isBooster()) {
                    bubbleColorToSelect = bubble.name;
                } else {
                    bubbleColorToSelect = null;
                    BubblesLevel.instance.decreaseBubbles();
                }

                // each consecutive shot without a score change costs more
                if (previousScore == -1)
                    previousScore = BubblesLevel.score;
                if (previousScore != BubblesLevel.score)
                    BubblesLevel.cost = 0;
                BubblesLevel.score -= BubblesLevel.cost;
                if (BubblesLevel.cost == 0)
                    BubblesLevel.cost = 2;
                else
                    BubblesLevel.cost++;
                if (BubblesLevel.score < 0) {
                    BubblesLevel.score = 0;
                    BubblesLevel.cost = 0;
                }
                previousScore = BubblesLevel.score;
                return true;
            }
        }
        return false;
    }

    @Override
    public void update() {
        // Nothing runs while the next level is waiting to load or no level data is present.
        if (BubblesLevel.instance.loadNextLevelAfterAds || BubblesLevel.instance.levelData == null)
            return;

        // Until it is fired, the bubble is pinned to the gun each frame and its inactive core
        // follows it.
        if (bubble != null && bubble.body != null) {
            if (!bubble.shooted)
                bubble.setTransform(position, 0);
        }
        if (bubble != null && bubble.body != null && bubble.bubbleCore != null) {
            if (!bubble.body.isActive()) {
                bubble.bubbleCore.setTransform(bubble.position, 0);
            }
        }

        if (!autoShoot && nextColorSelection) {
            if (nextColorTimer.elapsed()) {
                if (!BubblesGameBoard.gameBoard.levelCompleted) {
                    setNextColor();
                    nextColorSelection = false;
                }
            }
        }

        if (bubble != null && !bubble.flying) {
            // While idle, a plain bubble whose color has left the board's candidates is recolored.
            if (colorTimer.elapsed() && !bubble.isBooster()) {
                prepareColors();
                if (!gameBoardColors.contains(bubble.name)) {
                    nextColorSelection = true;
                    setNextColor();
                }
            }
        }

        // While the touch is held, the trajectory is redrawn after a drag or each timer period,
        // but only when the pointer is more than 1 unit above the bubble. A new bubble is made
        // only while no touch is held.
        if (touched && bubble != null) {
            if (moved || timer.elapsed()) {
                moved = false;
                if (bubble.body != null && bubble.position.y < lastPosition.y - 1)
                    trajectoryTest.start(bubble.startPosition, bubble.getImpulse(lastPosition));
            }
        } else {
            if (BubblesGameBoard.gameBoard.createBubble) {
                createBubble();
                BubblesGameBoard.gameBoard.createBubble = false;
            }
        }

        // popAll is set one popAllTimer period after autoShoot runs out.
        if (waitToPop) {
            if (popAllTimer.elapsed()) {
                popAll = true;
                waitToPop = false;
            }
        }

        if (autoShoot) {
            if (autoShootTimer.elapsed()) {
                autoShoot();
            }
        }

        if (BubblesGameBoard.gameBoard.levelCompleted) {
            if (bubble != null) {
                bubble.hide();

            }
        }
    }

    /**
     * A color left by a booster is used once, ahead of getNextColor, and is not recorded in
     * history. history is capped at four entries by dropping the oldest.
     */
    private void setNextColor() {
        if (nextColorSelection && bubble != null) {
            String selectedColor = bubbleColorToSelect;
            bubbleColorToSelect = null;
            if (selectedColor == null) {
                selectedColor = getNextColor("", 20);
                history.add(selectedColor);
                if (history.size() > 4)
                    history.remove(0);
            }
            if (selectedColor == null) {
                // nextColorSelection stays set here, so the bubble stays without a color until a
                // later call succeeds.
                bubble.setTransform(limboPosition, 0);
            } else {
                nextColorSelection = false;
                setColor(selectedColor);
                if (bubble.bubbleCore != null) {
                    bubble.bubbleCore.body.setActive(false);
                }
            }
        }
    }

    /**
     * Clears nextColorSelection, so a pending delayed pick in update does not override this color.
     */
    public void setColor(String nextColor) {
        nextColorSelection = false;
        bubble.name = nextColor;
        bubble.type = Bubble.Type.PLAIN;
        bubble.updateMode();
        bubble.postInit();
    }

    public void bubbleChange(Bubble.Type type) {
        if (bubble != null && !bubble.flying) {
            bubble.change(type);
        }
    }

    /**
     * Each call spends one auto shot and one bonus point, and once the count drops below zero it
     * stops and arms popAllTimer instead of firing. Each demo bubble gets a random name from
     * bubbleNames, which shootAll must fill first. It starts up to 5 units left or right of the
     * gun and is fired with a random impulse of up to 7 sideways and 10 to 25 upward.
     */
    public void autoShoot() {
        Renderer.renderer.targetZoom = Renderer.defaultZoom;
        autoShootBubbles--;
        BubblesLevel.bonus--;
        if (autoShootBubbles < 0) {
            autoShoot = false;
            popAllTimer.reset();
            waitToPop = true;
            return;
        }
        // World coordinates of the screen center, used below as the demo bubble's deadPoint.
        tmpV3 = Renderer.camera.unproject(tmpV3.set(Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2, 0));

        Bubble demo = new Bubble();
        demo.demo = true;
        if (!BubblesGameBoard.gameBoard.bubbles.contains(demo))
            BubblesGameBoard.gameBoard.bubbles.add(demo);


        demo.name = bubbleNames.get(MathUtils.random(bubbleNames.size() - 1));
        demo.mass = 1;
        tmpV.add(tmpV3.x, tmpV3.y);
        demo.init();
        tmpV.set(position);
        tmpV.x += MathUtils.random(-5f, 5f);

        demo.setTransform(tmpV, 0);
        demo.body.setGravityScale(1);
        demo.postInit();
        // The ghost category and demo mask keep these bubbles apart from normal collision
        // handling.
        demo.setFilter(GameLogic.CATEGORY_GHOST_BUBBLE, GameLogic.MASK_DEMO_BUBBLE);
        demo.body.setActive(true);
        tmpV.set(MathUtils.random(-7f, 7f), MathUtils.random(10f, 25f));
        autoX += autoDX;
        demo.body.applyLinearImpulse(tmpV, Vector2.Zero, true);
        demo.shooted = true;
        demo.deadPoint.set(tmpV3.x, tmpV3.y);
    }

    static List<String> bubbleNames = new ArrayList<>();

    /**
     * Collects the current skin's bubble region names from the gui atlas, leaving out static and
     * core regions, for autoShoot to pick from. The remaining spree is added to the bonus, and the
     * bonus becomes the number of auto shots, with a minimum of one. The timer delay spreads the
     * shots over about a second: a bonus of 10 gives a 100 ms gap.
     */
    public void shootAll() {
        bubbleNames.clear();
        if (bubbleNames.isEmpty()) {
            String skin = BubblesLevel.skin;

            for (int i = 0; i < itemAtlas.getRegions().size; i++) {
                TextureAtlas.AtlasRegion atlasRegion = itemAtlas.getRegions().get(i);
                if (atlasRegion.name.startsWith("bubble_" + skin) && !atlasRegion.name.contains("static") && !atlasRegion.name.contains("core")) {
                    bubbleNames.add(atlasRegion.name);
                }
            }
        }


        BubblesLevel.bonus += BubblesLevel.maxSpree;
        BubblesLevel.maxSpree = 0;

        autoShootBubbles = BubblesLevel.bonus;
        if (autoShootBubbles == 0)
            autoShootBubbles = 1;
        autoShootTimer.delay = 1000 / autoShootBubbles;
        tmpV.set(position);
        tmpV.y += 15;
        BubblesLevel.spreeTimer.delay = 10000;
        BubblesLevel.spreeTimer.reset();
        autoDX = 20f / BubblesLevel.score;
        autoX = -10;
        autoShoot = true;
    }

}
