/*
 * Contract for an input controller: updated each frame, bound to a player and a rotatable object,
 * switched between free-move, texture-placement and preview modes, and able to move along a turn
 * point to an end point.
 */
package com.dorlavo.game.core.base;

import com.badlogic.gdx.math.Vector3;

public interface IInputController {
	
	void update();

	void setInputControllerObject(IInputControllerObject object);

	void setPlayer(IGameObject playerObject);
	
	void setCenterTarget(Vector3 t);
	
	void enableFreemove(boolean val);
	
	void setPlaceTextureMode(boolean val);
	
	boolean getPlaceTextureMode();
	
	void moveToPoint(Vector3 endPoint, Vector3 turnPoint, float segmentsPerSecond);

	void setPreviewMode(boolean previewMode);
	
}
