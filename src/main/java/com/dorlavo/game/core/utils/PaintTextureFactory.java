/*
 * Renders actors, textures and solid colours off-screen into one shared 1000 x 1000 RGBA frame
 * buffer and reads the result back as a texture region or pixmap. A caller runs begin(), which
 * lazily creates the static batch and buffer and binds the buffer, then clears and draws, then
 * unbinds through end(), endToPixmap() or endToTexture(). The static width and height set the area
 * read back from the buffer's lower-left corner, so they must be assigned before the read. All
 * state is static and shared, so two sequences must not interleave.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.ScreenUtils;
import com.dorlavo.game.core.ui.FontManager;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PaintTextureFactory {
    public static SpriteBatch spriteBatch;
    static Matrix4 matrix = new Matrix4();
    static FrameBuffer fbo;
    public static int width = 1000, height = 1000;
    static Matrix4 tmpM = new Matrix4();
    static Matrix4 tmpM2 = new Matrix4();
    static boolean generateTexture;
    public static TextureRegion textureRegion;
    /**
     * Keyed by colour value; a hit returns the region made on the first request for that colour,
     * whatever width and height are asked for later.
     */
    public static Map<Color, TextureRegion> cache = new HashMap<Color, TextureRegion>();

    public PaintTextureFactory() {
        FontManager.getFont(FontManager.FontName.SILKSCREEN, 10);
    }



    public static TextureRegion generateColorTexture(Color color, int width, int height) {
        TextureRegion texture = cache.get(color);
        if (texture == null) {
            // end() reads these statics for the readback area, so they must be set first.
            PaintTextureFactory.width = width;
            PaintTextureFactory.height = height;
            begin();
            Gdx.gl.glClearColor(color.r, color.g, color.b, color.a);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
            texture = end();
            cache.put(color, texture);
        }
        return texture;
    }

    /**
     * Draws the actor clipped to its own bounds on a transparent buffer and returns a width x
     * height pixmap read from the lower-left corner; the caller owns and must dispose the pixmap.
     */
    public static Pixmap getPixmap(Image actor, int width, int height) {
        PaintTextureFactory.width = width;
        PaintTextureFactory.height = height;
        begin();
        Gdx.gl.glClearColor(0, 0, 0, 0);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        // draw() begins and ends the batch itself
        draw(actor);
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, width, height);
        fbo.end();
        return pixmap;
    }



    public static void begin() {
        if (spriteBatch == null) {
            spriteBatch = new SpriteBatch();
        }
        // One unit is one pixel of the 1000 x 1000 buffer, so a width x height drawing is read
        // back from its lower-left corner unscaled.
        matrix.setToOrtho2D(0, 0, 1000, 1000);
        spriteBatch.setProjectionMatrix(matrix);
        if (fbo == null) {
            // Create a FrameBuffer
            fbo = new FrameBuffer(Pixmap.Format.RGBA8888, 1000, 1000, false);
            Gdx.gl.glPixelStorei(GL20.GL_PACK_ALIGNMENT, 1);
        }
        spriteBatch.setColor(1, 1,1,1);
        fbo.begin();

        // Only the clear colour is set here; begin() itself does not clear, so callers clear or
        // draw over whatever the buffer last held.
        Gdx.gl.glClearColor(0, 0, 0, 0);
    }

    public static void draw(Actor actor) {

        // The scissor takes the actor's bounds truncated to ints; since the projection maps one
        // unit to one buffer pixel, these are the pixels the actor covers.
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor((int)actor.getX(), (int)actor.getY(), (int)actor.getWidth(), (int)actor.getHeight());
        spriteBatch.begin();
        actor.draw(spriteBatch, 1);
        spriteBatch.end();
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    public static void draw(Actor actor, int x, int y, int width, int height) {

        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        Gdx.gl.glScissor(x, y, width, height);

        spriteBatch.begin();
        actor.draw(spriteBatch, 1);
        spriteBatch.end();

        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    /**
     * Reads the bound buffer into a pixmap, copies it into one whose sides are the next powers of
     * two and uploads that as a new Texture: w 100, h 60 gives a 128 x 64 texture. The region
     * starts at y = h with height -h, so it covers the 100 x 60 corner flipped vertically. Both
     * pixmaps are disposed; the caller owns the texture.
     */
    public static TextureRegion getFrameBufferTexture (int x, int y, int w, int h) {
        int potWidth = MathUtils.nextPowerOfTwo(w);
        int potHeight = MathUtils.nextPowerOfTwo(h);
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(x,y,w,h);
        Pixmap potPixmap = new Pixmap(potWidth,potHeight, Pixmap.Format.RGBA8888);
        potPixmap.drawPixmap(pixmap,0,0);
        Texture texture = new Texture(potPixmap);
        pixmap.dispose();
        potPixmap.dispose();
        return new TextureRegion(texture, 0, h, w, -h);
    }

    public static TextureRegion end() {

        TextureRegion texture =  getFrameBufferTexture(0,0,width, height);
        fbo.end();

        return texture;
    }

    /**
     * Writes RGBA bytes straight into the pixmap's buffer, which must hold w x h x 4 bytes; rows
     * are tightly packed because begin() set the pack alignment to 1 when it created the buffer.
     */
    public static Pixmap getFrameBufferPixmap (Pixmap pixmap, int x, int y, int w, int h) {
        ByteBuffer pixels = pixmap.getPixels();
        Gdx.gl.glReadPixels(x, y, w, h, GL30.GL_RGBA, GL30.GL_UNSIGNED_BYTE, pixels);
        return pixmap;
    }

    public static void endToPixmap(Pixmap pixmap) {
        getFrameBufferPixmap(pixmap, 0,0,width,height);
        fbo.end();
    }

    /**
     * Returns a region over the buffer's own colour texture rather than a copy; it is built once
     * and shared, so a later begin()/end cycle changes what it shows.
     */
    public static TextureRegion endToTexture() {
        fbo.end();

        if (textureRegion == null) {
            textureRegion = new TextureRegion(fbo.getColorBufferTexture());
            textureRegion.setRegion(0, 0, 1000, 1000);
            textureRegion.flip(false, false);
        }

        return textureRegion;
    }

    public static void draw(Texture texture) {
        spriteBatch.begin();
        spriteBatch.draw(texture,0,0, texture.getWidth(), texture.getHeight(), 0, 0, texture.getWidth(), texture.getHeight(), false, true);
        spriteBatch.end();
    }

    public static void draw(Texture texture, int x, int y, int w, int h, int sx, int sy, int sw, int sh) {
        spriteBatch.begin();
        spriteBatch.draw(texture,x, y, w, h, sx, sy, sw, sh, false, true);
        spriteBatch.end();
    }

    /**
     * Draws the full backing texture, not only the region's part of it.
     */
    public static void draw(TextureRegion textureRegion) {
        draw(textureRegion.getTexture());
    }
}
