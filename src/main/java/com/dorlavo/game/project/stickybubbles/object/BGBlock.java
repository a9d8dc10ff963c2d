/*
 * A wall piece of the play area, LEFT, RIGHT or TOP, that draws itself. init marks it as
 * self-drawn and always enabled, creates its body with zero mass and applies the wall collision
 * filter. draw sizes a texture area of 10 by 100 for side pieces, or the object's width by 10 for
 * the top piece, and pushes it outward by that extent less half a bubble.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

public class BGBlock extends GameObject2D {


    public Type type;

    public int id = 0;

    public enum Type {LEFT, RIGHT, TOP};


    public BGBlock() {
        this.mass = 0;
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Nothing is drawn without a texture region; type must be set before drawing, because
        // type.equals would throw on null.
        if (textureRegion != null) {
            tmpV.set(10, 100);
            if(type.equals(Type.TOP)){
                tmpV.set(size);
                tmpV.y = 10;
            }
            // x and y start as the lower-left corner of the area centred on position.
            float x = position.x - tmpV.x / 2;
            float y = position.y - tmpV.y / 2;

            if(type.equals(Type.TOP)){
                // With bubbleSize 0.5 the shift is 10 - 0.25 = 9.75, upward here for TOP,
                // rightward for RIGHT and leftward for LEFT.
                y +=  tmpV.y - BubblesManager.bubbleSize/ 2;
            }

            if(type.equals(Type.RIGHT)){
                x +=  tmpV.x - BubblesManager.bubbleSize/ 2;
            }
            if(type.equals(Type.LEFT)){
                x -=  tmpV.x - BubblesManager.bubbleSize/ 2;
            }

            // The origin is the area's centre and the scale is 2 on both axes, so a 10 by 100 area
            // is drawn as 20 by 200 around that centre, unrotated.
            batch.draw(textureRegion, x,
                    y,
                    tmpV.x / 2, tmpV.y / 2,
                    tmpV.x, tmpV.y, 2, 2,
                    0);
        }
    }

    @Override
    public void init() {
        ownDraw = true;
        alwaysEnabled = true;
        createBody(mass, true);
        setFilter(GameLogic.CATEGORY_WALL, GameLogic.MASK_WALL);
    }


    @Override
    public void setTransform(Vector2 position, float degrees) {
        super.setTransform(position, degrees);
    }
}
