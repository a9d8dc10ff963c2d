/*
 * Physics core that sits inside a bubble; its kind comes from its name (coin, star, wrecker, bomb,
 * colors, add). init builds a small bullet body with the core collision filter, createShape sizes
 * its circle, and postInit loads the texture named by name and adjusts size and rotation for each
 * kind. Each update checks whether the core has fallen, has been forced to pop, or has outlived
 * four seconds in demo mode; it then deletes itself, spawns particles and applies its effect. fly
 * turns it into a free, bouncy flying core.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

public class BubbleCore extends GameObject2D {

    public Bubble parentBubble;
    public boolean enableRendering = true;
    public boolean flying = false;
    public boolean gunBubble = false;
    public boolean demo = false;

    /**
     * Snapshot written by savePositionVelocity and applied by restorePositionVelocity; until the
     * first save it holds zeros, so a restore would put the body at the origin, at rest and
     * unrotated.
     */
    Vector2 savedPosition = new Vector2();
    Vector2 savedVelocity = new Vector2();
    float savedAngularVelocity = 0;
    float savedAngle = 0;

    /**
     * When set, the next update pops the core even if it has not fallen, provided a gun instance
     * exists.
     */
    public boolean forcePop = false;

    GameTimer updateTimer = new GameTimer(100);

    public BubbleCore() {
        super();
        ownDraw = true;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if (!enableRendering) return;
        // Drawn at scale 2 about its centre, so the picture covers twice size; a coin with size
        // 0.5·bubbleSize appears one bubbleSize wide.
        if (textureRegion != null)
            batch.draw(textureRegion, position.x - size.x / 2f, position.y - size.y / 2f,
                    size.x / 2f, size.y / 2f, size.x, size.y, 2f, 2f, angle);
    }

    @Override
    public void init() {
        // createShape reads mass as the fixture density.
        mass = 0.01f;
        size.set(BubblesManager.bubbleSize, BubblesManager.bubbleSize).scl(0.65f);
        size.set(size);
        createBody(mass, false);
        setFilter(GameLogic.CATEGORY_BUBBLE_CORE, GameLogic.MASK_BUBBLE_CORE);
        // Bullet mode makes Box2D use continuous collision for this body, so it does not pass
        // through thin bodies between steps.
        body.setBullet(true);
    }

    @Override
    public void createShape() {
        shape = new CircleShape();
        ((CircleShape) shape).setRadius(0.5f * BubblesManager.bubbleSize);
        // Coins get half the usual radius, 0.25 instead of 0.5 of bubbleSize; this sets the
        // physical size, while postInit sets only the drawn size.
        if (name.contains("coin"))
            ((CircleShape) shape).setRadius(0.25f * BubblesManager.bubbleSize);
        fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = mass;
    }

    @Override
    public void postInit() {
        // Without a name there is no texture and no per-kind sizing, and size keeps the 0.65 scale
        // set in init.
        if (name == null) return;
        textureRegion = Assets.getTextureRegion("items", name);
        if (name.contains("coin")) size.set(BubblesManager.bubbleSize, BubblesManager.bubbleSize).scl(0.5f);
        if (name.contains("wrecker") || name.contains("colors")) body.setFixedRotation(true);
        // Drawn sizes: wrecker and bomb 0.75·bubbleSize, coin 0.5, all others 0.65.
        if (name.contains("wrecker") || name.contains("bomb"))
            size.set(BubblesManager.bubbleSize, BubblesManager.bubbleSize).scl(0.75f);
        if (demo) alwaysEnabled = true;
    }

    public void savePositionVelocity() {
        if (body == null) return;
        savedPosition.set(body.getPosition());
        savedVelocity.set(body.getLinearVelocity());
        savedAngularVelocity = body.getAngularVelocity();
        savedAngle = body.getAngle();
    }

    public void restorePositionVelocity() {
        if (body == null) return;
        body.setTransform(savedPosition, savedAngle);
        body.setLinearVelocity(savedVelocity);
        body.setAngularVelocity(savedAngularVelocity);
    }

    @Override
    public void update() {
        if (BubbleGun.instance != null && !doDelete) {
            boolean fell = BubbleGun.instance.isBodyFell(this, flying, false, true);
            if (!fell) if (BubbleGun.instance != null)
                fell = position.y < -30f;
            if (demo && getElapsedTime() > 4f) forcePop = true;
            if (fell || forcePop) {
                // doDelete is set first, so the outer check skips this branch on later updates and
                // the effects apply only once.
                doDelete = true;
                // Particle count scales with performance: 0.5 gives 10 and 1 gives 20; the cast
                // truncates, so 0.04 gives 0.
                int particleCount = (int) (BubblesGame.performance * 20);
                Particles.instance.addParticles(this, particleCount);

                BubblesGameBoard.bubbleCores.remove(this);

                // A star core adds a level bonus; wrecker, bomb and colors cores each use up one
                // of the matching booster.
                if (name.contains("star")) BubblesLevel.bonus++;
                if (name.equals("bubble_core_wrecker"))
                    BubblesManager.playerItem.useBooster(Bubble.Type.BOOSTER_WRECKER, 1);
                if (name.equals("bubble_core_bomb")) BubblesManager.playerItem.useBooster(Bubble.Type.BOOSTER_BOMB, 1);
                if (name.equals("bubble_core_colors"))
                    BubblesManager.playerItem.useBooster(Bubble.Type.BOOSTER_COLORS, 1);
                // An add core scores twice, restarts the spree timer and raises spreeCounter to at
                // least 3, so 1 becomes 3 while 5 stays 5.
                if (name.equals("bubble_core_add")) {
                    BubblesLevel.score();
                    BubblesLevel.spreeTimer.reset();
                    BubblesLevel.score();
                    if (BubblesLevel.spreeCounter < 3) BubblesLevel.spreeCounter = 3;
                }
            }
        }
        // Clamp the spin speed periodically
        if (updateTimer.elapsed()) {
            // Spin is held within [-10, 10]; for example, 14 becomes 10 and -12 becomes -10.
            float rotate = body.getAngularVelocity();
            if (rotate > 10) body.setAngularVelocity(10f);
            if (rotate < -10) body.setAngularVelocity(-10f);
        }
    }

    public void fly() {
        flying = true;
        enableRendering = true;
        // The higher restitution and lower friction make the freed core bounce and slide.
        fixture.setRestitution(0.75f);
        fixture.setFriction(0.1f);
        // Moves the core to the second core collision category, which has its own mask.
        setFilter(GameLogic.CATEGORY_BUBBLE_CORE2, GameLogic.MASK_BUBBLE_CORE2);
        parentBubble = null;
        if (body != null) {
            // Speed drops to a tenth when freed; for example, (20, -5) becomes (2, -0.5).
            Vector2 v = body.getLinearVelocity();
            v.scl(0.1f);
            body.setLinearVelocity(v);
        }

    }

}
