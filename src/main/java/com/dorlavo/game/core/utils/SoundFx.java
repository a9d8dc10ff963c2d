/*
 * Plays game audio through one static AssetManager, loading each clip as a Music asset on first
 * use and blocking until it is loaded. Clip paths come from the lowercased enum name, so SHOOT2
 * gives sounds/shoot2.mp3 and MUSIC1 gives music/music1.mp3. restartSound() and sound() share the
 * per-type instance lists and both return early when the player's sounds setting is off or the
 * level is restarting; BubblesManager.playerItem and BubblesLevel.instance must be set before
 * either is called.
 */
package com.dorlavo.game.core.utils;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SoundFx {
    public static SoundFx instance;

    public enum SoundTypeID {
        POP1, MUSIC1, MUSIC2, MUSIC3, MUSIC4, SHOOT2, STAR;
    }


    static AssetManager assetManager = new AssetManager();
    private static HashMap<SoundTypeID, List<Music>> gameSoundsByType = new HashMap<SoundTypeID, List<Music>>();

    /**
     * Blocks in finishLoading() on the first request; later calls return the asset already held by
     * the manager.
     */
    public static Music loadMusic(SoundTypeID soundTypeID) {
        String pathname = "music/" + soundTypeID.name().toLowerCase() + ".mp3";

        if (!assetManager.contains(pathname)) {
            assetManager.load(pathname, Music.class);
            assetManager.finishLoading();
            assetManager.update();
        }
        return assetManager.get(pathname);

    }

    public static Music loadSound(SoundTypeID soundTypeID) {
        String pathname = "sounds/" + soundTypeID.name().toLowerCase();
        // POP1 is the only clip loaded from a .wav file.
        if (soundTypeID.equals(SoundTypeID.POP1)) {
            pathname += ".wav";
        } else {
            pathname += ".mp3";
        }

        if (!assetManager.contains(pathname)) {
            assetManager.load(pathname, Music.class);
            assetManager.finishLoading();
            assetManager.update();
        }
        return assetManager.get(pathname);
    }

    /**
     * Uses only the first instance of the type, stopping it if it is still playing and then
     * playing it again from the start.
     */
    public static void restartSound(SoundTypeID soundTypeID, float volume) {
        if (!BubblesManager.playerItem.sounds || BubblesLevel.instance.restart) {
            return;
        }

        List<Music> gameSoundList = gameSoundsByType.get(soundTypeID);
        if (gameSoundList == null) {
            gameSoundList = new ArrayList<Music>();
            gameSoundsByType.put(soundTypeID, gameSoundList);
            gameSoundList.add(loadSound(soundTypeID));
        }
        Music hitSound = gameSoundList.get(0);
        if (hitSound != null) {
            if (hitSound.isPlaying()) {
                hitSound.stop();
            }
            hitSound.setLooping(false);
            hitSound.setVolume(volume);
            hitSound.play();
        }
    }

    public static void sound(SoundTypeID soundTypeID, float volume) {
        if (!BubblesManager.playerItem.sounds || BubblesLevel.instance.restart) {
            return;
        }
        List<Music> gameSoundList = gameSoundsByType.get(soundTypeID);
        if (gameSoundList == null) {
            gameSoundList = new ArrayList<Music>();
            gameSoundsByType.put(soundTypeID, gameSoundList);
        }
        Music hitSound = null;
        Iterator<Music> iterator = gameSoundList.iterator();

        // reuse an instance that is not playing, otherwise take the loaded one, which the asset
        // manager caches, so it is listed once and restarted
        while(iterator.hasNext()) {
            Music music = iterator.next();
            // The loop does not break, so when several instances are idle the last idle one in the
            // list is used.
            if (!music.isPlaying()) {
                hitSound = music;
            }
        }

        if (hitSound == null) {
            hitSound = loadSound(soundTypeID);
            if (!gameSoundList.contains(hitSound)) gameSoundList.add(hitSound);
        }

        // Rewinds the instance, so a clip that was still playing when loadSound handed it back
        // starts over.
        hitSound.setPosition(0.0F);

        hitSound.setLooping(false);
        hitSound.setVolume(volume);
        hitSound.play();

    }
}
