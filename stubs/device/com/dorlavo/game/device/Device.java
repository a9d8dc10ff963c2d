// Stand-in for what a phone has and Robolectric lacks: GLSurfaceView's GL thread, which it plays
// here (surface created, surface changed with a portrait size, one draw a frame at about 60 frames
// a second), the touchscreen, whose touches it hands to the libGDX view as MotionEvents, and the
// speaker, for which every sound plays a tenth of a second.
package com.dorlavo.game.device;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.dorlavo.game.android.stickybubbles.AndroidLauncher;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import static org.robolectric.Shadows.shadowOf;

public class Device {
    public static final int WIDTH = 480;
    public static final int HEIGHT = 800;
    static final long FRAME_MILLIS = 16;

    public final ActivityController<AndroidLauncher> controller;
    public final AndroidLauncher launcher;
    final AndroidGraphics graphics;
    final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                if (method.getName().equals("glGetString"))
                    return ((Integer) args[0]) == GL10.GL_VERSION ? "OpenGL ES 2.0" : "";
                return null;
            });
    long lastFrame = 0;
    long downTime;

    /**
     * Starts AndroidLauncher as Android does, then the GL surface, which creates the game.
     */
    public Device() {
        // The speaker: every sound file plays for a tenth of a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        controller = Robolectric.buildActivity(AndroidLauncher.class).create().start().resume().visible();
        launcher = controller.get();
        graphics = (AndroidGraphics) launcher.getGraphics();
        graphics.onSurfaceCreated(gl, null);
        graphics.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    public void frames(int count) {
        for (int i = 0; i < count; i++) {
            long wait = lastFrame + FRAME_MILLIS - System.currentTimeMillis();
            try {
                if (wait > 0)
                    Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            lastFrame = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
            graphics.onDrawFrame(gl);
        }
    }

    public void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void drag(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /**
     * A touch reaches the game on the next frame, as on a phone.
     */
    void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        graphics.getView().dispatchTouchEvent(event);
        event.recycle();
        frames(1);
    }

    public void tap(float x, float y) {
        down(x, y);
        up(x, y);
    }
}
