/*
 * Holds a player's progress and settings as public fields: per-level results, booster counts keyed
 * by id, audio and service flags, and bubble and star totals. addLevelData appends an unlocked
 * LevelItem, and getLevelItem finds one by a linear scan that must match both the level id and the
 * episode id. The static delete removes the saves file and the history file from local storage.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SavedGame {
    public Integer levelID;
    public Integer episodeID;
    public Map<Integer, Integer> boostersCount = new HashMap<Integer, Integer>();
    public List<LevelItem> levelItems = new ArrayList<LevelItem>();
    public boolean music = false;
    public boolean sounds = false;
    public int bubblesCount = 0;
    public int starsCount = 0;
    public String googlePlayID;
    public boolean googlePlay=false;
    public boolean noAds = false;

    /**
     * Requires GameInventory.instance to be set, since both file names come from it; each file is
     * deleted only if it exists, so calling this with no saves does nothing.
     */
    public static void delete(){
        FileHandle fileHandle = Gdx.files.local(GameInventory.instance.getSavesFileName());
        if(fileHandle.exists())
            fileHandle.delete();

        fileHandle = Gdx.files.local(GameInventory.instance.getHistoryFileName());
        if(fileHandle.exists())
            fileHandle.delete();
    }

    /**
     * put replaces any earlier count for the same id rather than adding to it, e.g. addBooster(3,
     * 2) then addBooster(3, 5) leaves 5.
     */
    public void addBooster(int id, int count){
        boostersCount.put(id,count);
    }

    public void addLevelData(int episodeID, int levelID, int score, int stars){
        LevelItem item = new LevelItem();
        item.ID = levelID;
        item.episodeID = episodeID;
        item.score = score;
        item.stars = stars;
        item.unlock();
        // There is no duplicate check: adding the same episode and level twice keeps both, and
        // getLevelItem then returns the one added first.
        levelItems.add(item);
    }

    public LevelItem getLevelItem(Integer levelID, Integer episodeID) {
        for(LevelItem item: levelItems){
            if(item.ID.equals(levelID) && item.episodeID.equals(episodeID)){
                return item;
            }
        }
        // Returns null when nothing matches, so callers must check the result.
        return null;
    }
}
