/*
 * Editor item drawn as up to four stacked layers: a base texture, a smaller core, a cage, and a
 * shared selection marker. The constructor fixes the sizes. init then loads the core and cage
 * images and builds a massless body that collides with nothing. It also picks the base image,
 * preferring episode images while an episode level is open. select and unselect set the selected
 * flag and pass the item to whichever HUD editor panel is visible; select also stores the item's
 * name and category on the current level.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

public class EditorItem extends GameObject2D {

    public EditorItem() {
        // for cell texture use
        cellTexture = true;

        // constant size
        size.set(BubblesManager.bubbleSize, BubblesManager.bubbleSize);
        // The core is 75% of the bubble size, so it sits inside the full-size base and cage
        // layers. For example, a bubbleSize of 1 gives a 0.75 by 0.75 core.
        coreSize.set(size).scl(0.75f);
        size.set(size);
    }

    public String core, cage;
    public String category;
    private TextureRegion coreTextureRegion;
    private TextureRegion cageTextureRegion;
    /**
     * Shared by every item and loaded only on the first init, so draw needs some item to have been
     * initialised before a selected item is drawn.
     */
    private static TextureRegion selectedTextureRegion;
    public boolean selected;
    public boolean confirmed = true;
    public EditorItem parentItem;
    public Vector2 offset = new Vector2();
    /**
     * When set, draw returns at once, so the item stays registered but none of its layers are
     * drawn.
     */
    public boolean deleted = false;

    Vector2 coreSize = new Vector2();

    public void init(String gameObjectName, String category, String core, String cage) {

        // mass has to be set before createBody below, which is passed this value.
        this.mass = 0.0f;
        this.ownDraw = true;
        this.category = category;

        changeCage(cage);
        changeCore(core);

        createBody(mass, true);
        // Box2D collides two fixtures only when each one's mask contains the other's category, so
        // with MASK_NONE this body never collides with anything.
        setFilter(GameLogic.CATEGORY_UI, GameLogic.MASK_NONE);

        // base name
        name = gameObjectName;

        // Loaded lazily into the static field, so later items reuse the same region.
        if(selectedTextureRegion == null) selectedTextureRegion = Assets.getTextureRegion("gui", "selected");

        // if episode level then use textureRegion only from episode dir
        if(BubblesLevel.instance != null && BubblesLevel.instance.episodeLevel && !gameObjectName.contains("static")) {
            // An episode level looks in the current episode's folder first, then in episode 0's
            // folder. Names containing "static" skip both lookups. If the base texture is still
            // null after this, the items atlas is tried.
            textureRegion = Assets.getTextureRegionNoAtlas("episodes/" + BubblesLevel.episodeID, gameObjectName);
            if(textureRegion == null) textureRegion = Assets.getTextureRegionNoAtlas("episodes/0", gameObjectName);
        } if(textureRegion == null) textureRegion = Assets.getTextureRegion("items", gameObjectName);
    }

    public void changeName(String name) {
        this.name = name;
        // A null category or a level_model category reads only from the items atlas. Any other
        // category tries the loose textures/levels images first and falls back to the items atlas.
        if(category == null || category.contains("level_model")) textureRegion = Assets.getTextureRegion("items", name);
        else {
            // if level then use atlas from level only
            textureRegion = Assets.getTextureRegionNoAtlas("textures/levels", name);
            if(textureRegion == null) textureRegion = Assets.getTextureRegion("items", name);
        }
    }

    public void select() {
        selected = true;
        // Needs BubblesLevel.instance and HUD.instance to exist. The level then records this
        // item's name and category as the current choice.
        BubblesLevel.instance.selectedItem = name;
        BubblesLevel.instance.selectedCategory = category;
        // if episode
        if (HUD.instance.episodeEditor.isVisible()) {
            HUD.instance.episodeEditor.selectItem(this);
        }
        if (HUD.instance.levelEditor.isVisible()) {
            HUD.instance.levelEditor.selectItem(this);
        }
    }

    public void unselect() {
        unselect(true);
    }

    /**
     * fullyUnselect is passed only to the level editor; the episode editor gets no such flag. The
     * selected flag is cleared only after both panels have been told.
     */
    public void unselect(boolean fullyUnselect) {
        if (HUD.instance.episodeEditor.isVisible()) {
            HUD.instance.episodeEditor.unselectItem(this);
        }
        if (HUD.instance.levelEditor.isVisible()) {
            HUD.instance.levelEditor.unselectItem(this, fullyUnselect);
        }
        selected = false;
    }

    @Override
    public void draw(SpriteBatch batch) {
        if(deleted) return;
        if(textureRegion != null) {
            // Origin is the centre and scale is 2, so each layer rotates about position and covers
            // twice its size. For example, a size of 1 is drawn as a 2 by 2 square centred on
            // position. Layers are drawn in order base, core, cage, marker, so each later one is
            // drawn on top.
            batch.draw(textureRegion,
                    position.x - size.x/2, position.y - size.y/2,
                    size.x/2, size.y/2,
                    size.x, size.y,
                    2, 2,
                    angle);
        }
        if(coreTextureRegion != null) {
            batch.draw(coreTextureRegion,
                    position.x - coreSize.x/2, position.y - coreSize.y/2,
                    coreSize.x/2, coreSize.y/2,
                    coreSize.x, coreSize.y,
                    2, 2,
                    angle);
        }
        if(cageTextureRegion != null) {
            batch.draw(cageTextureRegion,
                    position.x - size.x/2, position.y - size.y/2,
                    size.x/2, size.y/2,
                    size.x, size.y,
                    2, 2,
                    angle);
        }
        if(selected) batch.draw(selectedTextureRegion,
                position.x - size.x/2, position.y - size.y/2,
                size.x/2, size.y/2,
                size.x, size.y,
                2, 2,
                angle);
    }

    /**
     * Passing null clears the core layer, so draw skips it.
     */
    public void changeCore(String core) {
        this.core = core;
        coreTextureRegion = null;
        if(core != null) coreTextureRegion = Assets.getTextureRegion("items", core);
    }

    public void changeCage(String cage) {
        this.cage = cage;
        cageTextureRegion = null;
        if(cage != null) cageTextureRegion = Assets.getTextureRegion("items", cage);
    }

}
