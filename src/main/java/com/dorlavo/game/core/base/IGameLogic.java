/*
 * Level calls postInit after its scene loads, update at the end of each Level.update, and
 * removeAll first on restart.
 */
package com.dorlavo.game.core.base;

public interface IGameLogic {
	
	 void update();

	 void postInit();

	 void reset();

	void removeAll();

	
}
