/*
 * Draws the connectors between a bubble and the bubbles it is connected to. setColor must run
 * first: it attaches the joint to its bubble as parent and picks the connector texture, and draw
 * and getPosition then follow that bubble's position. The constructor runs init, so each joint
 * registers itself when it is built.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;

public class BubbleJoint extends GameObject2D {

    private Bubble bubble;

    public BubbleJoint() {
        init();
    }

    @Override
    public void init() {
        mass = 0;
        size.set(0.1f, 0.5f);
        size.set(size);
        size.set(0.5f, 0.5f);
        ownDraw = true;
        alwaysEnabled = true;
        layer = 0;
        register();
    }

    /**
     * Tracks the attached bubble, so the reported position updates even when the joint is not
     * drawn.
     */
    @Override
    public Vector3 getPosition() {
        if (bubble != null) {
            position.set(bubble.position);
        }
        return position3.set(position.x, position.y, 0);
    }

    /**
     * For each connected bubble closer than 1.6 units, draws one sprite rotated toward it and
     * offset from the center. The offset is 0.47, plus 0.2 times any distance past 0.9. The width
     * scale is 0.5, plus 10 times any distance past 1. Example at a distance of 1.2: offset 0.53
     * and width scale 2.5.
     */
    @Override
    public void draw(SpriteBatch batch) {
        if (bubble != null && !bubble.doDelete) {
            if (textureRegion != null && !bubble.connected.isEmpty()) {
                position.set(parent.position);
                for (int i = 0; i < bubble.connected.size(); i++) {
                    Bubble b = bubble.connected.get(i);
                    tmpV2.set(b.position);
                    float distance = position.dst(tmpV2);
                    if (distance < 1.6f) {
                        tmpV.set(tmpV2).sub(position);
                        float angle = (float) Math.toDegrees(Math.atan2(tmpV.y, tmpV.x));
                        tmpV.set(0.47f, 0);
                        if (distance > 0.9f) {
                            tmpV.x += (distance - 0.9f) * 0.2f;
                        }
                        tmpV.rotate(angle);
                        tmpV.add(position);
                        tmpV2.set(0.75f, 0.75f);
                        // stretch the joint as the bubbles move apart
                        float widthScale = 0.5f;
                        if (distance > 1) {
                            widthScale = (distance - 1) * 10 + widthScale;
                        }
                        batch.draw(textureRegion, tmpV.x - tmpV2.x / 2, tmpV.y - tmpV2.y / 2, tmpV2.x / 2, tmpV2.y / 2, tmpV2.x, tmpV2.y, widthScale, 0.5f, angle);
                    }
                }
            }
        }
    }

    @Override
    public void postInit() {
    }

    /**
     * A bubble color uses the items atlas, taking the part after the first underscore, so
     * "bubble_red" would give "joint_red". Without a color, frame names choose a gui texture. The
     * x2 and x4 skins override both choices.
     */
    public void setColor(Bubble bubble) {
        this.bubble = bubble;
        parent = bubble;
        String color = bubble.color;

        String name = null;
        if (color != null) {
            if ("episode_static".equals(color)) {
                name = "joint_white";
            } else {
                name = "joint_" + color.split("_")[1];
            }

            textureRegion = Assets.getTextureRegion("items", name);
        } else if (bubble.frameName != null) {
            if (bubble.frameName.equals("unlocked_frame"))
                name = "joint_green";
            if (bubble.frameName.equals("locked_frame"))
                name = "joint_white";
            if (bubble.frameName.contains("completed_frame"))
                name = "joint_blue";

            if (name != null)
                textureRegion = Assets.getTextureRegion("gui", name);
        }

        if ("x2".equals(BubblesLevel.skin)) {
            name = "joint";
            textureRegion = Assets.getTextureRegion("items", name);
        }
        if ("x4".equals(BubblesLevel.skin)) {
            name = "joint_white";
            textureRegion = Assets.getTextureRegion("items", name);
        }
        position.set(bubble.position);
    }
}
