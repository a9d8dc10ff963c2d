package com.dorlavo.game.project.stickybubbles.level;

import com.dorlavo.game.GameTest;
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

        BubblesLevel.levelID = 2;
        BubblesLevel.instance.setNextLevelID();
        assertEquals(Integer.valueOf(1), BubblesLevel.episodeID);
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
    }
}
