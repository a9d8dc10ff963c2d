/*
 * Batch tools for level files under "episodes/<episode>/<level>.txt" and ".png". Most of them walk
 * episodes numbered from 1 until a folder is missing, and levels from 1 until a ".txt" is missing.
 * They read through internal handles and write through local handles. The score tools work from
 * Levels.levelItems instead of folders. The screenshot tool rebuilds each episode map as bubbles
 * and saves an image of it.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.MathUtils;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.ItemData;
import com.dorlavo.game.project.stickybubbles.level.LevelData;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.ui.ScreenSaver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GameUtils
{
	/**
	 * Prints one "hs:episode:level:score" line for each non-episode item whose score is strictly
	 * above minScore, so a score equal to minScore is skipped.
	 */
	public static void printHighScores(int minScore)
	{
		for (int i = 0; i < Levels.levelItems.size(); i++)
		{
			LevelItem levelItem = Levels.levelItems.get(i);
			if (!levelItem.episode)
			{
				if (levelItem.score > minScore)
				{
					System.out.println("hs:" + levelItem.episodeID + ":" + levelItem.ID + ":" + levelItem.score);
				}
			}
		}
	}

	/**
	 * For each non-episode level whose data loads, takes 75% of the player's score, rounds it down
	 * to at most three leading significant parts, clamps the result to 6..1500 and saves it as the
	 * level's high score.
	 */
	public static void copyHighScore()
	{
		for (int i = 0; i < Levels.levelItems.size(); i++)
		{
			LevelItem levelItem = Levels.levelItems.get(i);
			if (levelItem.episode)
				continue;

			LevelData levelData = Levels.instance.loadLevelData(levelItem.episodeID, levelItem.ID);
			if (levelData != null)
			{
				// Truncating cast, for example a score of 1234 gives 925.
				int score = (int) (levelItem.score * 0.75f);
				// More than 1000 keeps three parts, more than 100 keeps two, anything else keeps
				// one; 925 keeps two.
				int digits = score > 1000 ? 3 : (score > 100 ? 2 : 1);
				int highScore = 0;
				int rest = score;

				// round down to the leading digit, adding up to 'digits' significant parts
				for (int j = 0; j < digits; j++)
				{
					double precision = 10;
					double factor;
					if (rest < 100)
					{
						precision = 10;
						factor = Math.floor(rest / 10);
						rest = (int) (factor * precision);
					}
					else if (rest < 1000)
					{
						precision = 100;
						factor = Math.floor(rest / 100);
						rest = (int) (factor * precision);
					}
					else if (rest < 10000)
					{
						precision = 1000;
						factor = Math.floor(rest / 1000);
						rest = (int) (factor * precision);
					}

					highScore += rest;
					rest = score - highScore;
				}

				// A score of 8 gives 6, and 6 rounds to 0 in the under-100 branch, so small scores
				// end at the floor of 6.
				if (highScore <= 6)
				{
					highScore = 6;
				}
				else if (highScore > 1500)
				{
					highScore = 1500;
				}

				// The id fields are set from the item because the save call builds its path from
				// them.
				levelData.id = levelItem.ID;
				levelData.episodeID = levelItem.episodeID;
				levelData.highScore = highScore;

				LevelData.save(levelData, levelData.episodeID, levelData.id, false);
			}
		}
	}

	/**
	 * Reads both levels' text and image into memory when it is built, so either pair of files can
	 * be overwritten without losing the other.
	 */
	static class MoveLevelData
	{
		FileHandle fileHandle1Txt;
		FileHandle fileHandle1Png;
		LevelFile levelFile1;

		FileHandle fileHandle2Txt;
		FileHandle fileHandle2Png;
		LevelFile levelFile2;

		public MoveLevelData(int episode1, int id1, int episode2, int id2)
		{
			fileHandle1Txt = Gdx.files.local ("episodes/" + episode1 + "/" + id1 + ".txt");
			String s1 = fileHandle1Txt.readString();

			fileHandle1Png = Gdx.files.local ("episodes/" + episode1 + "/" + id1 + ".png");
			byte[] b1 = fileHandle1Png.readBytes();

			levelFile1 = new LevelFile(s1, b1);

			fileHandle2Txt = Gdx.files.local ("episodes/" + episode2 + "/" + id2 + ".txt");
			String s2 = fileHandle2Txt.readString();

			fileHandle2Png = Gdx.files.local ("episodes/" + episode2 + "/" + id2 + ".png");
			byte[] b2 = fileHandle2Png.readBytes();

			levelFile2 = new LevelFile(s2, b2);
		}
	}

	/**
	 * Swaps the text and image of each listed level pair; the list holds only episode 15 level 12
	 * and episode 15 level 22.
	 */
	public static void moveLevels()
	{
		List<MoveLevelData> moveLevels = new ArrayList<MoveLevelData>();
		moveLevels.add(new MoveLevelData(15, 12, 15, 22));

		for (int i = 0; i < moveLevels.size(); i++)
		{
			MoveLevelData moveLevelData = moveLevels.get(i);

			// No temporary copy is needed because both contents were read in the constructor.
			moveLevelData.fileHandle1Txt.writeString(moveLevelData.levelFile2.txt, false);
			moveLevelData.fileHandle1Png.writeBytes(moveLevelData.levelFile2.png, false);

			moveLevelData.fileHandle2Txt.writeString(moveLevelData.levelFile1.txt, false);
			moveLevelData.fileHandle2Png.writeBytes(moveLevelData.levelFile1.png, false);
		}
	}

	/**
	 * For each episode, renames its level entries by map position, sorting them by y and then by
	 * x, and moves the level files to match. Entries named "0" keep their place at the top of
	 * episode.txt.
	 */
	public static void renumber()
	{
		if (!Gdx.files.internal("episodes").exists())
			return;

		List<LevelFile> levelFiles = new ArrayList<LevelFile>();
		LevelInfoComparator comparator = new LevelInfoComparator();

		int episodeID = 1;
		while (true)
		{
			FileHandle episodeFolder = Gdx.files.internal("episodes/" + episodeID);
			if (episodeFolder.exists())
			{
				int levelID;

				// The list is reused for each episode; position i holds level i+1, which is the
				// lookup done when the files are written back.
				levelFiles.clear();

				levelID = 1;
				while (true)
				{

					FileHandle txtFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".txt");
					if (!txtFileHandle.exists())
						break;
					FileHandle pngFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".png");

					LevelFile levelFile = new LevelFile(txtFileHandle.readString(), pngFileHandle.readBytes());
					levelFiles.add(levelFile);

					levelID += 1;
				}

				FileHandle episodeHandle = Gdx.files.local ("episodes/" + episodeID + "/episode.txt");

				List<LevelInfo> levelInfos = new ArrayList<LevelInfo>();
				List<LevelInfo> staticBubbleInfos = new ArrayList<LevelInfo>();

				String s = episodeHandle.readString();
				// Expects CRLF line endings and at least three ';' fields on every line.
				String[] levels = s.split("\r\n");

				for (String line : levels)
				{
					String[] cells = line.split (";");
					if (cells[0].equals("0"))
					{
						LevelInfo levelInfo = new LevelInfo(cells[0], Float.valueOf(cells[1]), Float.valueOf(cells[2]));
						staticBubbleInfos.add(levelInfo);
					}
					else
					{
						// The leading "l" is stripped so the name can be parsed back as the old
						// level number.
						LevelInfo levelInfo = new LevelInfo(cells[0].replace("l", ""), Float.valueOf(cells[1]), Float.valueOf(cells[2]));
						levelInfos.add(levelInfo);
					}
				}

				// Example: old level 3 at y=1 and old level 1 at y=5 become l1 and l2 in that
				// order.
				Collections.sort(levelInfos, comparator);

				s = "";

				for (LevelInfo staticBubbleInfo: staticBubbleInfos)
				{
					s += staticBubbleInfo.name + ";" + staticBubbleInfo.position.x + ";" + staticBubbleInfo.position.y + "\r\n";
				}

				for (int i = 0; i < levelInfos.size(); i++)
				{
					LevelInfo levelInfo = levelInfos.get(i);
					s += "l" + (i + 1) + ";" + levelInfo.position.x + ";" + levelInfo.position.y + "\r\n";
				}

				episodeHandle.writeString(s, false);

				for (int i = 0; i < levelInfos.size(); i++)
				{
					// The old level number minus one indexes levelFiles, which was filled in ID
					// order.
					LevelFile levelFile = levelFiles.get(Integer.valueOf(levelInfos.get(i).name) - 1);

					FileHandle txtFileHandle = Gdx.files.local ("episodes/" + episodeID + "/" + (i + 1) + ".txt");
					// Only level slots that already exist locally are rewritten; the first missing
					// slot ends the rewrite.
					if (!txtFileHandle.exists())
						break;

					FileHandle pngFileHandle = Gdx.files.local ("episodes/" + episodeID + "/" + (i + 1) + ".png");

					txtFileHandle.writeString(levelFile.txt, false);
					pngFileHandle.writeBytes(levelFile.png, false);
				}

				episodeID += 1;
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * Orders entries by ascending y, and by ascending x when y is equal. Equal positions compare
	 * as 0.
	 */
	static class LevelInfoComparator implements Comparator<LevelInfo>
	{
		@Override
		public int compare(LevelInfo o1, LevelInfo o2)
		{
			if (o1.position.y < o2.position.y)
			{
				return -1;
			}
			else if (o1.position.y > o2.position.y)
			{
				return 1;
			}
			else if (o1.position.y == o2.position.y)
			{
				if (o1.position.x < o2.position.x)
				{
					return -1;
				}
				else if (o1.position.x > o2.position.x)
				{
					return 1;
				}
			}

			return 0;
		}
	}

	/**
	 * Collects every level of every episode into one pool, then fills each existing local level
	 * slot with a random pool entry. Each entry is used once, which shuffles levels across
	 * episodes.
	 */
	public static void resort()
	{
		if (!Gdx.files.internal("episodes").exists())
			return;

		List<LevelFile> levelFiles = new ArrayList<LevelFile>();

		int episodeID = 1;
		while (true)
		{
			FileHandle episodeFolder = Gdx.files.internal("episodes/" + episodeID);
			if (episodeFolder.exists())
			{
				int levelID = 1;
				while (true)
				{

					FileHandle txtFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".txt");
					if (!txtFileHandle.exists())
						break;
					FileHandle pngFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".png");

					LevelFile levelFile = new LevelFile(txtFileHandle.readString(), pngFileHandle.readBytes());
					levelFiles.add(levelFile);

					levelID += 1;
				}

				episodeID += 1;
			}
			else
			{
				break;
			}
		}

		episodeID = 1;
		while (true)
		{
			FileHandle episodeFolder = Gdx.files.internal("episodes/" + episodeID);
			if (episodeFolder.exists())
			{
				int levelID = 1;
				while (true)
				{

					FileHandle txtFileHandle = Gdx.files.local("episodes/" + episodeID + "/" + levelID + ".txt");
					if (!txtFileHandle.exists())
						break;

					FileHandle pngFileHandle = Gdx.files.local("episodes/" + episodeID + "/" + levelID + ".png");

					// Both bounds are inclusive.
					int levelFileIndex = MathUtils.random(0, levelFiles.size() - 1);
					LevelFile levelFile = levelFiles.get(levelFileIndex);
					txtFileHandle.writeString(levelFile.txt, false);
					pngFileHandle.writeBytes(levelFile.png, false);
					// LevelFile does not override equals, so this removes exactly the entry that
					// was picked.
					levelFiles.remove(levelFile);

					levelID += 1;
				}

				episodeID += 1;
			}
			else
			{
				break;
			}
		}

	}

	/**
	 * Clears every item core that does not contain "star", keeping star cores, and saves each
	 * level back.
	 */
	public static void removeBoosters()
	{
		int episodeID = 1;
		int levelID;

		while (true)
		{
			FileHandle episodeFolder = Gdx.files.internal("episodes/" + episodeID);
			if (episodeFolder.exists())
			{
				levelID = 1;
				while (true)
				{
					FileHandle levelFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".txt");
					if (!levelFileHandle.exists())
						break;

					LevelData levelData = Levels.instance.loadLevelData(episodeID, levelID);
					for (ItemData itemData : levelData.items)
					{
						if (itemData.core != null && !itemData.core.contains("star"))
						{
							itemData.core = null;
						}
					}

					LevelData.saveLevel(levelData, episodeID, levelID);

					levelID += 1;
				}

				episodeID += 1;
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * For each episode, picks nine distinct random levels and strips non-star cores from every
	 * level. Each picked level then gets one booster on a random item that is not static and has
	 * no core.
	 */
	public static void autoAddBoosters()
	{
		int episodeID = 1;
		int levelID;

		while (true)
		{
			FileHandle episodeFolder = Gdx.files.internal("episodes/" + episodeID);
			if (episodeFolder.exists())
			{
				// each level has a .txt and a .png, plus one episode file
				int levels = (episodeFolder.list().length - 1) / 2;

				List<Integer> ids = new ArrayList<Integer>();
				while (true)
				{
					int id = MathUtils.random(1, levels);
					if (!ids.contains(id))
					{
						ids.add(id);
						if (ids.size() >= 9)
							break;
					}
				}

				levelID = 1;
				while (true)
				{
					FileHandle levelFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + levelID + ".txt");
					if (!levelFileHandle.exists())
						break;

					LevelData levelData = Levels.instance.loadLevelData(episodeID, levelID);
					for (ItemData itemData : levelData.items)
					{
						if (itemData.core != null && !itemData.core.contains("star"))
						{
							itemData.core = null;
						}
					}

					LevelData.saveLevel(levelData, episodeID, levelID);

					levelID += 1;
				}

				int booster = 0;
				for (int id : ids)
				{
					FileHandle levelFileHandle = Gdx.files.internal("episodes/" + episodeID + "/" + id + ".txt");
					// A missing level file ends the booster placement for the rest of this
					// episode.
					if (!levelFileHandle.exists())
						break;

					LevelData levelData = Levels.instance.loadLevelData(episodeID, id);
					List<Integer> availableForBooster = new ArrayList<Integer>();

					int index = 0;
					for (ItemData itemData : levelData.items)
					{
						if (itemData.core != null)
						{
							// Static items lose even a star core.
							if (!itemData.core.contains("star") || itemData.name.contains("static"))
							{
								itemData.core = null;
							}
						}
						else
						{
							// Items whose core was cleared in the branch above are not eligible in
							// this pass. At least one eligible item is required for the pick
							// below.
							if (!itemData.name.contains("static"))
							{
								availableForBooster.add(index);
							}
						}

						index += 1;
					}

					ItemData randomItemData = levelData.items.get(availableForBooster.get(MathUtils.random(0, availableForBooster.size() - 1)));
					// Counts picked levels in list order: the first two get wrecker, the next two
					// get bomb and the remaining five get colors.
					if (booster < 2)
					{
						randomItemData.core = "bubble_core_wrecker";
					}
					else if (booster < 4)
					{
						randomItemData.core = "bubble_core_bomb";
					}
					else
					{
						randomItemData.core = "bubble_core_colors";
					}

					LevelData.saveLevel(levelData, episodeID, id);

					booster += 1;
				}

				episodeID += 1;
			}
			else
			{
				break;
			}
		}
	}

	/**
	 * For episodes 1 to 28, rebuilds the episode map from Levels.episodeDatas as bubbles. It then
	 * saves a 512x512 image to "tests/achievement_complete_episode_<n>.png", centred on the middle
	 * of the items' y range.
	 */
	public static void generateEpisodeScreenshots()
	{
		BubblesManager.initLevelBubbleSize();

		for (int i = 1; i <= 28; i++)
		{
			LevelData episodeLevel = Levels.episodeDatas.get(i - 1);

			BubblesLevel.episodeID = i;

			// These starting values assume item y values lie between -1000 and 1000.
			float min = 1000;
			float max = -1000;

			for (ItemData itemData : episodeLevel.items)
			{
				if (min > itemData.position.y)
				{
					min = itemData.position.y;
				}

				if (max < itemData.position.y)
				{
					max = itemData.position.y;
				}
			}

			// Example: y values ranging from 2 to 10 centre the image at 6.
			float startY = min + (max - min) / 2;

			// Clears assets and physics so bubbles from the previous episode are not captured.
			Assets.removeAll(true);
			PhysicsBox2D.removeAll();

			for (ItemData itemData : episodeLevel.items)
			{
				Bubble bubble = new Bubble();
				bubble.name = itemData.name;

				bubble.category = itemData.category;
				bubble.core = itemData.core;

				bubble.init();
				bubble.postInit();
				bubble.setTransform(itemData.position, 0);
			}

			// Runs the renderer's object pass on the new bubbles before the image is saved.
			Renderer.renderer.processGameObjects(true);

			FileHandle fileHandle = Gdx.files.local ("tests/achievement_complete_episode_" + i + ".png");
			ScreenSaver.save(fileHandle, false, 512, 512, startY);
		}
	}
}
