package com.dorlavo.game.core2D.physics.touch;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;
import com.dorlavo.game.core2D.gameobject.GameObject2D;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the game object of every fixture whose bounding box overlaps the query, skipping
 * gameObject. An object with several fixtures is listed once.
 */
public class TouchQueryCallback implements QueryCallback {
    public GameObject2D gameObject;
    List<GameObject2D> gameObjects = new ArrayList<>();

    @Override
    public boolean reportFixture(Fixture fixture) {
        Object object = fixture.getBody().getUserData();
        if (object instanceof GameObject2D && object != gameObject && !gameObjects.contains(object)) {
            gameObjects.add((GameObject2D) object);
        }
        // true keeps the query going over every fixture.
        return true;
    }
}
