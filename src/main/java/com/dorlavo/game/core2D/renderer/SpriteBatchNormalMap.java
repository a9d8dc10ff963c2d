package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

/**
 * The batch Renderer uses when normalMap is on.
 */
public class SpriteBatchNormalMap extends SpriteBatch {
}
