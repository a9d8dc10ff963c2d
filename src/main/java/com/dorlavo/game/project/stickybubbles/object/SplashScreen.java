/*
 * A full-camera, layer 0 object that draws nothing, paired with a SplashProgress overlay. The
 * renderer reprocesses its objects after both exist, so the overlay's layer 1 ordering takes
 * effect.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;

public class SplashScreen extends GameObject2D {

    SplashProgress splashProgress;

    public SplashScreen() {
        init();
        splashProgress = new SplashProgress();

        // correct draw order
        Renderer.renderer.processGameObjects(true);
    }

    @Override
    public void init() {
        mass = 0;
        layer = 0;

        // bg size
        size.set(Renderer.CAMERA_WIDTH, Renderer.CAMERA_HEIGHT);

        register();
    }

    @Override
    public void draw(SpriteBatch batch) {

    }

}
