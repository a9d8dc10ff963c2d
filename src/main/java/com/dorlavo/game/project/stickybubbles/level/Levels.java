/*
 * Keeps static lists of episodes, their level entries and the new levels in episodes/0. init
 * creates a singleton that first loads the numbered episode files and then builds one LevelItem
 * for each non-static level marker. Only episode 1, level 1 starts unlocked. Other methods look
 * levels up, rebuild the entries or read single level files through LevelData.load.
 */
package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.project.stickybubbles.logic.LevelItem;

import java.util.ArrayList;
import java.util.List;

public class Levels {

    /**
     * Non-null once init has run; init does nothing while it is set.
     */
    public static Levels instance = null;

    public static List<LevelData> levelDatas = new ArrayList<LevelData>();

    public static List<LevelData> episodeDatas = new ArrayList<LevelData>();

    /**
     * Holds the levels read from episodes/0 plus the ones made by createNewLevelData.
     */
    public static List<LevelData> newLevelDatas = new ArrayList<LevelData>();

    /**
     * One entry per non-static marker across all episodes, keyed by episode and level number.
     */
    public static List<LevelItem> levelItems = new ArrayList<LevelItem>();

    public static void init() {
        init(false);
    }

    /**
     * A reload clears instance, levelItems and episodeDatas, but not levelDatas or newLevelDatas.
     * Episodes must load before levels, because loadLevels builds its entries from episodeDatas.
     */
    public static void init(boolean reload) {

        if (reload) {
            instance = null;
            levelItems.clear();
            episodeDatas.clear();
        }

        if (instance != null) return;

        instance = new Levels();

        instance.loadEpisodes();

        instance.loadLevels();
    }

    public static LevelItem getLevelItem(Integer ID, Integer episodeID) {
        for (LevelItem levelItem : levelItems) {
            if (levelItem.ID.equals(ID) && levelItem.episodeID.equals(episodeID)) {
                return levelItem;
            }
        }
        return null;
    }

    public static void reloadNewLevels() {
        newLevelDatas.clear();
        FileHandle folder = Gdx.files.internal("episodes/0");
        if (!folder.exists()) return;

        for (FileHandle fileHandle : folder.list()) {
            if ("txt".equals(fileHandle.extension())) {
                LevelData levelData = LevelData.load(fileHandle.readString());
                // The file name must be an integer, as randomLevelID produces; otherwise
                // Integer.valueOf throws.
                levelData.id = Integer.valueOf(fileHandle.nameWithoutExtension());

                newLevelDatas.add(levelData);
            }
        }
    }

    public void reloadLevels() {
        levelItems.clear();
        loadLevels();
    }

    private void loadLevels() {
        // Entries are only built when the list is empty; reloadLevels clears it first to force a
        // rebuild.
        if (levelItems.isEmpty()) {
            for (int i = 0; i < episodeDatas.size(); i++) {
                for (ItemData itemData : episodeDatas.get(i).items) {
                    // Markers whose id contains "static" are skipped. Every other id must parse as
                    // an integer level number.
                    if (!itemData.id.contains("static")) {
                        LevelItem levelItem = new LevelItem();
                        // Episode numbers come from list position plus one, matching the 1-based
                        // folder numbering in loadEpisodes.
                        levelItem.episodeID = i + 1;
                        levelItem.ID = Integer.valueOf(itemData.id);
                        levelItem.lock();

                        if (levelItem.ID == 1 && levelItem.episodeID == 1) {
                            levelItem.unlock();
                        }

                        levelItems.add(levelItem);
                    }
                }
            }
        }
    }

    public void loadEpisodes() {
        episodeDatas.clear();

        // Stops at the first missing number, so folders 1, 2 and 4 load only episodes 1 and 2.
        int i = 1;
        while (true) {
            String path = "episodes/" + i + "/episode.txt";
            FileHandle fileHandle = Gdx.files.internal(path);
            if (!fileHandle.exists()) return;
            String content = fileHandle.readString();
            LevelData levelData = new LevelData();

            // An empty file still adds an empty LevelData, so later episodes keep their numbers.
            if (content != null && content.length() > 0) {
                levelData = LevelData.load(content);
            }

            episodeDatas.add(levelData);
            levelData.episodeID = i;
            i++;
        }
    }

    public LevelData createNewLevelData() {
        LevelData levelData = new LevelData();
        levelData.init();
        newLevelDatas.add(levelData);
        return levelData;
    }

    public LevelData getLevelData(Integer ID) {
        for (LevelData levelData : levelDatas) {
            if (levelData.id.equals(ID)) {
                return levelData;
            }
        }
        return null;
    }

    /**
     * Returns null when the file is missing; otherwise it parses the file, which may throw on
     * malformed lines.
     */
    public LevelData loadLevelData(Integer episodeIndex, Integer levelIndex) {
        String path = "episodes/" + episodeIndex + "/" + levelIndex + ".txt";
        FileHandle fileHandle = Gdx.files.internal(path);

        if (!fileHandle.exists()) {
            return null;
        }

        return LevelData.load(fileHandle.readString());
    }


}
