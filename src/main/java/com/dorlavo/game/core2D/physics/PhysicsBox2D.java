/*
 * Holds one Box2D world in a static field, built by the constructor with downward gravity of 10
 * and a contact listener. The constructor must run before the static methods, since they all use
 * that world. update advances the simulation by one fixed step unless the current level is
 * stopped, and speedup repeats that step. removeAll empties the world.
 */
package com.dorlavo.game.core2D.physics;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Joint;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.dorlavo.game.core.Main;

public class PhysicsBox2D {
    public static World world;

    public PhysicsBox2D() {
        world = new World(new Vector2(0, -10), true);
        world.setContactListener(new GameContactListener());
    }

    public static void update() {
        if (Main.level.stop) {
            return;
        }
        // The fixed 1/60 s step with 5 velocity and 5 position iterations does not depend on real
        // frame time, so simulated speed follows the call rate.
        world.step(1 / 60f, 5, 5);
    }
    public static void update2() {
        if (Main.level.stop) {
            return;
        }
        world.step(1 / 60f, 5, 5);
    }

    public static void speedup(int times){
        // Each pass goes through update, so a stopped level advances nothing however large times
        // is.
        for (int i = 0; i < times; i++) {
            update();
        }
    }
    public static void removeAll() {
        Array<Joint> jointArray = new Array<>();
        world.getJoints(jointArray);
        // Joints are destroyed first, while the bodies they connect still exist.
        for (Joint joint : jointArray) {
            world.destroyJoint(joint);
        }
        Array<Body> bodyArray = new Array<>();
        world.getBodies(bodyArray);
        for (Body body : bodyArray) {
            world.destroyBody(body);
        }
    }

    public static void info() {
        int bodyCount = world.getBodyCount();
        int jointCount = world.getJointCount();
    }
}
