/*
 * Keeps the player's per-level records and scores finished levels. getLevelItem and isLocked
 * search the level list held by GameInventory. highScore takes a level's data and score, adds
 * level history, unlocks one-shot, score and star achievements and writes a better score into both
 * the LevelItem and the LevelData. apply reinitialises Levels before applying each stored record,
 * and add keeps IDs unique.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class LevelsItem extends AItem
{
    /**
     * Records in insertion order; add refuses a second record whose ID is already present.
     */
    public List<LevelItem> levels;

    /**
     * When set, highScore first overwrites the stored score and clears the stars.
     */
    public static boolean resetHighScore = false;

    public LevelsItem()
    {
        super();

        levels = new ArrayList<LevelItem>();
    }

    /**
     * Searches GameInventory's levels, not this instance's list, and returns the first record with
     * the ID, or null when none matches.
     */
    public static LevelItem getLevelItem(int levelID)
    {
        for (LevelItem levelItem : GameInventory.instance.getLevelsItem().levels)
        {
            if (levelItem.ID.intValue() == levelID)
            {
                return levelItem;
            }
        }

        return null;
    }

    /**
     * An unknown level ID counts as unlocked; otherwise the state must be exactly "LOCKED".
     */
    public static boolean isLocked(int levelID)
    {
        LevelItem levelItem = getLevelItem(levelID);

        if (levelItem != null)
        {
            return levelItem.state.equals("LOCKED");
        }
        return false;
    }

    public static void highScore(LevelData levelData, int score)
    {
        // Looked up by the current level and episode from BubblesLevel; without a record nothing
        // is stored or unlocked.
        LevelItem levelItem = Levels.getLevelItem(BubblesLevel.levelID, BubblesLevel.episodeID);

        if (levelItem == null) return;

        // Test levels leave records, history and achievements untouched.
        if(!BubblesLevel.instance.testLevel)
        {
            if(BubblesLevel.shootedCounter==1)
            {
                Achievement.get(Achievement.Type.achievement_one_shot).unlock();
            }

            LevelHistory.add();

            // After this reset levelItem.score equals score, so the block below then runs only
            // when score is 0.
            if (resetHighScore)
            {
                levelItem.stars = 0;
                levelItem.score = score;
                levelData.highScore = score;
            }

            // Runs on a first score (stored 0) or a better one; the high-score achievement also
            // needs the beaten score to be positive.
            if (levelItem.score == 0 || levelItem.score < score)
            {
                if (levelItem.score > 0 && levelItem.score < score)
                {
                    Achievement.get(Achievement.Type.achievement_high_score).unlock();
                }

                // Thresholds are cumulative: a score of 2500 unlocks the 500, 1000 and 2000
                // achievements.
                if (score >= 500)
                {
                    Achievement.get(Achievement.Type.achievement_score_500).unlock();
                }
                if (score >= 1000)
                {
                    Achievement.get(Achievement.Type.achievement_score_1000).unlock();
                }
                if (score >= 2000)
                {
                    Achievement.get(Achievement.Type.achievement_score_2000).unlock();
                }
                if (score >= 3000)
                {
                    Achievement.get(Achievement.Type.achievement_score_3000).unlock();
                }
                if (score >= 4000)
                {
                    Achievement.get(Achievement.Type.achievement_score_4000).unlock();
                }
                if (score >= 5000)
                {
                    Achievement.get(Achievement.Type.achievement_score_5000).unlock();
                }
                if (score >= 6000)
                {
                    Achievement.get(Achievement.Type.achievement_score_6000).unlock();
                }
                if (score >= 7000)
                {
                    Achievement.get(Achievement.Type.achievement_score_7000).unlock();
                }
                if (score >= 8000)
                {
                    Achievement.get(Achievement.Type.achievement_score_8000).unlock();
                }
                if (score >= 9000)
                {
                    Achievement.get(Achievement.Type.achievement_score_9000).unlock();
                }

                int stars = 0;

                // Float division against the previous high score: 700 of 1000 gives 0.7, two
                // stars; 300 gives 0.3, none; 1000 or more gives three. With a previous high score
                // of 0, a positive score divides to infinity and gets three stars, while a score
                // of 0 gives NaN and no stars.
                float starsScore = (float) score / BubblesLevel.previousHighScore;

                if (starsScore > 0.33f)
                {
                    stars = 1;
                }
                if (starsScore > 0.66f)
                {
                    stars = 2;
                }
                if (starsScore >= 1f)
                {
                    stars = 3;
                }

                // Local copy: a level reaching three stars for the first time adds one for the
                // checks below, but playerItem.starsCount itself is not changed here.
                int playerStars = BubblesManager.playerItem.starsCount;

                // Stars only ever rise.
                if (levelItem.stars < stars)
                {
                    levelItem.stars = stars;
                    if (levelItem.stars == 3)
                    {
                        playerStars++;
                    }
                }

                if (playerStars >= 5)
                {
                    Achievement.get(Achievement.Type.achievement_star_5).unlock();
                }
                if (playerStars >= 25)
                {
                    Achievement.get(Achievement.Type.achievement_star_25).unlock();
                }
                if (playerStars >= 50)
                {
                    Achievement.get(Achievement.Type.achievement_star_50).unlock();
                }
                if (playerStars >= 100)
                {
                    Achievement.get(Achievement.Type.achievement_star_100).unlock();
                }
                if (playerStars >= 500)
                {
                    Achievement.get(Achievement.Type.achievement_star_500).unlock();
                }

                // The stored score and the level data's high score are set together.
                levelItem.score = score;
                levelData.highScore = score;
            }
        }
    }


    @Override
    public void apply()
    {
        // Levels are reinitialised before any record is applied to them.
        Levels.init();
        for (LevelItem levelItem : levels)
        {
            levelItem.apply();
        }
    }

    /**
     * IDs are compared with equals; on a duplicate the first record stays and the new one is
     * dropped.
     */
    public void add(LevelItem newLevelItem)
    {
        for (LevelItem levelItem : levels)
        {
            if (levelItem.ID.equals(newLevelItem.ID))
            {
                return;
            }
        }
        levels.add(newLevelItem);
    }
}
