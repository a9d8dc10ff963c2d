/*
 * An abstract loader whose postInit does nothing and whose loadScene returns null for every scene.
 */
package com.dorlavo.game.core.loader;

import com.dorlavo.game.core.base.IGameObject;

import java.util.HashMap;

public abstract class IGameObjectLoader {


    public static void postInit() {
    }

    public static HashMap<String, IGameObject> loadScene(String scene) {
        return null;
    }

}
