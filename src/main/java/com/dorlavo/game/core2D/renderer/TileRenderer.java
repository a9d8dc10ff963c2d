/*
 * Splits every tile layer of a map into one or more TileCache sprite caches and draws them by
 * layer index. cache fills the caches layer by layer and opens a new TileCache whenever one
 * overflows. It also maps each cell to the cache that holds it, so recache can rebuild just that
 * cache after a tile changes; reset rebuilds them all.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Matrix4;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TileRenderer {

    /**
     * Keyed by the Cell object returned by getCell; a cell put twice keeps only its last cache.
     */
    HashMap<TiledMapTileLayer.Cell, TileCache> cellCache = new HashMap<>();
    List<TileCache> caches = new ArrayList<>();

    TiledMap map;

    public TileRenderer(TiledMap map) {
        this.map = map;
        cache();
    }

    /**
     * Layers draw in the order of the list; within a layer, caches draw in creation order with
     * alpha blending on. Each TileCache holds one cached batch, with id 0.
     */
    public void draw(Matrix4 projection, List<Integer> layers) {
        for (Integer i : layers) {
            for (int i2 = 0; i2 < caches.size(); i2++) {
                TileCache cache = caches.get(i2);
                if (cache.layerID == i) {
                    cache.spriteCache.setProjectionMatrix(projection);
                    Gdx.gl.glEnable(GL20.GL_BLEND);
                    Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
                    cache.spriteCache.begin();
                    cache.spriteCache.draw(0);
                    cache.spriteCache.end();
                    Gdx.gl.glDisable(GL20.GL_BLEND);
                }
            }
        }

        // Leaves texture unit 0 active for whatever draws next.
        Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
    }

    public void cache() {

        cellCache.clear();
        // Old GPU caches are disposed before the list is dropped.
        for (TileCache old : caches) old.spriteCache.dispose();
        caches.clear();

        // layerID is the index among all map layers, not only tile layers; for example, with
        // layers [objects, ground], ground gets id 1.
        for (int layerID = map.getLayers().getCount() - 1; layerID >= 0; layerID--) {

            if (!(map.getLayers().get(layerID) instanceof TiledMapTileLayer)) continue;
            TileCache tileCache = null;

            TiledMapTileLayer currentLayer = (TiledMapTileLayer) map.getLayers().get(layerID);

            for (int x = 0; x < currentLayer.getWidth(); x++) {
                for (int y = 0; y < currentLayer.getHeight(); y++) {
                    TiledMapTileLayer.Cell cell = currentLayer.getCell(x, y);
                    if (cell != null) {
                        // Created lazily, so a layer with no tiles gets no cache.
                        if (tileCache == null) {
                            tileCache = new TileCache();
                            tileCache.layerID = layerID;
                            caches.add(tileCache);
                            tileCache.spriteCache.beginCache();
                        }

                        // When the current cache is full, start a new one and retry this cell
                        try {
                            tileCache.add(currentLayer, x, y, true);
                            cellCache.put(cell, tileCache);
                        } catch (Exception e) {
                            tileCache.spriteCache.endCache();
                            tileCache = new TileCache();
                            tileCache.layerID = layerID;
                            caches.add(tileCache);
                            tileCache.spriteCache.beginCache();
                            // Ends the full cache and retries the same cell in the fresh one; the
                            // failed cell was never recorded, so it is not listed twice.
                            y--;
                        }
                    }
                }
            }

            // Closes the last cache opened for this layer.
            if (tileCache != null)
                tileCache.spriteCache.endCache();

        }

    }

    public void recache(TiledMapTileLayer.Cell cell) {
        TileCache cache = cellCache.get(cell);
        if (cache != null)
            cache.recache();
    }

    public void reset() {
        for (int i = 0; i < caches.size(); i++) {
            caches.get(i).recache();
        }
    }
}
