package com.dorlavo.game.core2D.gameobject;

/**
 * Actor interface for processing in pool (GameObjectPool)
 */
public interface IPooledGameObject {

    /**
     * Called by GameObjectPool.get on every object it hands out.
     */
    void acquire();

    boolean isFree();

    void release();
}
