/*
 * Fills a vertex buffer with 100000 random points in clip space, each with a random opaque colour,
 * renders them as GL points into a small off-screen frame buffer, then shows that buffer's texture
 * in a corner of the screen. create must run first, since it builds every GL resource that render
 * and dispose use. resume marks the buffers for re-upload after context loss. The vertex shader
 * passes positions straight to gl_Position, so coordinates in -1..1 cover the whole frame buffer.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.IndexBufferObject;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.VertexBufferObject;
import com.badlogic.gdx.math.MathUtils;

/**
 * Test renderer drawing random coloured points into a frame buffer
 */
public class TestRenderer {

    FrameBuffer frameBuffer;
    IndexBufferObject indices;
    private Mesh mesh;
    ShaderProgram shader;
    SpriteBatch spriteBatch;
    VertexBufferObject vbo;
    float[] vertices;
    /**
     * pointsCount sizes the vertex buffer, mesh, index buffer and draw call alike.
     */
    int pointsCount = 100000;

    /**
     * Releases every GL resource that create allocated; before create the fields are null and this
     * throws NullPointerException.
     */
    public void dispose() {
        vbo.dispose();
        indices.dispose();
        shader.dispose();
        frameBuffer.dispose();
        spriteBatch.dispose();
        mesh.dispose();
    }

    public void render() {
        GL20 gl = Gdx.gl20;
        frameBuffer.begin();
        // The viewport matches the 128x128 buffer so clip space maps onto all of it; the
        // back-buffer viewport is restored after end.
        Gdx.gl20.glViewport(0, 0, frameBuffer.getWidth(), frameBuffer.getHeight());
        Gdx.gl20.glClearColor(0, 0, 0, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        shader.begin();
        // Binding with the shader links the buffer's attributes to a_position and a_color by name.
        vbo.bind(shader);
        indices.bind();
        // Drawn in vertex order: short indices would wrap past 65535 points.
        gl.glDrawArrays(GL20.GL_POINTS, 0, pointsCount);
        indices.unbind();
        vbo.unbind(shader);
        shader.end();

        frameBuffer.end();
        Gdx.gl20.glViewport(0, 0, Gdx.graphics.getBackBufferWidth(), Gdx.graphics.getBackBufferHeight());
        Gdx.gl20.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl20.glClear(GL20.GL_COLOR_BUFFER_BIT);

        spriteBatch.begin();
        // The 128x128 texture is drawn at 256x256 in the bottom-left corner; flipY is true because
        // frame-buffer textures are stored upside down relative to SpriteBatch's texture
        // coordinates.
        spriteBatch.draw(frameBuffer.getColorBufferTexture(), 0, 0, 256, 256, 0, 0, frameBuffer.getColorBufferTexture().getWidth(),
                frameBuffer.getColorBufferTexture().getHeight(), false, true);
        spriteBatch.end();
    }

    public void create() {
        // RGB565 with no depth buffer, since points need no depth test.
        frameBuffer = new FrameBuffer(Pixmap.Format.RGB565, 128, 128, false);
        spriteBatch = new SpriteBatch();
        shader = new ShaderProgram(
                "attribute vec4 a_position;    \n" +
                        "attribute vec4 a_color;\n" +
                        "varying vec4 v_color;" +
                        "void main()                  \n" +
                        "{                            \n" +
                        "   v_color = vec4(a_color.x, a_color.y, a_color.z, 1); \n" +
                        "    \n" +
                        "   gl_Position =  a_position;  \n"
                        +
                        "}                            \n",
                "#ifdef GL_ES\n" +
                        "precision mediump float;\n" +
                        "#endif\n" +
                        "varying vec4 v_color;\n" +
                        "void main()                                  \n" +
                        "{                                            \n" +
                        "  gl_FragColor = v_color;\n" +
                        "}");
        // Each vertex is two position floats plus one packed colour float, three floats in all,
        // matching the vertices layout.
        vbo = new VertexBufferObject(true, pointsCount,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_position"),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_color"));

        vertices = new float[pointsCount * 3];
        for (int i = 0; i < vertices.length; ) {
            vertices[i++] = MathUtils.random(-1f, 1f);
            vertices[i++] = MathUtils.random(-1f, 1f);
            // toFloatBits packs four colour channels into one float, as the ColorPacked attribute
            // expects.
            vertices[i++] = Color.toFloatBits(MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), MathUtils.random(0f, 1f), 1);
        }

        // Holds the same vertex data with no indices; dispose releases it.
        mesh = new Mesh(true, pointsCount, 0,
                new VertexAttribute(VertexAttributes.Usage.Position, 2, "a_Position"),
                new VertexAttribute(VertexAttributes.Usage.ColorPacked, 4, "a_Color")
        );

        mesh.setVertices(vertices);
        // Uploads all 300000 floats.
        vbo.setVertices(vertices, 0, vertices.length);
        indices = new IndexBufferObject(pointsCount);
        short[] sIndices = new short[pointsCount];
        for (int i = 0; i < pointsCount; i++) {
            sIndices[i] = (short) i;
        }
        indices.setIndices(sIndices, 0, sIndices.length);
    }

    public void resume() {
        // Marks the buffers for re-upload after a GL context loss.
        vbo.invalidate();
        indices.invalidate();
    }
}
