/*
 * Reuses pooled game objects and draws many static copies through CachedGameObject snapshots.
 * Snapshots added with addCachedGameObject are drawn one by one by draw until update, once the
 * pool's timer allows, bakes them into the pool's SpriteCache; drawSpriteCache then renders them
 * in one pass. All pools share the static caches list. When baking throws, the pool closes and a
 * pool from addNewCache takes the unbaked snapshots, and reset releases everything, drops extra
 * pools of a repeated class and reopens the rest.
 */
package com.dorlavo.game.core2D.gameobject;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;
import com.dorlavo.game.core.utils.GameTimer;
import com.dorlavo.game.core2D.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * GameObjectPool is used for better performance during drawing of many of the same game objects
 * It is possible to extend it and have many GameObjectPool
 */
public class GameObjectPool {

    //hold registered actors
    public List<IPooledGameObject> poolGameObjects = new ArrayList<>();

    /**
     * Snapshots not yet baked; draw renders these every frame.
     */
    public List<CachedGameObject> cachedGameObjects = new ArrayList<>();

    /**
     * Snapshots already baked. Every rebuild re-adds all of them, and reset returns them to
     * CachedGameObjectPool.
     */
    public List<CachedGameObject> spriteCachedGameObjects = new ArrayList<>();

    /**
     * Every registered pool plus pools made after a failed bake; all the static methods walk this
     * list.
     */
    public static List<GameObjectPool> caches = new ArrayList<>();

    /**
     * Class names seen during one reset; only the first pool of each class is kept.
     */
    static List<String> poolClasses = new ArrayList<>();

    static List<GameObjectPool> poolsToDelete = new ArrayList<>();

    /**
     * Filled during update and appended afterwards, because caches cannot change while it is being
     * iterated.
     */
    static List<GameObjectPool> poolsToAdd = new ArrayList<>();

    public SpriteCache spriteCache;

    public boolean closed = false;

    /**
     * Its elapsed() check gates how often update rebuilds the sprite cache.
     */
    GameTimer cacheTimer = new GameTimer(1000);

    public GameObjectPool() { }

    /**
     * Returns the first free pooled object, or one from createGameObject when none is free. A null
     * from createGameObject is returned as is and nothing is added, and a non-null result is
     * acquired before being returned.
     */
    public IPooledGameObject get() {
        IPooledGameObject object = null;
        for(int i = 0; i < poolGameObjects.size(); i++){
            object = poolGameObjects.get(i);
            // object ends up null unless the loop breaks on a free entry.
            if(!object.isFree()) object = null;
            else if(object.isFree()) break;
        }
        if(object == null) {
            object = createGameObject();
            if(object == null) return object;
            poolGameObjects.add(object);
        }
        object.acquire();
        return object;
    }

    public static void reset() {
        poolClasses.clear();
        poolsToDelete.clear();
        for(GameObjectPool gop : caches) {
            for (int i = 0; i < gop.poolGameObjects.size(); i++) {
                IPooledGameObject poolGameObject = gop.poolGameObjects.get(i);
                poolGameObject.release();
            }
            // A second pool of an already seen class, such as one made by addNewCache, is dropped
            // after the loop; the first pool of each class gets setAsInstance.
            if(poolClasses.contains(gop.getClass().getName())) poolsToDelete.add(gop);
            else {
                poolClasses.add(gop.getClass().getName());
                gop.setAsInstance();
            }
            for(CachedGameObject cgo : gop.cachedGameObjects) {
                CachedGameObjectPool.instance.release(cgo);
            }
            gop.cachedGameObjects.clear();
            for(CachedGameObject cgo : gop.spriteCachedGameObjects) {
                CachedGameObjectPool.instance.release(cgo);
            }
            gop.spriteCachedGameObjects.clear();
            // Disposing the cache and clearing closed lets the next update bake again from
            // scratch.
            if (gop.spriteCache != null) gop.spriteCache.dispose();
            gop.spriteCache = null;
            gop.closed = false;
        }
        // Removal waits until the loop ends so caches is not changed while it is being iterated.
        caches.removeAll(poolsToDelete);
    }

    /**
     * Override when game object extends from singleton
     */
    public void setAsInstance() {

    }

    /**
     * The base version returns null; subclasses supply the object kind, otherwise get returns
     * null.
     */
    public IPooledGameObject createGameObject() {
        return null;
    }

    public static void draw(SpriteBatch batch) {
        for(GameObjectPool gop : caches) {
            for (int i = gop.cachedGameObjects.size() - 1; i >= 0; i--) {
                CachedGameObject cachedGameObject = gop.cachedGameObjects.get(i);
                // A single region wins over the region list. The origin is the centre and the
                // scale is 2, so a 16 by 16 snapshot at (100, 100) is placed from (92, 92) but
                // covers 84 to 116 on each axis; the angle is in degrees.
                if(cachedGameObject.textureRegion != null) {
                    batch.draw(cachedGameObject.textureRegion, cachedGameObject.position.x - cachedGameObject.size.x / 2, cachedGameObject.position.y - cachedGameObject.size.y / 2,
                            cachedGameObject.size.x / 2, cachedGameObject.size.y / 2, cachedGameObject.size.x, cachedGameObject.size.y,
                            2, 2,
                            cachedGameObject.angle);
                } else if (cachedGameObject.textureRegions != null) {
                    for(TextureRegion r : cachedGameObject.textureRegions) {
                        batch.draw(r, cachedGameObject.position.x - cachedGameObject.size.x / 2, cachedGameObject.position.y - cachedGameObject.size.y / 2,
                                cachedGameObject.size.x / 2, cachedGameObject.size.y / 2, cachedGameObject.size.x, cachedGameObject.size.y,
                                2, 2,
                                cachedGameObject.angle);

                    }
                }
            }
        }
    }

    public void addCachedGameObject(CachedGameObject cachedGameObject) {
        cachedGameObjects.add(cachedGameObject);
    }

    public static void update() throws Exception{
        poolsToAdd.clear();
        for(GameObjectPool gop : caches) {
            // Runs only for open pools that have pending snapshots and an elapsed timer.
            if(gop.cachedGameObjects.size() != 0 && gop.cacheTimer.elapsed() && !gop.closed) {
                // A first, empty cache is made so that id 0 exists for the beginCache(0)
                // redefinition below.
                if(gop.spriteCache == null) {
                    gop.spriteCache = new SpriteCache();
                    gop.spriteCache.beginCache();
                    gop.spriteCache.endCache();
                }
                // Pending snapshots join the baked list and the whole list is re-added, so cache 0
                // is rebuilt from every baked snapshot.
                gop.spriteCachedGameObjects.addAll(gop.cachedGameObjects);
                try {
                    gop.spriteCache.beginCache(0);
                    for (int i = gop.spriteCachedGameObjects.size() - 1; i >= 0; i--) {
                        CachedGameObject cachedGameObject = gop.spriteCachedGameObjects.get(i);
                        if (cachedGameObject.textureRegion == null && cachedGameObject.textureRegions != null) {
                            for(TextureRegion r : cachedGameObject.textureRegions) {
                                gop.spriteCache.add(r, cachedGameObject.position.x - cachedGameObject.size.x / 2, cachedGameObject.position.y - cachedGameObject.size.y / 2,
                                        cachedGameObject.size.x / 2, cachedGameObject.size.y / 2, cachedGameObject.size.x, cachedGameObject.size.y,
                                        2, 2,
                                        cachedGameObject.angle);
                                // Each snapshot reached is dropped from the pending list, so if an
                                // add throws, cachedGameObjects holds the snapshots not reached
                                // yet.
                                gop.cachedGameObjects.remove(cachedGameObject);
                            }
                        } else if(cachedGameObject.textureRegion != null) {
                            gop.spriteCache.add(cachedGameObject.textureRegion, cachedGameObject.position.x - cachedGameObject.size.x / 2, cachedGameObject.position.y - cachedGameObject.size.y / 2,
                                    cachedGameObject.size.x / 2, cachedGameObject.size.y / 2, cachedGameObject.size.x, cachedGameObject.size.y,
                                    2, 2,
                                    cachedGameObject.angle);
                            gop.cachedGameObjects.remove(cachedGameObject);
                        }

                    }
                    gop.spriteCache.endCache();
                    gop.cachedGameObjects.clear();
                }catch(Exception e) {
                    // On failure, the unreached snapshots move to a new pool from addNewCache and
                    // the others are released back to CachedGameObjectPool. This pool is then
                    // closed, so update skips it from now on.
                    GameObjectPool newPool = gop.addNewCache();
                    poolsToAdd.add(newPool);
                    newPool.cachedGameObjects.addAll(gop.cachedGameObjects);
                    gop.spriteCachedGameObjects.removeAll(gop.cachedGameObjects);
                    for(CachedGameObject cgo : gop.spriteCachedGameObjects) {
                        CachedGameObjectPool.instance.release(cgo);
                    }
                    gop.spriteCachedGameObjects.clear();
                    gop.cachedGameObjects.clear();
                    gop.spriteCache.endCache();
                    gop.closed = true;
                }
            }
        }
        // New pools join after the loop, so they are baked on a later update.
        caches.addAll(poolsToAdd);
    }

    public GameObjectPool addNewCache() {
        return null;
    }

    public void register(String gameObjectPoolClass) {
        // Registers this pool with the renderer and with caches only if no pool of the same class
        // name is already in Renderer.gameObjectPools, so this path registers at most one pool per
        // class.
        boolean register = true;
        for(GameObjectPool pool : Renderer.gameObjectPools) {
            if(pool.getClass().getName().equals(gameObjectPoolClass)) {
                register = false;
                break;
            }
        }
        if(register) {
            Renderer.gameObjectPools.add(this);
            caches.add(this);
        }
    }

    public static void drawSpriteCache(Matrix4 combined) {
        // Draws cache id 0 of every pool that has a sprite cache, using the given projection;
        // pools without one are skipped.
        for(GameObjectPool gop : caches) {
            SpriteCache sc = gop.spriteCache;
            if(sc == null) continue;
            sc.setProjectionMatrix(combined);
            sc.begin();
            sc.draw(0);
            sc.end();
        }
    }

}
