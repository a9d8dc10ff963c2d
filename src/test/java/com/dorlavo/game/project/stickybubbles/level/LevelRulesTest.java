package com.dorlavo.game.project.stickybubbles.level;

import com.badlogic.gdx.Gdx;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.logic.Achievement;
import com.dorlavo.game.project.stickybubbles.logic.LevelItem;
import com.dorlavo.game.project.stickybubbles.logic.LevelsItem;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LevelRulesTest extends GameTest {

    @Test
    public void starsAreCountedAgainstThePreviousHighScore() {
        LevelItem level = Levels.getLevelItem(1, 1);
        BubblesLevel.previousHighScore = 300;

        LevelsItem.highScore(BubblesLevel.instance.levelData, 90);
        assertEquals(0, level.stars);
        assertEquals(90, level.score);

        LevelsItem.highScore(BubblesLevel.instance.levelData, 200);
        assertEquals(2, level.stars);
        assertEquals(200, level.score);

        // A lower score keeps the high score and its stars.
        LevelsItem.highScore(BubblesLevel.instance.levelData, 150);
        assertEquals(2, level.stars);
        assertEquals(200, level.score);

        LevelsItem.highScore(BubblesLevel.instance.levelData, 300);
        assertEquals(3, level.stars);
    }

    @Test
    public void theNextLevelCrossesEpisodesAndWraps() {
        BubblesLevel.episodeID = 1;
        BubblesLevel.levelID = 2;
        BubblesLevel.instance.setNextLevelID();
        assertEquals(Integer.valueOf(1), BubblesLevel.episodeID);
        assertEquals(Integer.valueOf(3), BubblesLevel.levelID);
        assertFalse(Levels.getLevelItem(3, 1).isLocked());

        BubblesLevel.instance.setNextLevelID();
        assertEquals(Integer.valueOf(2), BubblesLevel.episodeID);
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
        // The saved progress keeps the episode's achievement beside the high score's.
        assertFalse(Achievement.get(Achievement.Type.achievement_complete_episode_1).locked);

        BubblesLevel.levelID = 2;
        BubblesLevel.instance.setNextLevelID();
        assertEquals(Integer.valueOf(1), BubblesLevel.episodeID);
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
        // Finishing the last episode earns its achievement too.
        assertFalse(Achievement.get(Achievement.Type.achievement_complete_episode_2).locked);
    }

    @Test
    public void levelDataRoundsAndReloads() {
        // 986 in episode 1 is 1010.65: the tens are kept.
        BubblesLevel.episodeID = 1;
        BubblesLevel.instance.levelData.highScore = 986;
        assertEquals(1010, BubblesLevel.instance.getRoundedDefaultHighScore());

        // Cores of an item without a category still find their layer in a themed level.
        BubblesLevel.instance.levelData.theme = "theme_bubble_simple";
        assertEquals(1, BubblesLevel.instance.getCoresLayer(null));

        // A level written without its score line keeps its first item when loaded again.
        LevelData level = Levels.instance.loadLevelData(1, 1);
        LevelData.saveLevel(level, 0, 999);
        LevelData loaded = LevelData.load(Gdx.files.local("episodes/0/999.txt").readString());
        assertEquals(level.items.size(), loaded.items.size());
        assertEquals(level.items.get(0).name, loaded.items.get(0).name);
    }
}
