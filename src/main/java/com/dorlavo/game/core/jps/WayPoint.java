/*
 * Holds a waypoint's copied position, a velocity and progress flags; only getPassed and setPassed
 * access passed under the object's lock.
 */
package com.dorlavo.game.core.jps;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class WayPoint {

    public boolean next = false;

    public boolean passed = false;
    public boolean started = false;
    public Vector2 position;

    public Vector3 velocity = new Vector3();

    public WayPoint(Vector2 pos) {
        position = new Vector2();
        position.set(pos);
    }

    public boolean getPassed() {
        synchronized (this){
            return passed;
        }
    }

    public void setPassed(boolean passed){
        synchronized (this){
            this.passed = passed;
        }
    }
}
