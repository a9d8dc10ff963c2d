/*
 * Pairs a level entry's name from an episode file with its map position.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.math.Vector2;

class LevelInfo
{
	public String name;
	public Vector2 position = new Vector2();

	public LevelInfo(String name, Float x, Float y)
	{
		this.name = name;
		position.set(x, y);
	}
}
