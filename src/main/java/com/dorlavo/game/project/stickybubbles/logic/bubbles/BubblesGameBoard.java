/*
 * Runs the board for a sticky-bubbles level on Box2D: shot bubbles are tied to neighbours with
 * distance joints, same-colour groups of three or more are popped, and overstretched joints are
 * broken. Board state lives in static lists (bubbles, cores, joints, queued pairs), so creating a
 * board clears what the previous board left. Contact handlers call checkContact and boost, which
 * only queue work in bubblesToPop, delayedBubblesToPop and bubbleConnectData. Each frame update
 * drains those queues, adds proximity joints, breaks stretched ones, checks for level completion
 * or failure, and moves the camera and gun to follow the lowest anchored bubble.
 */
package com.dorlavo.game.project.stickybubbles.logic.bubbles;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.MassData;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleCore;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.object.BubbleJoint;
import com.dorlavo.game.project.stickybubbles.object.Particles;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BubblesGameBoard extends GameObject2D {

    /**
     * Set to the newest board by the constructor and nulled by clear, so static helpers and other
     * objects reach the live board through it.
     */
    public static BubblesGameBoard gameBoard;
    public static List<Bubble> bubbles = new ArrayList<>();
    public static List<BubbleCore> bubbleCores = new ArrayList<>();
    /**
     * Reusable pool of bubble pairs waiting to be joined; only the first bubbleConnectDataSize
     * entries are live and the rest are spare objects kept for reuse.
     */
    public static List<BubbleConnectData> bubbleConnectData = new ArrayList<>();
    public static Particles particles;
    public static boolean jointBreaking = true;
    static Vector2 tmpV = new Vector2();
    static int bubbleConnectDataSize = 0;
    static boolean enabled = true;
    static List<Body> tmpConnected = new ArrayList<>();
    /**
     * Filled during a layout pass with bubbles from groups of three or more, then removed by
     * checkBubbles; update empties it again each frame.
     */
    static List<Bubble> bubblesToPop = new ArrayList<>();
    /**
     * Bubbles hit by a bomb booster; update marks them for deletion at the start of the next
     * frame.
     */
    static List<Bubble> delayedBubblesToPop = new ArrayList<>();
    /**
     * Shared scratch list used by collectGroup, checkBubbles and update, so its content is only
     * valid within the call that filled it.
     */
    static List<Bubble> tmpBubbles = new ArrayList<>();
    /**
     * Every distance joint made by connectBubble, scanned by the joint-breaking pass and by
     * removeJoints.
     */
    static List<Joint> joints = new ArrayList<>();
    static List<Joint> tmpJoints = new ArrayList<>();
    public boolean createBubble = false;
    /**
     * Throttles the star-core scan in spreeMode() to at most one per elapsed period.
     */
    GameTimer spreeModeTimer = new GameTimer(500);
    int boardWidth = 0;
    int boardHeight = 0;
    float cellSize = 0.5f;
    float cellSizeY = 0.5f;
    MassData massData = new MassData();
    /**
     * Period of the joint-breaking pass; clear expires it so the first frame of a new board runs
     * the pass.
     */
    GameTimer jointsTimer = new GameTimer(500);
    /**
     * Set by completeLevel or failLevel and turned into levelCompleted on the next update, so the
     * change takes effect one frame later.
     */
    boolean completeLevel = false;
    public boolean finished = false;

    GameTimer timer = new GameTimer(150);
    GameTimer stickyTimer = new GameTimer(300);
    /**
     * When true, update waits for levelAboutFailTimer and then fails the level unless every shot
     * bubble is already being deleted.
     */
    boolean levelAboutFail = false;
    GameTimer levelAboutFailTimer = new GameTimer(500);
    public boolean spreeMode = false;
    /**
     * Last accepted camera target; large start value so the first accepted minimum replaces it.
     */
    float prevMinY = 1000;

    GameTimer changeMinTimer = new GameTimer(1000);

    private float centerX;

    private float centerY;
    boolean initCamera = true;
    public List<Bubble> checkedStatics = new ArrayList<>();
    float targetCameraCenterY = 0;
    float previousMinStaticY = -1000;
    /**
     * Joint to accumulated stretch weight; a joint is dropped from the map once it is back in
     * range, moving fast or destroyed.
     */
    Map<Joint, Integer> jointChecks = new HashMap<>();

    public boolean levelCompleted = false;
    int bubblesLeft = 0;

    /**
     * Clears static state before assigning it, so lists from an earlier board never leak into this
     * one; the old particle system is stopped before a new one starts.
     */
    public BubblesGameBoard(int boardWidth, int boardHeight) {
        clear();

        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight;
        gameBoard = this;
        // World size in units, e.g. a 10 by 20 board with cells of 0.5 is 5 by 10.
        size.set(boardWidth * cellSize, boardHeight * cellSize);
        register();
        create();
        if (particles != null) {
            particles.stop();
        }
        particles = new Particles();
        particles.init();
    }

    /**
     * Expiring jointsTimer makes the next update run the joint-breaking pass at once.
     */
    public void clear() {
        gameBoard = null;
        if (particles != null) particles.stop();
        particles = null;
        bubbleConnectData.clear();
        bubbleConnectDataSize = 0;
        bubbles.clear();
        bubbleCores.clear();
        checkedStatics.clear();
        joints.clear();
        tmpJoints.clear();
        jointsTimer.expire();
    }

    public boolean spreeMode() {
        return spreeMode(false);
    }

    /**
     * Returns the cached spreeMode value until spreeModeTimer elapses; passing intensive forces a
     * fresh scan. Spree mode holds while any live, free core (no parent bubble) has a name
     * containing "star".
     */
    public boolean spreeMode(boolean intensive) {
        if (!spreeModeTimer.elapsed() && !intensive) {
            return spreeMode;
        }
        for (BubbleCore core : bubbleCores) {
            if (!core.doDelete && core.parentBubble == null && core.name.contains("star")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Group members are added to bubblesToPop without duplicates, since the layout scan visits
     * each pair in both orders and would otherwise queue the same bubbles twice.
     */
    public static void checkContact(Bubble bubble, Bubble bubble2, boolean pop) {
        tmpBubbles.clear();
        if (BubbleGun.instance != null) {
            if (!BubbleGun.instance.autoShoot) {
                // The flag is passed inverted. With pop false (the layout scan) collectGroup
                // collects a same-colour group. With pop true (a live contact) collectGroup
                // returns at once, so the group stays empty and the pair is only queued for a
                // joint.
                collectGroup(bubble, bubble2, !pop);
                if (tmpBubbles.size() < 3) {
                    tmpBubbles.clear();
                    if (pop) {
                        prepareBubblesToConnect(bubble, bubble2);
                    }
                } else {
                    tmpBubbles.removeAll(bubblesToPop);
                    bubblesToPop.addAll(tmpBubbles);
                }
            }
        }
    }

    /**
     * Reuses a pooled entry when one exists beyond the live count and only grows the list when it
     * is full; e.g. with three pooled entries and count 0 after a reset, the next call overwrites
     * entry 0 and sets the count to 1.
     */
    public static void prepareBubblesToConnect(Bubble bubble, Bubble bubble2) {
        if (bubbleConnectData.size() == bubbleConnectDataSize) {
            bubbleConnectData.add(new BubbleConnectData(bubble, bubble2));
        } else {
            bubbleConnectData.get(bubbleConnectDataSize).set(bubble, bubble2);
        }
        bubbleConnectDataSize++;
    }

    /**
     * Depth-first flood fill over the connected graph, collecting into tmpBubbles every bubble
     * joined by same-colour links, starting from the joined pair bubble and bubble2. Boosters, gun
     * bubbles, caged bubbles, null colours and pairs that are not joined end the walk. Each bubble
     * is added before recursing into it, so cycles in the graph cannot loop.
     */
    public static void collectGroup(Bubble bubble, Bubble bubble2, boolean pop) {
        if (bubble == null || bubble2 == null || bubble.color == null || bubble2.color == null) {
            return;
        }

        if (!pop || bubble.isBooster() || bubble2.isBooster() || bubble.gunBubble || bubble2.gunBubble) {
            return;
        }
        if (!bubble.connected.contains(bubble2) || !bubble.color.equals(bubble2.color)) {
            return;
        }
        if (bubble.cage != null || bubble2.cage != null) {
            return;
        }

        if (!tmpBubbles.contains(bubble)) {
            tmpBubbles.add(bubble);
        }
        if (!tmpBubbles.contains(bubble2)) {
            tmpBubbles.add(bubble2);
        }
        // Only bubble2's neighbours are expanded here; deeper bubbles are reached because each
        // recursive call passes the newly found bubble as its bubble2.
        for (int i = 0; i < bubble2.connected.size(); i++) {
            Bubble bubbleTmp = bubble2.connected.get(i);
            if (bubbleTmp == null || bubbleTmp.color == null) {
                continue;
            }
            if (bubbleTmp.color.equals(bubble.color)) {
                if (bubble.cage != null || bubbleTmp.cage != null) {
                    continue;
                }
                if (!tmpBubbles.contains(bubbleTmp)) {
                    tmpBubbles.add(bubbleTmp);
                    collectGroup(bubble2, bubbleTmp, pop);
                }
            }
        }
    }


    /**
     * Bomb boosters queue themselves and every bubble within 3 units for deletion on the next
     * update; colour boosters copy a moving partner's look and become plain bubbles.
     */
    public static void boost(Bubble bubble, Bubble bubble2, Contact contact) {
        Bubble.Type boosterType = bubble.type;
        if (Bubble.Type.BOOSTER_BOMB.equals(boosterType)) {
            if (!delayedBubblesToPop.contains(bubble)) {
                delayedBubblesToPop.add(bubble);
            }

            for (Bubble bubbleTmp : bubbles) {
                float dst = bubbleTmp.position.dst(bubble.position);
                if (dst < 3) {
                    if (!delayedBubblesToPop.contains(bubbleTmp)) {
                        delayedBubblesToPop.add(bubbleTmp);
                    }
                }
            }
        }

        if (Bubble.Type.BOOSTER_COLORS.equals(boosterType)) {
            // A static partner is skipped, so a colour booster only takes the colour of a bubble
            // that can move.
            if (!bubble2.isStatic()) {

                bubble.name = bubble2.name;
                bubble.color = bubble2.color;
                bubble.textureRegion = bubble2.textureRegion;

                if (!bubbles.contains(bubble)) {
                    bubbles.add(bubble);
                }

                // Switching to PLAIN before checkContact matters, since collectGroup and the joint
                // code ignore boosters.
                bubble.type = Bubble.Type.PLAIN;

                // Passing pop true queues the pair for a joint, which update creates on its next
                // pass.
                checkContact(bubble, bubble2, true);

                if (bubble.bubbleJoint == null) {
                    bubble.bubbleJoint = new BubbleJoint();
                }
                bubble.bubbleJoint.setColor(bubble);
            }
        }
    }

    public void create() {
        // Offset of the far cell from the origin, e.g. a board 10 cells wide with cells of 0.5
        // gives -4.5.
        centerX = -cellSize * (boardWidth - 1);
        centerY = -cellSize * (boardHeight - 1);
        massData.mass = 1;
    }

    /**
     * Tests every ordered pair of shot, live, bodied bubbles, so the cost grows with the square of
     * the bubble count and each pair is seen twice.
     */
    private void layout() {
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            if (bubble.shooted && !bubble.doDelete && bubble.body != null) {
                for (int j = 0; j < bubbles.size(); j++) {
                    Bubble bubble2 = bubbles.get(j);
                    if (bubble2.shooted && !bubble2.doDelete && bubble2.body != null) {
                        if (bubble != bubble2) {
                            checkContact(bubble, bubble2, false);
                        }
                    }
                }
            }
        }
    }


    /**
     * Unlinks the bubble from its neighbours and from every other bubble's list, so no connected
     * list keeps a reference to it, then destroys its joints and sets it drifting.
     */
    public void remove(Bubble bubble) {
        bubble.aboutToDelete();
        bubbles.remove(bubble);
        tmpConnected.clear();
        tmpConnected.add(bubble.body);
        for (int i = 0; i < bubble.connected.size(); i++) {
            tmpConnected.add(bubble.connected.get(i).body);
            bubble.connected.get(i).connected.remove(bubble);
        }
        for (int i = 0; i < bubbles.size(); i++) {
            bubbles.get(i).connected.remove(bubble);
        }
        removeJoints(bubble);
    }


    @Override
    public void update() {
        // Nothing runs once the board has finished or on an episode level.
        if (finished || (BubblesLevel.instance != null && BubblesLevel.instance.episodeLevel)) {
            return;
        }
        if (levelAboutFail) {
            if (levelAboutFailTimer.elapsed()) {
                levelAboutFail = false;
                // A pending failure is cancelled if every shot bubble is already being deleted
                // when the timer elapses.
                if (!checkAllBubbles()) {
                    BubblesLevel.instance.bubbles = 0;
                    gameBoard.failLevel();
                    return;
                }
            }
        }

        spreeMode = spreeMode();

        // Bombs queued last frame are released here, one frame after the contact that triggered
        // them.
        for (int i = 0; i < delayedBubblesToPop.size(); i++) {
            delayedBubblesToPop.get(i).aboutToDelete();
        }
        delayedBubblesToPop.clear();

        if (timer.elapsed()) {
            checkBubbles();
        }

        bubblesToPop.clear();

        // After completion the remaining bubbles are removed once their destruction timers elapse;
        // flying bubbles are first flagged so they follow the same path on a later frame.
        if (levelCompleted) {
            if (BubblesLevel.instance.cancelMode) {
                return;
            } else {
                bubblesToPop.clear();
                for (Bubble bubble : bubbles) {
                    if (bubble.flying && !bubble.doAboutToDelete) {
                        bubble.doAboutToDelete = true;
                    } else {
                        if (bubble.doDelete && bubble.destructionTimer.elapsed()) {
                            bubblesToPop.add(bubble);
                        }

                    }
                }
                for (Bubble bubble : bubblesToPop) {
                    remove(bubble);
                }

                // The dialog appears only when board, cores and spree counter are all used up;
                // while spree shots remain, the spree delay is shortened once, e.g. a counter of 4
                // turns the 10000 delay into 250.
                if (bubbleCores.size() <= 0 && bubbles.size() <= 0 && !BubbleGun.instance.autoShoot) {
                    if (BubblesLevel.spreeCounter.intValue() <= 0) {
                        if (!BubblesLevel.instance.testLevel) {
                            HUD.instance.gameControls.setVisible(false);
                            LevelState.save();
                            HUD.instance.showLevelCompletedDialog(true);
                        } else {
                            HUD.instance.levelEditor.setVisiblePointsControl(true);
                        }
                        finished = true;
                        return;
                    }
                    if (BubblesLevel.spreeTimer.delay == 10000) {
                        BubblesLevel.spreeTimer.delay = 1000 / BubblesLevel.spreeCounter.intValue();
                    }
                }
            }
        }

        // Applies queued joins; a pair further apart than two radii is pulled together first,
        // moving the non-static bubble so the anchored one keeps its place.
        for (int i = 0; i < bubbleConnectDataSize; i++) {
            BubbleConnectData data = bubbleConnectData.get(i);
            Bubble bubble1 = data.bubble1;
            Bubble bubble2 = data.bubble2;
            if (bubble2 != null && bubble2.body != null && bubble1 != null && bubble1.body != null) {
                tmpV.set(bubble1.position);
                tmpV2.set(bubble2.position);
                float dst = tmpV.dst(tmpV2);
                if (dst > BubblesManager.bubbleSize * 2) {
                    if (!bubble1.isStatic()) {
                        // Interpolation factor is 2·bubbleSize minus 1/dst; with a bubbleSize of
                        // 0.5 and a gap of 2 that is 1 − 0.5 = 0.5, placing bubble1 halfway to
                        // bubble2.
                        tmpV.interpolate(tmpV2, BubblesManager.bubbleSize * 2 - (1 / dst), Interpolation.linear);
                        bubble1.setTransform(tmpV, bubble1.getAngle());
                    } else {
                        tmpV2.interpolate(tmpV, BubblesManager.bubbleSize * 2 - (1 / dst), Interpolation.linear);
                        bubble2.setTransform(tmpV2, bubble2.getAngle());
                    }
                }
                if (!bubble1.isBooster() && !bubble2.isBooster()) {
                    connectBubble(bubble1, bubble2);
                }
            }
        }
        // New joints can complete a same-colour group, so the pop check runs again straight away.
        if (bubbleConnectDataSize > 0) {
            bubbleConnectDataSize = 0;
            checkBubbles();
        }
        bubbleConnectDataSize = 0;

        Bubble bestBubble = null;

        if (!levelCompleted) {
            float maxY = -1000;
            // Without a gun, the highest static bubble with no connections is removed and a new
            // gun is created, with the camera jumping to the gun's height.
            if (BubbleGun.instance == null) {
                for (int i = 0; i < bubbles.size(); i++) {
                    Bubble bubble = bubbles.get(i);
                    if (bubble.isStatic() && bubble.connected.isEmpty()) {
                        if (bubble.position.y > maxY) {
                            maxY = bubble.position.y;
                            bestBubble = bubble;
                        }
                    }
                }
                if (bestBubble != null) {
                    BubbleGun gun = new BubbleGun();
                    gun.init();
                    Renderer.cameraPosition.y = BubbleGun.instance.position.y;
                    bestBubble.aboutToDelete();
                }
            } else {
                // With a gun present, every static bubble with no connections is deleted.
                tmpBubbles.clear();
                for (int i = 0; i < bubbles.size(); i++) {
                    Bubble bubble = bubbles.get(i);
                    if (bubble.isStatic() && bubble.connected.isEmpty()) {
                        if (!tmpBubbles.contains(bubble)) {
                            tmpBubbles.add(bubble);
                        }
                    }
                }
                for (int i = 0; i < tmpBubbles.size(); i++) {
                    tmpBubbles.get(i).aboutToDelete();
                }
            }
        }

        // Every stickyTimer period, any two settled bubbles that are not yet linked either way and
        // lie within 2.4 bubble sizes are joined.
        if (stickyTimer.elapsed()) {
            for (int i = 0; i < bubbles.size(); i++) {
                Bubble bubble1 = bubbles.get(i);

                for (int j = 0; j < bubbles.size(); j++) {
                    Bubble bubble2 = bubbles.get(j);
                    if (bubble1 != bubble2) {
                        if (!bubble1.connected.contains(bubble2)) {
                            if (!bubble2.connected.contains(bubble1)) {
                                if (!bubble1.fell && !bubble2.fell) {
                                    if (!bubble1.flying && !bubble2.flying) {
                                        float dst = bubble1.position.dst(bubble2.position);
                                        if (dst < BubblesManager.bubbleSize * 2 * 1.2f) {
                                            connectBubble(bubble1, bubble2);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Only joints tagged by connectBubble between two bubble bodies are checked; a joint
        // starts counting past 2.6 bubble sizes of stretch.
        if (jointBreaking && jointsTimer.elapsed()) {
            tmpJoints.clear();
            for (int i = 0; i < joints.size(); i++) {
                Joint joint = joints.get(i);
                if (joint.isActive()) {
                    if (joint.getUserData() == null) {
                        continue;
                    }
                    if (!(joint.getBodyB().getUserData() instanceof Bubble)) {
                        continue;
                    }
                    if (!(joint.getBodyA().getUserData() instanceof Bubble)) {
                        continue;
                    }
                    Bubble bubble1 = (Bubble) joint.getBodyA().getUserData();
                    Bubble bubble2 = (Bubble) joint.getBodyB().getUserData();

                    if (bubble1 == null || bubble2 == null) {
                        jointChecks.remove(joint);
                        continue;
                    }
                    if (bubble1.body == null || bubble2.body == null) {
                        jointChecks.remove(joint);
                        continue;
                    }

                    float dst = bubble1.position.dst(bubble2.position);

                    float length = BubblesManager.bubbleSize * 2 * 1.3f;
                    if (dst > length) {

                        boolean jointShouldBeBroken = true;
                        int weight = 1;

                        // Beyond 3.2 bubble sizes the weight is 2, so the joint breaks on the
                        // first pass; between 2.6 and 3.2 it needs two straight passes. A bubble
                        // faster than 3 units per second resets the count, so joints stretched by
                        // motion survive.
                        float maxLength = BubblesManager.bubbleSize * 2 * 1.6f;
                        if(dst>maxLength) {
                            weight = 2;
                        }
                        if (bubble1.body.getLinearVelocity().len() > 3) {
                            jointShouldBeBroken = false;
                        }
                        if (bubble2.body.getLinearVelocity().len() > 3) {
                            jointShouldBeBroken = false;
                        }
                        if (!jointShouldBeBroken) {
                            jointChecks.remove(joint);
                        } else {
                            // overstretched joints accumulate weight; they break once it exceeds 1
                            if (!jointChecks.containsKey(joint)) {
                                jointChecks.put(joint, weight);
                            } else {
                                jointChecks.put(joint, jointChecks.get(joint) + weight);
                            }
                        }
                    } else {
                        jointChecks.remove(joint);
                    }
                }
            }
            // Joints are destroyed while iterating the key set, but their map entries are removed
            // only after the loop, which avoids modifying the map under its iterator.
            Iterator<Joint> iterator = jointChecks.keySet().iterator();
            while (iterator.hasNext()) {
                Joint jointTmp = iterator.next();
                if (jointChecks.get(jointTmp) > 1) {
                    Bubble bubble1 = (Bubble) jointTmp.getBodyA().getUserData();
                    Bubble bubble2 = (Bubble) jointTmp.getBodyB().getUserData();
                    PhysicsBox2D.world.destroyJoint(jointTmp);
                    bubble1.connected.remove(bubble2);
                    bubble2.connected.remove(bubble1);
                    tmpJoints.add(jointTmp);
                    joints.remove(jointTmp);
                }
            }
            for (int i = 0; i < tmpJoints.size(); i++) {
                Joint joint = tmpJoints.get(i);
                jointChecks.remove(joint);
            }
        }

        if (levelCompleted) {
            return;
        }
        // Turns the flag set by completeLevel or failLevel into the completed state one frame
        // later and restores the default zoom.
        if (completeLevel) {
            completeLevel = false;
            levelCompleted = true;
            Renderer.renderer.targetZoom = Renderer.defaultZoom;
            return;
        }


        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble1 = bubbles.get(i);
            if (bubble1.isStatic()) {
                for (int j = 0; j < bubbles.size(); j++) {
                    Bubble bubble2 = bubbles.get(j);
                    if (!bubble2.isStatic()) {
                        completeLevel = false;
                        break;
                    }
                }
                break;
            }
        }

        float minY = 1000;
        float maxY = -1000;
        float minStaticY = 1000;

        boolean updateCamera = false;

        // Finds the lowest and highest moving bubbles that reach a static bubble through their
        // links, ignoring bubbles being deleted or sitting at x 1000.
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            if (bubble != null) {
                if (!bubble.aboutToDelete) {
                    if (bubble.position.x != 1000) {
                        if (bubble.isStatic()) {
                            if (bubble.position.y < minStaticY) {
                                minStaticY = bubble.position.y;
                            }
                            updateCamera = true;
                        } else {
                            if (bubble.position.y < minY) {
                                // connectedToStatic uses checkedStatics as its visited set, so it
                                // must be emptied before a fresh search.
                                checkedStatics.clear();
                                if (connectedToStatic(bubble)) {
                                    minY = bubble.position.y;
                                    updateCamera = true;
                                }
                            }


                            if (bubble.position.y > maxY) {
                                if (connectedToStatic(bubble)) {
                                    maxY = bubble.position.y;
                                    updateCamera = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        if (targetCameraCenterY < 0) {
            targetCameraCenterY = 0;
        }

        // Very narrow or wide screens drop the camera target by one unit to show more of the lower
        // board.
        if (Renderer.aspect < 0.52) {
            minY = minY - 1;
        }
        if (Renderer.aspect > 0.75f) {
            minY = minY - 1;
        }

        // The target only moves when changeMinTimer elapses and the new minimum differs by 2 or
        // more; e.g. a previous value of 3 and a new value of 4.5 keeps 3, while 6 replaces it.
        if (changeMinTimer.elapsed()) {
            if (Math.abs(prevMinY - minY) < 2) {
                minY = prevMinY;
            } else {
                prevMinY = minY;
            }
        } else {
            minY = prevMinY;
        }
        targetCameraCenterY = minY;

        // With no loaded bubble, createBubble is raised if any moving bubble is on the board.
        if (BubbleGun.instance != null) {
            if (BubbleGun.instance.bubble == null) {
                if (!createBubble && !bubbles.isEmpty()) {
                    createBubble = false;
                    for (int i = 0; i < bubbles.size(); i++) {
                        Bubble bubble = bubbles.get(i);
                        if (!bubble.isStatic()) {
                            createBubble = true;
                            break;
                        }
                    }
                }
            }
        }


        delayedBubblesToPop.clear();

        // When every shot bubble is being deleted and every core is marked for deletion, the level
        // completes; in either case this frame ends here and the camera is not moved.
        if (checkAllBubbles()) {
            boolean complete = true;
            for (BubbleCore core : bubbleCores) {
                if (!core.doDelete) {
                    complete = false;
                    break;
                }
            }
            if (complete) {
                completeLevel();
            }
            return;
        }

        // The camera moves 2.5% of the remaining gap each frame, e.g. from 10 toward 0 it goes to
        // 9.75; on the first move it snaps to the target, and the background follows the camera.
        if (updateCamera && targetCameraCenterY != 1000 && Math.abs(targetCameraCenterY - Renderer.camera.position.y) > 0.1f) {
            tmpV.set(0, targetCameraCenterY);
            tmpV2.set(0, Renderer.camera.position.y);
            if (initCamera) {
                tmpV2.set(tmpV);
                initCamera = false;
            }
            tmpV2.interpolate(tmpV, 0.025f, Interpolation.linear);
            Renderer.camera.position.set(tmpV2.x, tmpV2.y, 0);
            Renderer.camera.update();
            BubblesLevel.background.setTransform(tmpV2, 0);

            // Gun sits 11 bubble sizes below the camera centre: one more on very narrow screens,
            // three fewer on wide ones and five fewer on the widest.
            tmpV.set(BubbleGun.instance.position);
            tmpV.y = tmpV2.y - BubblesManager.bubbleSize * 11;

            if (Renderer.aspect < 0.52) {
                tmpV.y = tmpV.y - BubblesManager.bubbleSize * 1;
            }

            if (Renderer.aspect > 1.1f) {
                tmpV.y = tmpV.y + BubblesManager.bubbleSize * 5;
            } else if (Renderer.aspect > 0.75f) {
                tmpV.y = tmpV.y + BubblesManager.bubbleSize * 3;
            }

            tmpV2.set(BubbleGun.instance.position);
            BubbleGun.instance.setTransform(tmpV, 0);
            // A loaded bubble that has not been fired is moved with the gun.
            if (BubbleGun.instance.bubble != null && !BubbleGun.instance.bubble.flying) {
                BubbleGun.instance.bubble.setTransform(tmpV, 0);
            }
        }
    }

    /**
     * Depth-first search for any static bubble reachable through connected links; visited bubbles
     * are kept in checkedStatics, which the caller clears first.
     */
    public boolean connectedToStatic(Bubble bubble) {
        if (!checkedStatics.contains(bubble)) {
            checkedStatics.add(bubble);
        }
        for (int i = 0; i < bubble.connected.size(); i++) {
            Bubble b = bubble.connected.get(i);
            if (b != bubble) {
                if (!checkedStatics.contains(b)) {
                    if (b.isStatic()) {
                        return true;
                    }
                    boolean connected = connectedToStatic(b);
                    if (connected) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns true when every shot bubble among all game objects is being deleted; as a side
     * effect it marks any unshot bubble it finds for deletion.
     */
    private boolean checkAllBubbles() {
        for (int i = 0; i < Assets.gameObjectsSize; i++) {
            IGameObject obj = Assets.gameObjects[i];
            if (obj != null) {
                if (obj instanceof Bubble) {
                    Bubble bubble = ((Bubble) obj);
                    if (!bubble.shooted) {
                        bubble.aboutToDelete();
                        continue;
                    }
                    if (!bubble.aboutToDelete) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Marks every bubble among all game objects for deletion and empties the board lists.
     */
    public void popAllBubbles() {
        for (int i = 0; i < Assets.gameObjectsSize; i++) {
            IGameObject obj = Assets.gameObjects[i];
            if (obj != null) {
                if (obj instanceof Bubble) {
                    Bubble bubble = ((Bubble) obj);
                    bubble.aboutToDelete(1);
                    previousMinStaticY = -1000;
                }
            }
        }
        bubbles.clear();
        bubbleCores.clear();
        joints.clear();
    }

    /**
     * Runs the layout scan to fill bubblesToPop, drops links to bubbles without a body or already
     * being deleted, then removes the collected bubbles if at least three were found.
     */
    private void checkBubbles() {
        layout();

        for (int i = 0; i < bubbles.size(); i++) {
            Bubble bubble = bubbles.get(i);
            tmpBubbles.clear();
            for (int j = 0; j < bubble.connected.size(); j++) {
                Bubble bubbleTmp = bubble.connected.get(j);
                if (bubbleTmp != bubble) {
                    if (bubbleTmp.body == null || bubbleTmp.aboutToDelete) {
                        if (!tmpBubbles.contains(bubbleTmp)) {
                            tmpBubbles.add(bubbleTmp);
                        }
                    }
                }
            }
            bubble.connected.removeAll(tmpBubbles);
        }

        if (bubblesToPop.size() < 3) {
            bubblesToPop.clear();
        }

        for (int i = 0; i < bubblesToPop.size(); i++) {
            remove(bubblesToPop.get(i));
        }

    }

    /**
     * Guards keep this from running twice, on episode levels or without a gun; the actual switch
     * happens on the next update through completeLevel.
     */
    private void completeLevel() {
        if (levelCompleted) {
            return;
        }
        if (BubblesLevel.instance.episodeLevel) {
            return;
        }
        if (BubbleGun.instance == null) {
            return;
        }
        completeLevel = true;
        BubbleGun.instance.hide();
        BubbleGun.instance.shootAll();
        if (!BubblesLevel.instance.testLevel) {
            LevelData levelData = BubblesLevel.instance.levelData;
            BubblesLevel.instance.unlockNextLevel(levelData);
        }
        // Shots left over at completion are recorded here.
        bubblesLeft = BubblesLevel.instance.bubbles;
    }

    /**
     * Sets cancelMode so that once update turns completeLevel into levelCompleted, each later
     * update returns early and the board stays still behind the failure dialog.
     */
    public void failLevel() {
        if (levelCompleted) {
            return;
        }
        if (BubblesLevel.instance.episodeLevel) {
            return;
        }
        completeLevel = true;
        BubblesLevel.instance.cancelMode = true;
        popAllBubbles();
        BubbleGun.instance.hide();
        HUD.instance.gameControls.setVisible(false);
        HUD.instance.showLevelFailedDialog(true);
    }



    /**
     * Joins every pair of bubbles within 2.4 bubble sizes of each other; connectBubble skips pairs
     * that should not be joined.
     */
    public void connectBubbles() {
        for (int i = 0; i < bubbles.size(); i++) {
            connectAllBubbles(bubbles.get(i), BubblesManager.bubbleSize * 2 * 1.2f);
        }
    }

    private static void connectAllBubbles(Bubble bubble, float length) {
        for (int i = 0; i < bubbles.size(); i++) {
            Bubble tmp = bubbles.get(i);
            if (tmp.position.dst(bubble.position) > length) {
                continue;
            }
            connectBubble(bubble, tmp);
        }
    }

    /**
     * Creates a spring joint between two bubbles and records the link on both sides. Nothing is
     * joined while the gun auto-shoots, between two static bubbles, with a gun bubble, a wall, an
     * unshot bubble2, a bubble being deleted, an existing link, or a body whose user data is not
     * its own bubble.
     */
    public static void connectBubble(Bubble bubble1, Bubble bubble2) {
        if (BubbleGun.instance != null) {
            if (BubbleGun.instance.autoShoot) {
                return;
            }
        }

        if (bubble1.isStatic()) {
            if (bubble2.isStatic()) {
                return;
            }
        }

        if (bubble1.gunBubble || bubble2.gunBubble) {
            return;
        }

        if (bubble1.aboutToDelete || bubble1.doAboutToDelete || bubble2.aboutToDelete || bubble2.doAboutToDelete) {
            return;
        }

        if (bubble2.isWall() || !bubble2.shooted) {
            return;
        }

        if (bubble1 == bubble2) {
            return;
        }

        if (bubble1.connected.contains(bubble2)) {
            return;
        }

        if (bubble1.body == null || bubble2.body == null) {
            return;
        }

        if (bubble1.body.getUserData() != bubble1) {
            return;
        }
        if (bubble2.body.getUserData() != bubble2) {
            return;
        }

        DistanceJointDef jointDef = new DistanceJointDef();
        jointDef.bodyA = bubble1.body;
        jointDef.bodyB = bubble2.body;
        // Rest length is just under two radii (2·bubbleSize), so linked bubbles are pulled snugly
        // together.
        jointDef.length = BubblesManager.bubbleSize * 1.985f;

        jointDef.frequencyHz = 7f;
        // The linked pair still collide with each other, so the spring cannot pull them into
        // overlap.
        jointDef.collideConnected = true;
        jointDef.dampingRatio = 0.5f;

        DistanceJoint joint = (DistanceJoint) PhysicsBox2D.world.createJoint(jointDef);
        // The tag is what the joint-breaking pass in update looks for; joints without user data
        // are skipped there.
        joint.setUserData("joint");

        joints.add(joint);

        if (!bubble1.connected.contains(bubble2)) {
            bubble1.connected.add(bubble2);
        }
        if (!bubble2.connected.contains(bubble1)) {
            bubble2.connected.add(bubble1);
        }
    }


    /**
     * Linear scan of the board list; returns null when no bubble has the id.
     */
    public Bubble getBubbleByID(Integer id) {
        for (Bubble bubble : bubbles) {
            if (bubble.id == id) {
                return bubble;
            }
        }
        return null;
    }

    /**
     * Joints are collected first and destroyed after the loop, so the joints list is not changed
     * while it is iterated; only active joints are passed to the world for destruction.
     */
    public void removeJoints(Bubble bubble) {
        tmpJoints.clear();
        for (Joint joint : joints) {
            if (joint == null || bubble.body == null) {
                continue;
            }
            if (tmpJoints.contains(joint)) {
                continue;
            }
            if (joint.getBodyA() == bubble.body) {
                tmpJoints.add(joint);
            } else {
                if (joint.getBodyB() == bubble.body) {
                    tmpJoints.add(joint);
                }
            }
        }

        for (Joint joint : tmpJoints) {
            if (joint.isActive()) {
                PhysicsBox2D.world.destroyJoint(joint);
            }
        }

        joints.removeAll(tmpJoints);

        // MathUtils.random with int bounds gives -1, 0 or 1 on each axis, a small random drift for
        // the freed bubble.
        bubble.body.setLinearVelocity(MathUtils.random(-1, 1), MathUtils.random(-1, 1));
        // The freed bubble is moved to the UI category with an empty mask, so it no longer
        // collides with the board.
        bubble.setFilter(GameLogic.CATEGORY_UI, GameLogic.MASK_NONE);
        bubble.connected.clear();
        bubble.layer = 2;
    }
}
