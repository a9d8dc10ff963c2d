/*
 * Box2D ray-cast callback that collects every GameObject2D hit along the ray, with a copy of each
 * hit point. Bodies whose user data is not a GameObject2D are passed over. A hit on the object
 * held in gameObject is skipped. That field stays set between casts until it is reassigned.
 */
package com.dorlavo.game.core2D.physics.touch;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.RayCastCallback;
import com.dorlavo.game.core2D.gameobject.GameObject2D;

import java.util.ArrayList;
import java.util.List;

public class TouchRayCastCallback implements RayCastCallback {
    public GameObject2D gameObject;
    List<GameObject2D> gameObjects = new ArrayList<>();
    List<Vector2> points = new ArrayList<>();

    @Override
    public float reportRayFixture(Fixture fixture, Vector2 point,
                                  Vector2 normal, float fraction) {
        Object object = fixture.getBody().getUserData();
        if (object != null && object instanceof GameObject2D) {
            // The point is copied because the callback's vector may be reused by the caller. It is
            // recorded even when the object turns out to be the ignored one.
            points.add(new Vector2(point));
            if (gameObject!=null){
                if (object ==gameObject){
                    // Returning -1 tells Box2D to ignore this fixture and go on with the cast.
                    return -1;
                } else {
                    gameObjects.add((GameObject2D) object);
                }
            } else {
                gameObjects.add((GameObject2D) object);
            }

        }
        // Returning 1 keeps the full ray length, so later hits are still reported, in Box2D's
        // report order rather than nearest first.
        return 1;
    }
}
