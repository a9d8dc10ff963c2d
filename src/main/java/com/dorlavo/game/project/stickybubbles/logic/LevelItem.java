/*
 * Holds a level's saved progress: lock state, order, score, stars, the episode flag and its IDs.
 * On apply, it copies that progress onto the first LevelData in Levels.levelDatas whose id
 * matches. When that level is an episode, it also sets its episodeID on each sub-level listed in
 * its items. If no LevelData matches, apply changes nothing.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.project.stickybubbles.level.ItemData;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;

public class LevelItem extends AItem
{
	public Integer ID;
	public String state;
	public int order;
	public int score = 0;
	public boolean episode = false;
	public Integer episodeID;
	public int stars = 0;

	public void unlock()
	{
		state = "UNLOCKED";
	}

	public void lock()
	{
		state = "LOCKED";
	}

	@Override
	public void apply()
	{
		for (LevelData levelData : Levels.levelDatas)
		{
			if (levelData.id.equals(ID))
			{
				levelData.highScore = score;
				if (levelData.highScore == null)
				{
					levelData.highScore = 0;
				}
				levelData.episode = episode;
				levelData.locked = isLocked();
				levelData.order = order;

				// An item whose category starts with "bubble_level" must have a numeric name,
				// which is read as a sub-level ID. The value copied is the LevelData's episodeID,
				// not this item's.
				if (levelData.episode)
				{
					for (ItemData itemData : levelData.items)
					{
						if (itemData.category != null && itemData.category.startsWith("bubble_level"))
						{
							Integer levelID = Integer.valueOf(itemData.name);
							LevelData subLevelData = Levels.instance.getLevelData(levelID);
							if (subLevelData != null)
							{
								subLevelData.episodeID = levelData.episodeID;
							}
						}
					}
				}

				break;
			}
		}
	}

	/**
	 * Any state other than "LOCKED", including null, counts as unlocked.
	 */
	public boolean isLocked()
	{
		return "LOCKED".equals(state);
	}
}
