package com.dorlavo.game.core.base;

import com.badlogic.gdx.math.Vector3;

/**
 * Implemented by objects an input controller can turn, by degrees around an axis through a central
 * point.
 */
public interface IInputControllerObject {
	//ability to rotate and scale/zoom
	public void rotateAround(Vector3 centralPoint, Vector3 axis, float degrees);
	
	
}
