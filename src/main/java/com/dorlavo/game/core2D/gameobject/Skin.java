/*
 * Resolves the texture regions for each part name of an object's skins from the "skins" regions,
 * and caches one list per part name.
 */
package com.dorlavo.game.core2D.gameobject;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dorlavo.game.core.base.Assets;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*
*GameObject2D skin wrapper class
* Holds custom skin configuration for particular object itself
* or has common parts textures configured as skins list
* */
public class Skin {

	public List<String> skinNames = new ArrayList<>();

	private final GameObject2D parent;

	public HashMap<String, List<TextureRegion>> partTextures = new HashMap<>();

	HashMap<String, TextureRegion> partTextureRegions = new HashMap<>();

	public Skin(GameObject2D gameObject2D) {
		this.parent = gameObject2D;
	}

	public List<TextureRegion> getPartTexture(String textureName) {
		// The list is built on the first request and then cached, so skin names added later do not
		// change an existing entry. For skinNames ["", "red"] and part "head", it looks up "head"
		// and "head.red". Missing regions are skipped, so the list may be shorter than skinNames
		// or empty.
		List<TextureRegion> regions = partTextures.get(textureName);
		if(regions == null) {
			regions = new ArrayList<>();
			partTextures.put(textureName, regions);
			for(int i = 0; i < skinNames.size(); i++) {
				String s = skinNames.get(i);
				TextureRegion tr;
				if(s.length() > 0) {
					tr = Assets.getTextureRegion("skins", textureName + "." + skinNames.get(i));
				} else {
					tr = Assets.getTextureRegion("skins", textureName);
				}
				if(tr != null) {
					regions.add(tr);
				}
			}
		}
		return regions;
	}

	public static List<TextureRegion> skinTextures = new ArrayList<>();
}
