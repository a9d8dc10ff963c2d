/*
 * Renders actors and textures off-screen into a static RGBA frame buffer whose projection follows
 * the static width and height, 400 x 400 by default, and reads the result back as a texture
 * region. Calls go begin(), which lazily creates the batch and buffer, binds the buffer and clears
 * it to transparent, then draw calls, then end() for a new texture copy or endToTexture() for a
 * region over the buffer itself.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TemplateTextureFactory {
    public static SpriteBatch spriteBatch;
    static Matrix4 matrix = new Matrix4();
    static FrameBuffer fbo;
    public static int width = 400, height = 400;
    public static TextureRegion textureRegion;

    public static void begin() {
        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
        }
        matrix.setToOrtho2D(0, 0, width, height);
        spriteBatch.setProjectionMatrix(matrix);
        // The buffer takes width and height only when first created; changing them later alters
        // the projection and readback area but not the buffer size.
        if (fbo == null) {
            // Create a FrameBuffer
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, width, height, false);
            Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        }
        spriteBatch.setColor(1, 1,1,1);
        fbo.begin();

        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);
    }

    public static void draw(Actor actor) {

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor((int)actor.getX(), (int)actor.getY(), (int)actor.getWidth(), (int)actor.getHeight());
        spriteBatch.begin();
        actor.draw(spriteBatch, 1);
        spriteBatch.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }


    /**
     * Same as draw(Actor) without the scissor, so anything the actor draws outside its own bounds
     * is kept.
     */
    public static void drawUnclipped(Actor actor) {
        spriteBatch.begin();
        actor.draw(spriteBatch, 1);
        spriteBatch.end();
    }
    public static TextureRegion getFrameBufferTexture (int x, int y, int w, int h) {
        return PaintTextureFactory.getFrameBufferTexture(x, y, w, h);
    }

    public static TextureRegion end() {
        TextureRegion texture =  getFrameBufferTexture(0,0,width, height);
        fbo.end();
        return texture;
    }

    /**
     * The region is flipped vertically, is built once and shares the buffer's texture, so it shows
     * whatever was rendered last.
     */
    public static TextureRegion endToTexture() {
            fbo.end();
            if (textureRegion == null) {
                textureRegion = new TextureRegion(fbo.getColorBufferTexture());
                textureRegion.setRegion(0, 0, width, height);
                textureRegion.flip(false, true);
            }

            return textureRegion;
    }

    public static void draw(Texture texture) {
        spriteBatch.begin();
        spriteBatch.draw(texture,0,0, texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        spriteBatch.end();
    }


    public static void draw(TextureRegion textureRegion) {
        draw(textureRegion.getTexture());
    }
}
