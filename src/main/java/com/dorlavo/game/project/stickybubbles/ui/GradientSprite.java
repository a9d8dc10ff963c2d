/*
 * A Sprite whose four corner colours can be set separately, by writing packed colours straight
 * into the vertex array; each vertex has five floats with the colour third, hence indices 2, 7, 12
 * and 17.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class GradientSprite extends Sprite {

    public GradientSprite(TextureRegion region) {
        super();
        // Only the region is set here; width, height and position are left to the caller.
        setRegion(region);
    }


    /**
     * In vertical mode both top corners get topColor and both bottom corners get bottomColor; in
     * horizontal mode topColor goes on the left corners and bottomColor on the right.
     */
    public void setGradientColor(Color topColor, Color bottomColor, boolean horizontalGradient) {

        float[] spriteVertices = this.getVertices();
        float topColorFloat = topColor.toFloatBits();
        float bottomColorFloat = bottomColor.toFloatBits();

        spriteVertices[2] = horizontalGradient ? topColorFloat : bottomColorFloat;
        spriteVertices[7] = topColorFloat;
        spriteVertices[12] = horizontalGradient ? bottomColorFloat : topColorFloat;
        spriteVertices[17] = bottomColorFloat;
    }

    public void setGradientColor(Color topLeftColor, Color topRightColor, Color bottomRightColor, Color bottomLeftColor) {

        // Any later Sprite.setColor rewrites all four of these colours. Corners in Sprite order:
        // bottom-left, top-left, top-right, bottom-right.
        float[] spriteVertices = this.getVertices();
        spriteVertices[2] = bottomLeftColor.toFloatBits();
        spriteVertices[7] = topLeftColor.toFloatBits();
        spriteVertices[12] = topRightColor.toFloatBits();
        spriteVertices[17] = bottomRightColor.toFloatBits();
    }
}
