/*
 * Shows a spinning progress icon over a dialog background while a level loads. Both sizes are
 * derived from the camera dimensions. draw does nothing unless Main.loadLevel is set. Each draw
 * call turns the icon 5 degrees clockwise.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;

public class SplashProgress extends GameObject2D {

    TextureRegion textureRegionSplash;
    Vector2 splashSize = new Vector2();
    Vector2 splashPosition = new Vector2();

    public SplashProgress() {
        ownDraw = true;
        init();
    }

    @Override
    public void init() {

        mass = 0;
        layer = 1;

        // standard size
        size.set(Renderer.CAMERA_WIDTH / 10f, Renderer.CAMERA_WIDTH / 10f);

        // bg size
        splashSize.set(Renderer.CAMERA_WIDTH / 2f, Renderer.CAMERA_HEIGHT / 2f);

        // scale by screen ratio and width
        float ratio = Renderer.CAMERA_WIDTH / Renderer.CAMERA_HEIGHT;
        // For example, a camera width of 10 gives (1200-1000)/100/10 = 0.2, so the splash becomes
        // 1.2 times as wide. A width of 12 gives 0, and wider cameras give a negative value that
        // narrows the splash.
        float scaleDown = (1200f - Renderer.CAMERA_WIDTH * 100f) / 100f / Renderer.CAMERA_WIDTH;

        size.scl(ratio);
        splashSize.x *= scaleDown + 1;

        // For example, a 16:9 ratio of about 1.78 gives (1.28)*2+1.4 ≈ 3.96 times the size.
        splashSize.scl((ratio - 0.5f) * 2 + 1.4f);
        // The icon becomes one eighth of the final splash width and replaces the size worked out
        // above.
        size.set(splashSize.x / 8, splashSize.x / 8);

        // draw progress and splash
        register();
        textureRegion = Assets.getTextureRegion("gui", "progress");
        textureRegionSplash = Assets.getTextureRegion("gui", "dialog_bg");

        // position
        position.set(0, size.y);
        // bg position
        splashPosition.set(0, 0);
    }

    @Override
    public void draw(SpriteBatch batch) {
        // Because angle changes only inside draw, the icon turns only while loading and only once
        // per drawn frame.
        if(!Main.loadLevel) return;

        // rotate progress
        angle-=5;

        // splash screen
        batch.draw(textureRegionSplash,
                splashPosition.x - splashSize.x / 2, splashPosition.y - splashSize.y / 2,
                splashSize.x / 2, splashSize.y / 2,
                splashSize.x, splashSize.y,
                2, 2,
                0);

        // draw progress
        batch.draw(textureRegion,
                position.x - size.x / 2, position.y - size.y / 2,
                size.x / 2, size.y / 2,
                size.x, size.y,
                2, 2,
                angle);
    }
}
