/*
 * Holds one placed item of a level or episode: its identifiers, category, core and position, plus
 * a deleted flag that LevelData.save acts on.
 */
package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.math.Vector2;

public class ItemData {
	
	public String id;
	
	public String name;
	
	public String category;
	
	public String core;
	
	public Vector2 position = new Vector2();
	
	public boolean deleted;

	public ItemData() {
		
	}
	
	public ItemData(String id, String name, Vector2 position, String category, String core) {
		this.name = name;
		this.id = id;
		this.position = position;
		this.category = category;
		this.core = core;
	}
}
