/*
 * Static registry for game objects and texture caches. gameObjects is a fixed-capacity array whose
 * live part is the first gameObjectsSize slots, and the render list works the same way with
 * renderGameObjectsCount. The level methods destroy objects, pack the array, record the set
 * present after loading, and reset objects on restart. Textures are loaded lazily and cached,
 * atlases by name and loose image files by path.
 */
package com.dorlavo.game.core.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.dorlavo.game.core.utils.MethodStatistics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Assets {


	// game objects for updating
	static int maxObjects = 3000;
	/**
	 * Starts at length 10; clear() reallocates it at maxObjects.
	 */
	public static IGameObject[] animatedGameObjects = new IGameObject[10];
	public static List<IGameObject> initObjects = new ArrayList<IGameObject>();
	/**
	 * Slots below gameObjectsSize may hold null after removals until compressGameObjectsArray
	 * packs them.
	 */
	public static IGameObject[] gameObjects = new IGameObject[maxObjects];
	public static IGameObject[] tmpGameObjects = new IGameObject[maxObjects];
	public static IGameObject[] renderGameObjects = new IGameObject[maxObjects];
	public static int renderGameObjectsCount = 0;
	public static int animatedGameObjectsSize = 0;
	public static int gameObjectsSize = 0;
	static List<IGameObject> notDestructedObjects = new ArrayList<IGameObject>();
	static HashMap<String, TextureAtlas> atlases = new HashMap<String, TextureAtlas>();
	public static Map<String, TextureRegion> noAtlasTextureRegions = new HashMap<String, TextureRegion>();
	static MethodStatistics methodStatistics = new MethodStatistics();

	/**
	 * Linear scan in which the first match wins; objects whose name is null are skipped.
	 */
	public static IGameObject getByName(String name) {
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = gameObjects[i];
			if (go != null  && go.getName()!=null && go.getName().equals(name)) {
				return go;
			}
		}
		return null;
	}

	public static IGameObject getByID(String id) {
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = gameObjects[i];
			// Expects every registered object to have details with a non-null ID.
			if (go != null && go.getDetails().getID().equals(id)) {
				return go;
			}
		}
		return null;
	}

	// call when starting new level, clear all physics objects, sounds etc.
	public static void removeAll(boolean fadeSounds) {
		// Objects whose destruct returns false survive and are packed to the front in order. Slots
		// [A, B, C] with only B refusing leave [B] and a size of 1.
		notDestructedObjects.clear();
		
		// clear objects array	
		for (int i = 0; i < gameObjects.length; i++) {
			IGameObject go = gameObjects[i];
			if (go!=null) {
				if(go.destruct(fadeSounds)==false) notDestructedObjects.add(go);
				gameObjects[i] = null;
			}
		}
		
		gameObjectsSize = 0;
		int newIndex = 0;
		for (IGameObject go: notDestructedObjects) {
			gameObjects[newIndex] = go;
			newIndex++;
			
		}
		
		gameObjectsSize = notDestructedObjects.size();
		
		// clear render objects array		
		for (int i = 0; i < renderGameObjects.length; i++) {
			if (renderGameObjects[i]!=null) {
				renderGameObjects[i] = null;
			}
		}
		renderGameObjectsCount = 0;
	}

	public static boolean isRegistered(IGameObject go) {

		for (int i = 0; i < gameObjectsSize; i++) {
			if (gameObjects[i]!=null  && gameObjects[i] == go) {
				return true;
			}
		}
		return false;
	}
	
	public static void compressGameObjectsArray(){
		for (int i = 0; i < tmpGameObjects.length; i++) {
			tmpGameObjects[i] = null;
		}
		int newIndex = 0;
		// Packs through tmpGameObjects and keeps the order: [A, null, C] with a size of 3 becomes
		// [A, C] with a size of 2.
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = gameObjects[i];
			if (go != null) {
				tmpGameObjects[newIndex] = go;
				newIndex++;
			}
		}
		gameObjectsSize = newIndex;
		for (int i = 0; i < gameObjects.length; i++) {
			gameObjects[i] = null;
		}
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = tmpGameObjects[i];
			gameObjects[i] = go;
		}
	}
	//call this on after level is created
	public static void saveInit() {
		initObjects.clear();
		// Records the objects present once the level is built.
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = gameObjects[i];
			if (go != null)
				initObjects.add(go);
		}
	}

	//call this on level restart
	public static void resetToInit() {
		// Resets the objects currently registered, not the ones in initObjects.
		for (int i = 0; i < gameObjectsSize; i++) {
			IGameObject go = gameObjects[i];
			if (go != null) {
				go.reset();
			}
		}
	}

	public static TextureRegion getTextureRegion(String atlasName, String name) {
		if(name == null) return null;
		
		// The "items" atlas name is served from the "gui" atlas.
		if ("items".equals(atlasName))
			atlasName = "gui";
		TextureAtlas ta = getAtlas(atlasName);

		Array<AtlasRegion> regions = ta.getRegions();

		for (AtlasRegion ar : regions) {
			if (ar.name.equals(name)) {
				return ar;
			}
		}

		return null;
	}

	public static TextureRegion getTextureRegionNoAtlas(String path, String name) {
		return getTextureRegionNoAtlas(path, name, "png");
	}

	public static TextureRegion getTextureRegionNoAtlas(String path, String name, String ext) {

		// For example, ("ui", "logo") becomes "ui/logo.png". The internal file is tried first,
		// then the local one. A failure is printed and returns null without being cached, so a
		// later call tries again.
		String filename = path + "/" + name + "." + ext;

		TextureRegion tr = noAtlasTextureRegions.get(filename);
		if (tr == null) {
			FileHandle file = Gdx.files.internal(filename);
			if(file.exists()==false){
				file = Gdx.files.local(filename);
			}

			if (file.exists()) {
				try {
					tr = new TextureRegion(new Texture(file));
				} catch (Exception e) {
					System.out.println("getTextureRegionNoAtlas. exception:" + filename);
				}
			} else
				System.out.println("getTextureRegionNoAtlas. no file:" + filename);
			if (tr != null)
				noAtlasTextureRegions.put(filename, tr);
		}
		return tr;
	}

	public static void clear() {
		// The arrays are replaced, not emptied, so any reference to the old arrays no longer sees
		// the registry.
		animatedGameObjects = new IGameObject[maxObjects];
		initObjects = new ArrayList<IGameObject>();
		gameObjects = new IGameObject[maxObjects];
		tmpGameObjects = new IGameObject[maxObjects];
		renderGameObjects = new IGameObject[maxObjects];
		renderGameObjectsCount = 0;
		animatedGameObjectsSize = 0;
		gameObjectsSize = 0;

		atlases.clear();
		noAtlasTextureRegions.clear();
	}

	public static TextureAtlas getAtlas(String name) {
		TextureAtlas atlas = atlases.get(name);
		if (atlas == null) {
			// Loaded once from "textures/<name>.atlas" and cached by name.
			atlas = new TextureAtlas(Gdx.files.internal("textures/" + name + ".atlas"));
			atlases.put(name, atlas);
		}

		return atlas;
	}

}
