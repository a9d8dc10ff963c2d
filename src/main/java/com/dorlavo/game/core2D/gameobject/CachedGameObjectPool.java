/*
 * Hands out CachedGameObject instances from one shared list. It reuses the first entry whose free
 * flag is set and appends a new one when none is free, so callers recycle snapshots instead of
 * allocating each time. A caller fills a snapshot through the four-argument getter and gives it
 * back with release, which only sets the flag.
 */
package com.dorlavo.game.core2D.gameobject;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class CachedGameObjectPool {

    public static CachedGameObjectPool instance = new CachedGameObjectPool();

    /**
     * Entries are only ever appended here; released ones stay in the list and are reused later.
     */
    List<CachedGameObject> cachedGameObjects = new ArrayList<>();

    public CachedGameObjectPool() { }

    public CachedGameObject getCachedGameObject() {
        CachedGameObject cachedGameObject = null;
        for(CachedGameObject o : cachedGameObjects){
            if(o.free) {
                cachedGameObject = o;
                break;
            }
        }
        if (cachedGameObject == null) {
            cachedGameObject = new CachedGameObject();
            cachedGameObjects.add(cachedGameObject);
        }
        cachedGameObject.free = false;
        return cachedGameObject;
    }

    public CachedGameObject getCachedGameObject(GameObject2D gameObject, Vector2 position, Vector2 size, float angle) {
        CachedGameObject cachedGameObject = getCachedGameObject();
        cachedGameObject.gameObject = gameObject;
        cachedGameObject.position.set(position);
        cachedGameObject.size.set(size);
        cachedGameObject.angle = angle;
        cachedGameObject.textureRegion = gameObject.textureRegion;
        // A reused instance keeps its old list, so the list is cleared before copying; after this
        // getter, textureRegions is never null.
        if(cachedGameObject.textureRegions == null) cachedGameObject.textureRegions = new ArrayList<>();
        cachedGameObject.textureRegions.clear();
        if (!gameObject.textureRegions.isEmpty()) {
            cachedGameObject.textureRegions.addAll(gameObject.textureRegions);
        }
        return cachedGameObject;
    }

    public void release(CachedGameObject gameObject) {
        gameObject.free = true;
    }


}
