/*
 * A massless 0.1 by 0.1 cell-textured marker. It registers itself in init and gets its gui point_2
 * texture only in postInit.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.gameobject.GameObject2D;

public class TrajectoryPoint extends GameObject2D {

    public TrajectoryPoint() {
        // for cell texture use
        cellTexture = true;
    }

    @Override
    public void init() {
        mass = 0.0f;
        size.set(0.1f,0.1f);
        size.set(size);
        register();
    }

    @Override
    public void postInit() {
        textureRegion = Assets.getTextureRegion("gui", "point_2");
    }

}
