/*
 * Adds up the score of every entry in Levels.levelItems, episode entries included, and submits the
 * total to the given Google Play service.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.project.stickybubbles.level.Levels;

class Leaderboard
{
	public static void saveToGooglePlay(IGooglePlay googlePlay)
	{
		int score = 0;
		for (LevelItem levelItem : Levels.levelItems)
		{
			score += levelItem.score;
		}
		googlePlay.submitScore(score);
	}
}
