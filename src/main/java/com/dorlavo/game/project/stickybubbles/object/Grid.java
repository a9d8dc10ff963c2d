/*
 * Shows a lattice of small dot particles laid out at bubble spacing as a placement aid, with one
 * Grid per Type kept in the static instances map. show creates the grid for that type on first
 * use, or registers it again if the asset registry no longer holds it, then gives every particle
 * the dot texture. hideGrid never removes particles; it clears their texture, and a later show
 * puts it back. switchView toggles between the two states using the shared show flag.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Grid extends GameObject2D {

    public static enum Type {
        EDITOR, EPISODE
    }

    public static HashMap<Type, Grid> instances = new HashMap<>();

    static TextureRegion particleTextureRegion;
    List<Particle> particles = new ArrayList<>();
    public static boolean show;
    /**
     * Static, so every init overwrites these values for all grids. Each init sets its own width
     * before using it.
     */
    private static int width, height;
    /**
     * Only ever grows. It ends at the highest row's y over all grids built.
     */
    public static float maxY = -1000;
    static Vector2 tmpV = new Vector2();

    Type type;

    public Grid(Type type) {
        this.type = type;
        init();
    }

    @Override
    public void init() {
        register();

        // There are 2n+1 columns at bubbleSize spacing from leftX. For example, 8 bubbles per row
        // gives 17 columns spanning 16 bubble sizes. Episode grids use the episode row count
        // instead.
        width = BubblesManager.bubblesInRowLevel*2 + 1;
        if(type.equals(Type.EPISODE)) width = BubblesManager.bubblesInRowEpisode*2 + 1;
        height = 100;

        if(particleTextureRegion == null) particleTextureRegion = Assets.getTextureRegion("items", "particle_1");

        Renderer.camera.update();

        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                float xx = BubblesManager.leftX + (x * BubblesManager.bubbleSize);
                float yy = BubblesManager.lowerY + (y * BubblesManager.bubbleSize);

                if(maxY < yy) maxY = yy;

                Particle particle = new Particle();
                particle.type = Particle.Type.GRID;
                particle.mass = 0.0f;
                particle.size.set(0.05f, 0.05f);
                particle.layer = 1;
                particle.init();
                particle.postInit();
                particle.textureRegion = particleTextureRegion;
                particles.add(particle);
                particle.setTransform(tmpV.set(xx, yy), 0);
            }
        }
    }

    public static void show(Type type) {
        show = true;
        // The first show for a type builds the grid, and its constructor runs init. Later calls
        // re-register the grid and its particles if they were dropped.
        if(instances.get(type) == null) instances.put(type, new Grid(type));
        else if(!Assets.isRegistered(instances.get(type))) reregister(type);
        for (Particle particle : instances.get(type).particles) particle.textureRegion = particleTextureRegion;
    }

    private static void reregister(Type type) {
        instances.get(type).register();
        Renderer.camera.update();
        List<Particle> gridParticles = instances.get(type).particles;
        if(!gridParticles.isEmpty()) for(Particle particle: gridParticles) particle.register();
    }

    public static void hideGrid() {
        show = false;
        // Every grid of every type is hidden, not just the one last shown.
        for (Grid instance : instances.values())
            for (Particle particle : instances.get(instance.type).particles) particle.textureRegion = null;
    }

    public static void switchView(Type type) {
        if(show) hideGrid();
        else show(type);
    }

    @Override
    public void update() {

    }
}
