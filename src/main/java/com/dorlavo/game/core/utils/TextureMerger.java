/*
 * Composites actors and textures into a 128 x 128 transparent frame buffer and returns the result
 * as a new texture region. begin() clears the buffer and opens the batch, draw calls only queue
 * into that open batch, and end() closes it before reading back, so the three must be called in
 * that order.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorlavo.game.core.ui.FontManager;

public class TextureMerger {
    public static SpriteBatch spriteBatch;
    static FrameBuffer fbo;
    static int width = 128, height = 128;
    static boolean generateTexture;

    public TextureMerger() {
        FontManager.getFont(FontManager.FontName.SILKSCREEN, 10);
    }


    public static void begin() {
        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
            Matrix4 matrix = new Matrix4();
            // The projection spans 512 units over the 128-pixel buffer, so each unit is a quarter
            // pixel: a 256 x 256 texture drawn at the origin fills 64 x 64 pixels.
            matrix.setToOrtho2D(0, 0, 512, 512);
            spriteBatch.setProjectionMatrix(matrix);
        }
        if (fbo == null) {
            // Create a FrameBuffer
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
        }
        fbo.begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        spriteBatch.begin();
    }

    public static void draw(Actor actor) {
        actor.draw(spriteBatch, 1);
    }
    public static TextureRegion getFrameBufferTexture (int x, int y, int w, int h) {
        return PaintTextureFactory.getFrameBufferTexture(x, y, w, h);
    }

    public static TextureRegion end() {
        spriteBatch.end();
        TextureRegion texture =  getFrameBufferTexture(0, 0, width, height);
        fbo.end();
        return texture;
    }

    public static void draw(Texture texture) {
        spriteBatch.draw(texture,0,0, texture.getWidth(), texture.getHeight());
    }

}
