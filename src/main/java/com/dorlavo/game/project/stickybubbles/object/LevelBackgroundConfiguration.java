/*
 * Stores which background each episode/level uses. The data is read from episodes/bg.txt as
 * ';'-separated records of four ':'-separated integers: episode, level, configuration and
 * background. When save is set, init first rebuilds that file. It walks numbered episode folders
 * and their numbered level files and gives each one random configuration and texture indices from
 * BackgroundConfiguration. It then always reads the file back. Lookups fall back from the exact
 * level to the episode's level-0 entry, then to the first entry.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;

import java.util.ArrayList;
import java.util.List;

class LevelBackgroundConfiguration {

    static boolean save;

    public static List<LevelBackgroundConfiguration> levelBackgroundConfigurations = new ArrayList<>();

    Integer episodeID, levelID;
    Integer configurationID;
    Integer bgID;

    public static boolean debug = false;

    public LevelBackgroundConfiguration(Integer episodeID, Integer levelID, Integer configurationID, Integer bgID) {
        this.episodeID = episodeID;
        this.levelID = levelID;
        this.configurationID = configurationID;
        this.bgID = bgID;
    }

    public static LevelBackgroundConfiguration getLevelBackgroundConfiguration(Integer episodeID, Integer levelID, boolean resetBg) {

        // A reset asks for level 0, the episode-wide entry.
        if(resetBg) levelID = 0;

        // Debug ignores the arguments and returns a new entry for the current level with
        // configuration 8 and background 1.
        if(debug) return new LevelBackgroundConfiguration(BubblesLevel.episodeID, BubblesLevel.levelID, 8, 1);

        for(LevelBackgroundConfiguration levelBackgroundConfiguration: levelBackgroundConfigurations) {
            // Linear scan; on duplicate keys the first record in the file wins.
            if(levelBackgroundConfiguration.episodeID.equals(episodeID) && levelBackgroundConfiguration.levelID.equals(levelID)) return levelBackgroundConfiguration;
        }

        // A level or episode without an entry of its own, as the editors make them, takes its
        // episode's, or else the first one.
        if (!resetBg) return getLevelBackgroundConfiguration(episodeID, 0, true);
        // The recursive call passes resetBg true, so it stops here. For example, a missing (3,5)
        // tries (3,0), then the first entry, then null if the list is empty.
        return levelBackgroundConfigurations.isEmpty() ? null : levelBackgroundConfigurations.get(0);
    }

    public static void init() {

        if(save) {
            String backgrounds = "";

            // Episodes are numbered from 1 and the walk stops at the first missing folder. Each
            // episode gets a level 0 record, then levels 1, 2, … until a j.txt is missing.
            for(int i = 1; Gdx.files.internal("episodes/" + i).exists(); i++) {
                backgrounds += i + ":0" + ":" + getRandomConfiguration() + ";";
                for(int j = 1; Gdx.files.internal("episodes/" + i + "/" + j + ".txt").exists(); j++) {
                    backgrounds += i + ":" + j + ":" + getRandomConfiguration() + ";";
                }
            }
            // false means the old file contents are replaced, not appended to.
            Gdx.files.local("episodes/bg.txt").writeString(backgrounds, false);

        }

        // read and init
        levelBackgroundConfigurations.clear();
        // split drops the empty string after the trailing ';'. A record with fewer than four
        // fields, or an empty file, makes the parsing below throw.
        String[] separatedBackgrounds = Gdx.files.internal("episodes/bg.txt").readString().split(";");
        for (int i = 0; i < separatedBackgrounds.length; i++) {
            String[] separated = separatedBackgrounds[i].split(":");
            Integer episodeID = Integer.valueOf(separated[0]);
            Integer levelID = Integer.valueOf(separated[1]);
            Integer configurationID = Integer.valueOf(separated[2]);
            Integer bgID = Integer.valueOf(separated[3]);
            LevelBackgroundConfiguration levelBackgroundConfiguration = new LevelBackgroundConfiguration(episodeID, levelID, configurationID, bgID);

            levelBackgroundConfigurations.add(levelBackgroundConfiguration);
        }
    }

    private static String getRandomConfiguration() {
        // MathUtils.random(int,int) includes both bounds. For example, 3 configurations gives an
        // index from 0 to 2, and j is then chosen within that configuration's texture list.
        int i = MathUtils.random(0, BackgroundConfiguration.backgroundConfigurations.size() - 1);
        int j = MathUtils.random(0, BackgroundConfiguration.backgroundConfigurations.get(i).textureNames.size() - 1);
        return i + ":" + j;
    }

}
