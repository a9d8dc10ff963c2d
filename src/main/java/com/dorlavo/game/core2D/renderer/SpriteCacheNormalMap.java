package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteCache;

/**
 * The tile cache TileCache uses when Renderer.normalMap is on.
 */
public class SpriteCacheNormalMap extends SpriteCache {
    public SpriteCacheNormalMap(int size, boolean useIndices) {
        super(size, useIndices);
    }
}
