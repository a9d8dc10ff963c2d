package com.dorlavo.game;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.device.Device;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.Achievement;
import com.dorlavo.game.project.stickybubbles.logic.PlayerItem;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game from AndroidLauncher and plays it with touches, as a player does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    protected Device device;

    @Before
    public void startGame() {
        device = new Device();
        playUntil("a level ready to shoot", GameTest::readyToShoot);
    }

    /**
     * Starts the app again, as in a new process, which begins without the progress the last one
     * held in static fields: what it has must come from the saved files.
     */
    protected void startAgain() {
        Levels.init(true);
        Achievement.lockAll();
        BubblesManager.playerItem = new PlayerItem();
        startGame();
    }

    protected static boolean readyToShoot() {
        return Main.level != null && !Main.loadLevel && BubbleGun.instance != null
                && BubbleGun.instance.bubble != null && BubbleGun.instance.bubble.name != null
                && !BubbleGun.instance.bubble.flying && !BubbleGun.instance.bubbleChange;
    }

    /**
     * The boosters the player holds, of every kind.
     */
    protected static int boosters() {
        return BubblesManager.playerItem.boosters.stream().filter(b -> b.type != Bubble.Type.PLAIN).mapToInt(b -> b.count).sum();
    }

    protected void playUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 900 && !condition.getAsBoolean(); i++)
            device.frames(1);
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    protected void tap(Actor actor) {
        Vector2 centre = actor.localToScreenCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        device.tap(centre.x, centre.y);
        device.frames(2);
    }

    /**
     * Finds a control the screen keeps in a private field, to touch it.
     */
    protected static Actor control(Object screen, String field) throws ReflectiveOperationException {
        Field declared = screen.getClass().getDeclaredField(field);
        declared.setAccessible(true);
        return (Actor) declared.get(screen);
    }

    /**
     * Plays the first level to its end: the left pair, then the lone red twice.
     */
    protected void completeFirstLevel() {
        shoot(-2, 6.5f);
        playUntil("the next bubble", GameTest::readyToShoot);
        shoot(2.5f, 6.3f);
        playUntil("the next bubble", GameTest::readyToShoot);
        shoot(2.5f, 6f);
        playUntil("the level completed dialog", () -> HUD.instance.gameDialog.isVisible());
    }

    /**
     * Touches the gun, drags up to the world point (x, y) and releases there.
     */
    protected void shoot(float x, float y) {
        Object shot = BubbleGun.instance.bubble;
        Vector3 gun = Renderer.camera.project(new Vector3(BubbleGun.instance.position.x, BubbleGun.instance.position.y + 0.2f, 0));
        Vector3 target = Renderer.camera.project(new Vector3(x, y, 0));
        float fromY = Device.HEIGHT - gun.y, toY = Device.HEIGHT - target.y;
        device.down(gun.x, fromY);
        for (int i = 1; i <= 10; i++)
            device.drag(gun.x + (target.x - gun.x) * i / 10, fromY + (toY - fromY) * i / 10);
        device.up(target.x, toY);
        playUntil("the shot to leave the gun", () -> BubbleGun.instance == null || BubbleGun.instance.bubble != shot);
    }
}
