/*
 * Builds a libGDX SpriteCache of textured quads for the cells of a tile layer, and can rebuild it
 * later. The cell-based add reads a cell's rotation and flips, turns them into an angle, and
 * passes a 1×1 quad to the region-based add. That method computes four rotated corners and inset
 * texture coordinates, then writes two triangles into the shared vertices buffer and hands them to
 * the SpriteCache. Positions added with record true are kept in cells. recache replays them
 * against the last layer given to add, so that layer must still hold the current tiles. Both add
 * methods must run between the sprite cache's beginCache and endCache.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteCache;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

public class TileCache {

    /**
     * Index of the layer in the map's layer list; TileRenderer sets it and its draw matches it
     * against the requested layer ids.
     */
    public int layerID = 0;

    //Tiled Map
    TiledMapTileLayer layer = null;

    final float color = Color.toFloatBits(1, 1, 1, 1);

    protected static final int NUM_VERTICES = 5 * 6;
    /**
     * Scratch buffer reused by every quad: six vertices of five floats each (x, y, packed color,
     * u, v), 30 floats in all, forming two triangles.
     */
    protected final float[] vertices = new float[NUM_VERTICES];

    /**
     * Cell positions drawn into this cache, in insertion order; recache replays exactly this list.
     */
    public List<Vector2> cells = new ArrayList<Vector2>();
    public SpriteCache spriteCache;

    public TileCache() {
        // Renderer.normalMap is read once here, so changing it later affects only caches created
        // afterwards; the capacity argument is 1,000,000, with no index buffer.
        if (Renderer.normalMap)
            spriteCache = new SpriteCacheNormalMap(1_000_000, false);
        else
            spriteCache = new SpriteCache(1_000_000, false);
    }

    public void add(TiledMapTileLayer layer, int x, int y, boolean record) {
        // Overwritten on every call, so recache uses whichever layer was passed last.
        this.layer = layer;
        TiledMapTileLayer.Cell cell = layer.getCell(x, y);

        //isn't tile
        if (cell == null)
            return; // Skip empty cells

        // Extract rotation
        float rotation = 0;
        switch (cell.getRotation()) {
            case 1:
                rotation = 90;
                break;
            case 2:
                rotation = 180;
                break;
            case 3:
                rotation = 270;
                break;
            default:
                break;
        }

        // Apply flips: flipping both axes equals a 180 degree rotation
        if (cell.getFlipHorizontally() && cell.getFlipVertically()) {
            // Both flips replace the angle taken from getRotation with 180 rather than adding to
            // it.
            rotation = 180;
        }

        // Draw tile
        add(cell.getTile().getTextureRegion(), x, y, 0.5f, 0.5f, 1, 1, 1, 1, rotation);

        // Recorded once drawn, so a cell that overflows this cache is not kept here. Recache
        // passes false, so positions are not listed twice.
        if (record)
            cells.add(new Vector2(x, y));

    }

    /**
     * Builds one quad of width by height at (x, y), rotated by rotation degrees about (x +
     * originX, y + originY). The cell path passes origin 0.5, 0.5 and size 1, so the quad turns
     * about the cell centre and stays inside the square x..x+1, y..y+1.
     */
    public void add(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY,
                    float rotation) {

        float color = Color.WHITE.toFloatBits();
        float worldOriginX = x + originX;
        float worldOriginY = y + originY;
        // Corner offsets are relative to the rotation origin; with origin 0.5 and size 1 they are
        // -0.5 and +0.5.
        float fx = -originX;
        float fy = -originY;
        float fx2 = width - originX;
        float fy2 = height - originY;

        // Scale
        if (scaleX != 1 || scaleY != 1) {
            fx *= scaleX;
            fy *= scaleY;
            fx2 *= scaleX;
            fy2 *= scaleY;
        }

        // Calculate vertex positions
        float p1x = fx;
        float p1y = fy;
        float p2x = fx;
        float p2y = fy2;
        float p3x = fx2;
        float p3y = fy2;
        float p4x = fx2;
        float p4y = fy;

        float x1;
        float y1;
        float x2;
        float y2;
        float x3;
        float y3;
        float x4;
        float y4;

        // Rotate
        if (rotation != 0) {
            float cos = MathUtils.cosDeg(rotation);
            float sin = MathUtils.sinDeg(rotation);

            x1 = cos * p1x - sin * p1y;
            y1 = sin * p1x + cos * p1y;

            x2 = cos * p2x - sin * p2y;
            y2 = sin * p2x + cos * p2y;

            x3 = cos * p3x - sin * p3y;
            y3 = sin * p3x + cos * p3y;

            // The fourth corner completes the parallelogram from the other three, so only three
            // corners are rotated.
            x4 = x1 + (x3 - x2);
            y4 = y3 - (y2 - y1);
        } else {
            x1 = p1x;
            y1 = p1y;

            x2 = p2x;
            y2 = p2y;

            x3 = p3x;
            y3 = p3y;

            x4 = p4x;
            y4 = p4y;
        }

        // Example: cell (2, 3) with no rotation gives corners (2,3), (2,4), (3,4), (3,3).
        x1 += worldOriginX;
        y1 += worldOriginY;
        x2 += worldOriginX;
        y2 += worldOriginY;
        x3 += worldOriginX;
        y3 += worldOriginY;
        x4 += worldOriginX;
        y4 += worldOriginY;

        // Add texture region

        Texture texture = region.getTexture();
        // A half-texel inset pulls each UV edge inward so sampling does not pick up pixels beside
        // the region; with a 256-wide texture, u is about 0.00195.
        float u = 0.5f / texture.getWidth();
        float v = 0.5f / texture.getHeight();

        float u1 = region.getU() + u;
        // v1 comes from getV2 and goes with the lower corners; v2 comes from getV and goes with
        // the upper ones.
        float v1 = region.getV2() - v;
        float u2 = region.getU2() - u;
        float v2 = region.getV() + v;

        float[] vertices = this.vertices;
        int idx = 0;
        // Triangle order is bottom-left, top-left, top-right, then top-right, bottom-right,
        // bottom-left.
        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = color;
        vertices[idx++] = u1;
        vertices[idx++] = v1;

        vertices[idx++] = x2;
        vertices[idx++] = y2;
        vertices[idx++] = color;
        vertices[idx++] = u1;
        vertices[idx++] = v2;

        vertices[idx++] = x3;
        vertices[idx++] = y3;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = x3;
        vertices[idx++] = y3;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v2;

        vertices[idx++] = x4;
        vertices[idx++] = y4;
        vertices[idx++] = color;
        vertices[idx++] = u2;
        vertices[idx++] = v1;

        vertices[idx++] = x1;
        vertices[idx++] = y1;
        vertices[idx++] = color;
        vertices[idx++] = u1;
        vertices[idx++] = v1;

        // Throws when the SpriteCache is full; TileRenderer.cache relies on this to start a new
        // cache.
        spriteCache.add(region.getTexture(), this.vertices, 0, NUM_VERTICES);
    }

    public void recache() {

        // clear frees the previous cache, so the new one gets id 0 again, which is the id
        // TileRenderer.draw asks for. Cells that are now empty in the layer are skipped but stay
        // in cells.
        spriteCache.clear();
        spriteCache.beginCache();
        for (Vector2 position : cells) {
            add(layer, (int) position.x, (int) position.y, false);
        }

        spriteCache.endCache();
    }

}
