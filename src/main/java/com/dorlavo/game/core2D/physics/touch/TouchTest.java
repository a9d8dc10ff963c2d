/*
 * Finds which GameObject2D bodies in the shared Box2D world lie along a segment or inside a box,
 * using TouchRayCastCallback for rays and TouchQueryCallback for boxes. All state is static and
 * reused: the callbacks, the scratch vectors and the result lists. Each call clears them, so a
 * list returned by one call is emptied and refilled by the next, and calls must not overlap.
 * PhysicsBox2D must have created the world first.
 */
package com.dorlavo.game.core2D.physics.touch;

import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TouchTest {
    static TouchRayCastCallback touchRayCastCallback = new TouchRayCastCallback();
    static TouchQueryCallback touchQueryCallback = new TouchQueryCallback();
    public static List<GameObject2D> targetable = new ArrayList<>();
    public static List<GameObject2D> tmp = new ArrayList<>();
    public static Set<GameObject2D> allTouched = new HashSet<>();
    public static Set<Vector2> touchedPoints = new HashSet<>();
    static Vector2 tmpV = new Vector2();
    static Vector2 tmpV2 = new Vector2();
    static Vector2 tmpV3 = new Vector2();
    static List<GameObject2D> touchedGameObjects = new ArrayList<>();

    /**
     * Returns the first object in report order, or null when the ray hits none. The ignore object
     * from an earlier touch(ignore, ...) call still applies here.
     */
    public static GameObject2D touch(Vector2 from, Vector2 to) {
        touchRayCastCallback.gameObjects.clear();
        touchRayCastCallback.points.clear();
        PhysicsBox2D.world.rayCast(touchRayCastCallback, from, to);
        if (touchRayCastCallback.gameObjects.size() > 0) {
            return touchRayCastCallback.gameObjects.get(0);
        }
        return null;
    }

    public static GameObject2D touch(GameObject2D ignore, Vector2 from, Vector2 to) {
        touchRayCastCallback.gameObjects.clear();
        touchRayCastCallback.points.clear();
        // Stored on the shared callback, so it also filters any later cast until it is replaced.
        touchRayCastCallback.gameObject = ignore;
        PhysicsBox2D.world.rayCast(touchRayCastCallback, from, to);
        if (touchRayCastCallback.gameObjects.size() > 0) {
            return touchRayCastCallback.gameObjects.get(0);
        }
        return null;
    }

    public static List<GameObject2D> touchAll(Vector2 from, Vector2 to) {
        touchRayCastCallback.gameObjects.clear();
        touchRayCastCallback.points.clear();
        PhysicsBox2D.world.rayCast(touchRayCastCallback, from, to);
        // The returned list belongs to the callback and is cleared by the next cast.
        return touchRayCastCallback.gameObjects;
    }

    /**
     * The parameter targetable hides the static list of the same name, so the list is reached as
     * TouchTest.targetable.
     */
    public static List<GameObject2D> touchAllWide(Vector2 from, Vector2 to, boolean targetable) {
        allTouched.clear();
        touchedPoints.clear();
        // Casts 12 rays from the same start to the end point shifted by 0.5 units. The direction
        // is 360 / i degrees in integer division: i=1 gives 360, i=4 gives 90 and i=7 gives 51.
        // The hits are merged into sets, so an object struck by several rays appears once.
        for (int i = 1; i <= 12; i++) {
            tmpV.set(from);
            tmpV2.set(0.5f, 0).rotate(360 / i);
            tmpV3.set(to);
            tmpV3.add(tmpV2);
            allTouched.addAll(touchAll(tmpV, tmpV3));
            touchedPoints.addAll(touchRayCastCallback.points);
        }
        tmp.clear();
        TouchTest.targetable.clear();
        boolean hasBlocked = false;
        for (GameObject2D gameObject : allTouched) {
            if (!targetable && gameObject.blockView){
                hasBlocked = true;
            }
        }
        if (hasBlocked) {
            for (GameObject2D gameObject : allTouched) {
            }
            if (tmp.size() == 0) {
                return null;
            } else {
                TouchTest.targetable.clear();
                TouchTest.targetable.addAll(tmp);
            }
        } else {
            TouchTest.targetable.clear();
            TouchTest.targetable.addAll(allTouched);
        }
        return TouchTest.targetable;
    }
    /**
     * The start point is moved 0.15 down and left before the cast, so from (2, 3) casts from
     * (1.85, 2.85).
     */
    public static List<GameObject2D> touchAllWithBlocks(Vector2 from, Vector2 to, boolean targetable) {
        allTouched.clear();
        tmpV.set(from);
        tmpV.x-=0.15f;
        tmpV.y-=0.15f;
        allTouched.addAll(touchAll(tmpV, to));
        tmp.clear();
        TouchTest.targetable.clear();
        boolean hasBlocked = false;
        for (GameObject2D gameObject : allTouched) {
            if (!targetable && gameObject.blockView){
                hasBlocked = true;
            }
            TouchTest.targetable.add(gameObject);
        }
        if (hasBlocked) {
            for (GameObject2D gameObject : TouchTest.targetable) {
            }
            if (tmp.size() == 0) {
                TouchTest.targetable.clear();
                return TouchTest.targetable;
            } else {
                TouchTest.targetable.clear();
                TouchTest.targetable.addAll(tmp);
            }
        }
        return TouchTest.targetable;
    }
    public static List<GameObject2D> touchAll(Vector2 from, Vector2 to, boolean blocked,boolean onlyTargetable) {
        allTouched.clear();
        tmpV.set(from);
        tmpV.x-=0.15f;
        tmpV.y-=0.15f;
        allTouched.addAll(touchAll(tmpV, to));
        tmp.clear();
        targetable.clear();
        boolean hasBlocked = false;
        for (GameObject2D gameObject : allTouched) {
            if (!blocked && gameObject.blockView){
                hasBlocked = true;
            }
            // Only objects with their targetable flag set are kept, and only when onlyTargetable
            // is true.
            if (onlyTargetable && gameObject.targetable){
                targetable.add(gameObject);
            }
        }
        if (hasBlocked) {
            if (onlyTargetable){
                for (GameObject2D gameObject : targetable) {
                }
            }
            if (tmp.size() == 0) {
                targetable.clear();
                return targetable;
            } else {
                targetable.clear();
                targetable.addAll(tmp);
            }
        }
        if (onlyTargetable){
            return targetable;

        } else {
            targetable.clear();
            return targetable;
        }
    }

    /**
     * size acts as half-extents, so the box spans position minus size to position plus size. For
     * example, position (5, 5) and size (1, 2) query from (4, 3) to (6, 7).
     */
    public static List<GameObject2D> touchBox(GameObject2D ignore, Vector2 position, Vector2 size) {
        touchQueryCallback.gameObjects.clear();
        touchQueryCallback.gameObject = ignore;
        tmpV.set(size);
        tmpV2.set(position).add(tmpV);
        // scl changes tmpV itself, so the upper corner must be computed on the line before this
        // one.
        tmpV3.set(position).add(tmpV.scl(-1));
        PhysicsBox2D.world.QueryAABB(touchQueryCallback, tmpV3.x, tmpV3.y, tmpV2.x, tmpV2.y);
        return touchQueryCallback.gameObjects;
    }

    public static List<GameObject2D> touchAllAround(Vector2 p, float r) {
        // The returned list is the shared static one and is cleared on every call.
        touchedGameObjects.clear();
        for (int i = 0; i < Assets.gameObjectsSize; i++) {
            GameObject2D gameObject = (GameObject2D) Assets.gameObjects[i];
            if (gameObject != null) {
                if (!gameObject.hide) {

                }
            }
        }
        return touchedGameObjects;
    }
}
