/*
 * Loads each texture atlas from internal files the first time its file name is requested and
 * returns the same stored instance on later calls, keyed by the exact name string.
 */
package com.dorlavo.game.core2D.renderer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches texture atlases so they wont load twice
 */
public class TextureCache {
    public static Map<String,TextureAtlas> textureAtlases=new HashMap<>();

    public static TextureAtlas getTextureAtlas(String fileName){
        TextureAtlas textureAtlas=textureAtlases.get(fileName);
        if(textureAtlas==null){
            textureAtlas=new TextureAtlas(Gdx.files.internal(fileName));
            textureAtlases.put(fileName,textureAtlas);
        }
        return textureAtlas;
    }
}
