/*
 * Builds a static board wall piece whose Box2D body has zero mass, placed in the wall collision
 * category by postInit. Types "wall" and "wall2" get a thin box, and any other type gets a closed
 * L-shaped chain for a corner.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;

public class Wall extends GameObject2D {
    public Wall(){
        this.cellTexture = true;
    }
    @Override
    public void init() {
        mass = 0;
        // Size is 0.1 by 0.5 while createBody runs, then reset to 0.5 by 0.5 once the body exists.
        size.set(0.1f,0.5f);
        this.size.set(size);
        createBody(mass, true);
        size.set(0.5f,0.5f);
    }

    @Override
    public void createShape() {
        tmpV.set(this.size);
        if("wall".equals(this.type) || "wall2".equals(this.type)){
            // setAsBox takes half extents, so a 0.1 by 0.5 size gives a box 0.2 wide and 1.0 tall
            // around center.
            this.shape = new PolygonShape();
            ((PolygonShape) this.shape).setAsBox(tmpV.x, tmpV.y, center,  0f);
        }else{
            ChainShape chainShape = new ChainShape();

            // Six points trace an L 0.2 thick, with arms reaching 0.5 along +y and +x; createLoop
            // joins the last point back to the first.
            Vector2[] vertices = new Vector2[] {
                    new Vector2(-0.1f,-0.1f),
                    new Vector2(-0.1f,0.5f),
                    new Vector2(0.1f,0.5f),
                    new Vector2(0.1f,0.1f),
                    new Vector2(0.5f,0.1f),
                    new Vector2(0.5f,-0.1f)
            };
            chainShape.createLoop(vertices);
            this.shape = chainShape;
        }

        fixtureDef = new FixtureDef();
        fixtureDef.shape = this.shape;
        fixtureDef.density = mass;
        fixtureDef.isSensor = isSensor;
        // Collisions are turned on or off per instance through the enableCollisions field.
        if(enableCollisions){
            enableCollisions(fixtureDef);
        }else{
            disableCollisions();
        }

    }

    @Override
    public void postInit() {
        setFilter(GameLogic.CATEGORY_WALL, GameLogic.MASK_WALL);
    }
}
