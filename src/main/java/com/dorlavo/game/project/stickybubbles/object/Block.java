/*
 * A zero-mass physics block using the wall collision filter; blocks of type "brick" take the
 * block_13 region from the bubbles2 atlas in postInit().
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;

public class Block extends GameObject2D {
    public int id = 0;

    public Block() {
        mass = 0;
        // Random tag from 0 to 1000000 inclusive.
        id = MathUtils.random(1000000);
    }

    @Override
    public void init() {
        createBody(mass, true);
        // The wall category and mask; changing either changes what blocks collide with.
        setFilter(GameLogic.CATEGORY_WALL, GameLogic.MASK_WALL);
    }

    @Override
    public void postInit() {
        if ("brick".equals(type)) textureRegion = Assets.getTextureRegion("bubbles2", "block_13");
    }

    @Override
    public void setTransform(Vector2 position, float angle) {
        super.setTransform(position, angle);
    }
}
