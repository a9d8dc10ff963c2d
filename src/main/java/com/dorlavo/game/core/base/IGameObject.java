package com.dorlavo.game.core.base;

import com.badlogic.gdx.math.Vector3;
import com.dorlavo.game.core.gameobject.IGameObjectAction;
import com.dorlavo.game.core.gameobject.IGameObjectDetails;

/**
 * Level calls update only on updatable objects. While the level is stopped, only those that are
 * also nonstop keep updating.
 */
public interface IGameObject {

	void doAction(IGameObjectAction iGameObjectAction);

	void update();
	
	boolean updatable();
	
	boolean nonstop();
	
	String getName();

	IGameObjectDetails getDetails();

	boolean touchDown();
	boolean touchDragged();

	/**
	 * Returning false keeps the object registered through Assets.removeAll.
	 */
	boolean destruct(boolean fadeSounds);

	void reset();
	

	//this called after startAnimation action to set animation type. if null no animation
	public String animation();
	
	public void animation(String anim);
	
	Vector3 getPosition();

	
}
