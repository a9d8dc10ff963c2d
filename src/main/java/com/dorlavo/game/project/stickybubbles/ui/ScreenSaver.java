package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.dorlavo.game.core2D.renderer.Renderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the registered game objects as Renderer does, into an offscreen frame buffer with the
 * camera centred on (0, centerY), and writes the picture to a PNG file.
 */
public class ScreenSaver {
    public static List<Pixmap> screenshots = new ArrayList<>();
    /**
     * World units across the picture: the play area from -3 to 3 with a margin.
     */
    static final float VIEW_WIDTH = 8f;

    /**
     * The square preview of an edited level.
     */
    public static void save(FileHandle file, float centerY) {
        save(file, false, 512, 512, centerY);
    }

    /**
     * Every caller passes false for option.
     */
    public static void save(FileHandle file, boolean option, int width, int height, float centerY) {
        FrameBuffer frameBuffer = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        OrthographicCamera camera = Renderer.camera;
        // At the renderer's target zoom, so that drawing leaves the view as it is.
        float zoom = Renderer.renderer.targetZoom;
        OrthographicCamera view = new OrthographicCamera(VIEW_WIDTH / zoom, VIEW_WIDTH / zoom * height / width);
        view.zoom = zoom;
        view.position.set(0, centerY, 0);
        view.update();
        Renderer.camera = view;
        frameBuffer.begin();
        Renderer.renderer.render();
        byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, width, height, true);
        frameBuffer.end();
        Renderer.camera = camera;
        frameBuffer.dispose();

        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);
        PixmapIO.writePNG(file, pixmap);
        screenshots.add(pixmap);
    }
}
