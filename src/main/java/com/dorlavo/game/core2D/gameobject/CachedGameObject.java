/*
 * A snapshot of a GameObject2D's texture region or region list, plus its position, size and angle,
 * kept apart from the live object so that pools can draw or bake many copies of it. The free flag
 * tells CachedGameObjectPool whether this instance can be handed out again.
 */
package com.dorlavo.game.core2D.gameobject;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class CachedGameObject {
	public TextureRegion textureRegion;
	public Vector2 position = new Vector2();
	public Vector2 size = new Vector2();

	public float angle;
	public boolean free = true;
	public GameObject2D gameObject;
	public ArrayList<TextureRegion> textureRegions;
	public CachedGameObject(){}
	public CachedGameObject(GameObject2D gameObject, Vector2 position, Vector2 size, float angle) {
		this.textureRegion = gameObject.textureRegion;
		// The region list is copied rather than shared, and only when it is non-empty, so an
		// object without regions leaves textureRegions null.
		if (!gameObject.textureRegions.isEmpty()) {
			textureRegions = new ArrayList<>();
			textureRegions.addAll(gameObject.textureRegions);
		}
		this.gameObject = gameObject;
		this.position.set(position);
		this.size.set(size);
		this.angle = angle;
	}
}
