/*
 * Holds mutable static settings: scene name, object path, 2D or 3D mode, and two debug toggles.
 */
package com.dorlavo.game.core.configuration;

public class Config {

    public static enum GameTypes {G2D, G3D};
    public static String gameObjectsPath = null;
    public static String scene = "empty";
    public static GameTypes gameType = GameTypes.G3D;
    public static boolean debugPhysicsWorld = false;
    public static boolean debugFramePerformance = true;

}
