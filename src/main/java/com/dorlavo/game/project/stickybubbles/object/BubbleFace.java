/*
 * Draws and animates a cartoon face of eyes, pupils and lips on one bubble. The constructor picks
 * a random expression, asleep in about one case in ten, and otherwise varies the eye sizes. update
 * picks a new connected bubble to look at and recomputes the expression, on their timers or
 * whenever the bubble's connection count changes. draw places the eyes relative to the bubble,
 * turns both pupils toward the looked-at bubble, and blinks using a pair of timers.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.utils.Log;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;

import java.util.ArrayList;
import java.util.List;

public class BubbleFace {
    /**
     * Scratch list shared by every face; changeLookAt clears and refills it on each call, so its
     * contents are only meaningful during that call.
     */
    public static List<Bubble> connectedBubbles = new ArrayList<>();
    /**
     * Static scratch vectors used only by draw.
     */
    static Vector2 tmpV = new Vector2();
    static Vector2 tmpV2 = new Vector2();

    public enum Type {
        SMILE,
        NEUTRAL,
        SAD,
        SMILE_SMALL,
        SURPRISE,
        SCEPTIC,
        SLEEP
    }


    /**
     * Eye textures are loaded once per face; updateTextures later replaces eyecenterBlinked to
     * match the expression.
     */
    public TextureRegion
            eyecenter = Assets.getTextureRegion("gui", "eyecenter_1"),
            eyecenterSleep = Assets.getTextureRegion("gui", "eyecenter_sleep"),
            eyecenterBlinked = Assets.getTextureRegion("gui", "eyecenter_blinked_neutral"),
            eyebase = Assets.getTextureRegion("gui", "eyebase");

    public TextureRegion lips;
    public Bubble lookAtBubble;
    /**
     * Each face draws its own random periods, so faces do not change in step.
     */
    GameTimer changeTypeTimer = new GameTimer(MathUtils.random(200, 500));
    GameTimer changeLookAtTimer = new GameTimer(MathUtils.random(3000, 6000));
    /**
     * Last seen size of bubble.connected. It starts at 0, so a bubble that already has connections
     * reacts on its first update.
     */
    int connected = 0;

    /**
     * Sizes are in world units and are drawn at scale 2.
     */
    Vector2 eyeBaseSize = new Vector2(0.18f, 0.18f);
    Vector2 eyeCenterSize = new Vector2(0.10f, 0.10f);
    Vector2 lipsSize = new Vector2(0.28f, 0.28f);
    Vector2 leftBasePosition = new Vector2();
    Vector2 lipsPosition = new Vector2();
    Vector2 rightBasePosition = new Vector2();
    Vector2 rightCenterPosition = new Vector2();
    Vector2 leftCenterPosition = new Vector2();
    /**
     * Added to the eye bases to place the pupils; zero centres them.
     */
    Vector2 leftCenterOffset = new Vector2();
    Vector2 rightCenterOffset = new Vector2();

    /**
     * blinkTimer sets the gap between blinks, blinkingTimer sets how long the eyes stay closed,
     * and blinking is true while they are closed.
     */
    GameTimer blinkTimer = new GameTimer(MathUtils.random(2000, 5000));
    GameTimer blinkingTimer = new GameTimer(100);
    boolean blinking = false;

    private Type type;
    public Bubble bubble;

    public BubbleFace(Bubble bubble) {
        this.bubble = bubble;
        randomFace();
    }

    private void randomFace() {
        randomType();
        // One face in ten sleeps, overriding the type just picked; sleeping faces keep the default
        // eye sizes.
        if (MathUtils.random() < 0.1f)
            setType(Type.SLEEP);
        else {
            // Width and height vary separately; for example, 0.18 scaled by 0.9 and 1.05 gives
            // eyes 0.162 wide and 0.189 tall, while pupils scale uniformly.
            eyeBaseSize.scl(MathUtils.random(0.8f, 1.1f), MathUtils.random(0.8f, 1.1f));
            eyeCenterSize.scl(MathUtils.random(0.8f, 1.1f));
        }

    }

    // Picks any type except SLEEP (the last one)
    public void randomType() {
        setType(Type.values()[MathUtils.random(0, Type.values().length - 2)]);
    }

    public void setType(Type type) {
        // Returning on an unchanged type avoids looking up the textures again; type starts null,
        // so the first call always loads them.
        if (this.type == type) return;
        this.type = type;
        updateTextures();
    }

    private void updateTextures() {
        String eyeType = type.name().toLowerCase();

        // Sleeping faces reuse the small-smile lips; other types use "lips_" plus the lowercased
        // name, so SCEPTIC looks up "lips_sceptic".
        lips = Assets.getTextureRegion("gui", "lips_" + (type.equals(Type.SLEEP) ? "smile_small" : eyeType));
        if (lips == null) {
            Log.log(this, "no lips:" + type.name().toLowerCase());
        }
        // NEUTRAL, SAD and SCEPTIC close to the neutral lid; the other types close to the smiling
        // one.
        eyecenterBlinked = Assets.getTextureRegion("gui", "eyecenter_blinked_" +
                (type.equals(Type.NEUTRAL) || type.equals(Type.SAD) || type.equals(Type.SCEPTIC) ? "neutral" : "smile"));
    }

    public void update() {
        boolean connChanged = false;
        if (connected != bubble.connected.size()) {
            connChanged = true;
            connected = bubble.connected.size();
        }

        // The look target is chosen before the expression, so updateType sees the new
        // lookAtBubble.
        if (changeLookAtTimer.elapsed() || connChanged) changeLookAt();
        if (changeTypeTimer.elapsed() || connChanged) updateType();
    }

    private void updateType() {
        if (type.equals(Type.SLEEP)) {
            // A sleeping face stays asleep while its bubble moves slower than 5; faster movement
            // lets it wake below.
            if (bubble.body.getLinearVelocity().len() < 5f) return;
        }
        // Demo bubbles and the bubble in the gun take priority over every rule that follows.
        if (bubble.demo) {
            setType(Type.SMILE);
            return;
        }
        if (BubbleGun.instance != null)
            if (BubbleGun.instance.bubble == bubble) {
                setType(Type.SMILE_SMALL);
                return;
            }

        // Later rules override earlier ones: aboutToDelete beats speed, and speed beats gaze, so a
        // mutual gaze at speed 6 gives SURPRISE.
        Type type = Type.NEUTRAL;
        if (lookAtBubble != null) {
            type = lookAtBubble.bubbleFace.lookAtBubble == bubble ? Type.SMILE : Type.SMILE_SMALL;
        }
        if (bubble.body.getLinearVelocity().len() > 5f) {
            type = Type.SURPRISE;
        }
        if (bubble.aboutToDelete) type = Type.SMILE;
        setType(type);
    }

    private void changeLookAt() {
        connectedBubbles.clear();
        lookAtBubble = null;
        for (Bubble b : bubble.connected) {
            // Static bubbles are never looked at.
            if (b.isStatic()) continue;
            connectedBubbles.add(b);
        }
        // With no candidate the pupils recentre; otherwise draw recomputes the offsets each frame.
        if (connectedBubbles.isEmpty()) {
            leftCenterOffset.set(0, 0);
            rightCenterOffset.set(0, 0);
        } else if (connectedBubbles.size() > 1) {
            lookAtBubble = connectedBubbles.get(MathUtils.random(0, connectedBubbles.size() - 1));
        } else {
            lookAtBubble = connectedBubbles.get(0);
        }

        // Takes over the partner's gaze so the two look at each other, which lets updateType give
        // both of them SMILE.
        if (lookAtBubble != null) lookAtBubble.bubbleFace.lookAtBubble = bubble;
    }

    public void draw(SpriteBatch batch) {
        // Nothing is drawn if the pupil texture failed to load.
        if (eyecenter == null) return;
        leftBasePosition.set(bubble.position);
        rightBasePosition.set(bubble.position);
        // The eye bases sit 0.2 to either side of the centre and 0.15 above it.
        leftBasePosition.add(0.2f, 0.15f);
        rightBasePosition.add(-0.2f, 0.15f);

        if (!type.equals(Type.SLEEP)) {
            if (lookAtBubble != null) {
                // The direction is measured between points at eye height (0.15 above each centre).
                tmpV2.set(lookAtBubble.position).add(0, 0.15f);
                tmpV.set(bubble.position).add(0, 0.15f);
                tmpV2.sub(tmpV);
                float angle = (float) Math.toDegrees(Math.atan2(tmpV2.y, tmpV2.x));
                // The pupil offset has length 0.2·eyeBaseSize.x; with 0.18 and a target straight
                // above (90°) it is (0, 0.036), and both pupils share it.
                tmpV.set(eyeBaseSize.x, 0).scl(0.2f).rotate(angle);

                rightCenterOffset.set(tmpV);
                leftCenterOffset.set(tmpV);
            }
        }
        rightCenterPosition.set(rightBasePosition).add(rightCenterOffset);
        leftCenterPosition.set(leftBasePosition).add(leftCenterOffset);

        lipsPosition.set(bubble.position);
        lipsPosition.add(0, -0.23f);
        if (!type.equals(Type.SLEEP)) {
            // A blink starts when the gap timer runs out, and the closed-lid texture is drawn at
            // eye-base size with no pupils.
            if (blinkTimer.elapsed() && !blinking) {
                blinking = true;
                blinkingTimer.reset();
            }
            if (blinking) {
                batch.draw(eyecenterBlinked, leftBasePosition.x - eyeBaseSize.x / 2f, leftBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
                batch.draw(eyecenterBlinked, rightBasePosition.x - eyeBaseSize.x / 2f, rightBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
                // The blink ends once blinkingTimer elapses, and the gap timer then restarts.
                if (blinkingTimer.elapsed()) {
                    blinking = false;
                    blinkTimer.reset();
                }
            } else {
                batch.draw(eyebase, leftBasePosition.x - eyeBaseSize.x / 2f, leftBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
                batch.draw(eyebase, rightBasePosition.x - eyeBaseSize.x / 2f, rightBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
                batch.draw(eyecenter, rightCenterPosition.x - eyeCenterSize.x / 2f, rightCenterPosition.y - eyeCenterSize.y / 2f, eyeCenterSize.x / 2f, eyeCenterSize.y / 2f, eyeCenterSize.x, eyeCenterSize.y, 2, 2, 0);
                batch.draw(eyecenter, leftCenterPosition.x - eyeCenterSize.x / 2f, leftCenterPosition.y - eyeCenterSize.y / 2f, eyeCenterSize.x / 2f, eyeCenterSize.y / 2f, eyeCenterSize.x, eyeCenterSize.y, 2, 2, 0);
            }
        } else {
            // A sleeping face shows closed eyes only, with no pupils and no blinking.
            batch.draw(eyecenterSleep, leftBasePosition.x - eyeBaseSize.x / 2f, leftBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
            batch.draw(eyecenterSleep, rightBasePosition.x - eyeBaseSize.x / 2f, rightBasePosition.y - eyeBaseSize.y / 2f, eyeBaseSize.x / 2f, eyeBaseSize.y / 2f, eyeBaseSize.x, eyeBaseSize.y, 2, 2, 0);
        }

        // Lips are drawn 0.23 below the centre in every expression.
        batch.draw(lips, lipsPosition.x - lipsSize.x / 2f, lipsPosition.y - lipsSize.y / 2f, lipsSize.x / 2f, lipsSize.y / 2f, lipsSize.x, lipsSize.y, 2, 2, 0);
    }



}
