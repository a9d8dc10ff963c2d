/*
 * Turns every non-empty cell of the map's tile layers into a thin textured box and merges them all
 * into one ModelCache, drawn with a ModelBatch. getModel builds one box model per distinct tile.
 * It copies the first material of a template model loaded once from models/tile.g3db and gives it
 * the tile's texture region. cache places an instance of that model at each cell and rotates it to
 * match the cell. recache and reset act only on TileCache objects held in cellCache and caches.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelCache;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.loader.G3dModelLoader;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.UBJsonReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TileRenderer3D {

    //Tiled Map
    TiledMap map;

    //Cache
    private ModelCache modelCache;
    HashMap<TiledMapTileLayer.Cell, TileCache> cellCache = new HashMap<>();
    List<TileCache> caches = new ArrayList<>();

    Model dummyModel = null;
    HashMap<TiledMapTile, Model> models = new HashMap<>();

    public TileRenderer3D(TiledMap map) {
        this.map = map;
        cache();
    }

    /**
     * Must be called between the batch's begin and end.
     */
    public void draw(ModelBatch batch) {
        batch.render(modelCache);
    }


    public void cache() {

        // The previous cache is disposed before the rebuild.
        if (modelCache != null) modelCache.dispose();
        modelCache = new ModelCache();
        modelCache.begin();
        for (int layerID = map.getLayers().getCount() - 1; layerID >= 0; layerID--) {

            if (!(map.getLayers().get(layerID) instanceof TiledMapTileLayer)) continue;

            TiledMapTileLayer currentLayer = (TiledMapTileLayer) map.getLayers().get(layerID);

            for (int x = 0; x < currentLayer.getWidth(); x++) {
                for (int y = 0; y < currentLayer.getHeight(); y++) {
                    TiledMapTileLayer.Cell tile = currentLayer.getCell(x, y);
                    if (tile == null)
                        continue;

                    Model model = getModel(tile);

                    ModelInstance modelInstance = new ModelInstance(model);

                    // Map y becomes world z, and the box is centred on its origin, so cell (2, 3)
                    // spans x 1.5 to 2.5 and z 2.5 to 3.5.
                    modelInstance.transform.translate(x, 0, y);

                    int rotation = tile.getRotation();

                    // Angles about Y are negative, so rotation 1 turns the box by -90 degrees. The
                    // rotation applies after the translation, so the box turns about the cell
                    // centre.
                    switch (rotation) {
                        case 0:
                            break;
                        case 1:
                            modelInstance.transform.rotate(Vector3.Y, -90);
                            break;
                        case 2:
                            modelInstance.transform.rotate(Vector3.Y, -180);
                            break;
                        case 3:
                            modelInstance.transform.rotate(Vector3.Y, -270);
                            break;
                        default:
                            break;
                    }
                    // Both flips add a further 180 degrees on top of any rotation.
                    if (tile.getFlipVertically() && tile.getFlipHorizontally())
                        modelInstance.transform.rotate(Vector3.Y, 180);

                    modelCache.add(modelInstance);
                }
            }

        }
        modelCache.end();

    }

    /**
     * Loads the template on first use and returns the same model on every later call.
     */
    public Model dummyModel() {
        if (dummyModel == null) {
            dummyModel = new G3dModelLoader(new UBJsonReader()).loadModel(Gdx.files.internal("models/tile.g3db"));
        }
        return dummyModel;
    }

    public Model getModel(TiledMapTileLayer.Cell tile) {
        // Models are shared per TiledMapTile, so all cells with the same tile reuse one model.
        Model model = models.get(tile.getTile());
        if (model != null)
            return model;

        ModelBuilder modelBuilder = new ModelBuilder();

        Model template = dummyModel();
        // The template's first material must carry a diffuse TextureAttribute, because the next
        // step casts it and sets it to the tile's region.
        Material material = new Material(template.materials.get(0));

        ((TextureAttribute) material.get(TextureAttribute.Diffuse)).set(tile.getTile().getTextureRegion());

        // The box is 1 wide, 0.1 high and 1 deep, built with the same vertex attributes as the
        // template's first mesh.
        model = modelBuilder.createBox(1, 0.1f, 1, material, template.meshes.get(0).getVertexAttributes().getMask());
        models.put(tile.getTile(), model);

        return model;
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
