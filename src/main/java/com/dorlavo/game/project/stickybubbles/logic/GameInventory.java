/*
 * Keeps the player's progress in a compressed text save inside a per-player folder, and merges it
 * with save data that arrives as bytes from Google Play. init creates the player item and loads
 * the local file, while loadInventory takes remote bytes, merges them with the local file through
 * loadProgress and then saves. save writes through saveProgress, which rereads the current save,
 * lays the live settings, boosters and level scores over it, compresses the text and returns the
 * written bytes for upload. loadSavedGame parses that text line by line, and falls back to the
 * local file or a backup copy when decompression fails. Booster counts read during a merge wait in
 * loadedBoosters until the end of the next save.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.IInventory;
import com.dorlavo.game.core.base.INetwork;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.utils.Log;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.level.Zipper;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GameInventory implements IInventory {

	private boolean updated = false;

	/**
	 * Set true by init only when the editor is enabled and isPC matches the host name.
	 */
	public static boolean defaultMode;
	public static boolean enabledEditor;

	public static boolean generateVideo;
	public static boolean generateEpisodeScreenshots;

	/**
	 * When true, init deletes all saves before loading, and loadInventory wipes and re-creates the
	 * save instead of merging.
	 */
	boolean resetSave = false;

	public PlayerItem playerItem;
	/**
	 * Stays -1 until a save runs while a non-episode level is loaded; it then holds that level's
	 * id.
	 */
	public Integer currentLevel = -1;

	/**
	 * moveLevels, renumber, autoResort, autoAddBoosters and removeBoosters each make init run one
	 * GameUtils task and return before any save is read, checked in that order; printHighScores
	 * instead runs after loading.
	 */
	boolean autoResort = false;
	boolean renumber = false;
	boolean printHighScores = false;
	boolean autoAddBoosters = false;
	boolean removeBoosters = false;
	boolean moveLevels = false;

	public boolean copyHighScore = false;

	public static GameInventory instance;

	private long date;

	String filename;

	/**
	 * Union of remote and local level entries, built by a merge in loadProgress and cleared at the
	 * start of each merge.
	 */
	List<LevelItem> allLevelItems = new ArrayList<LevelItem>();

	/**
	 * Booster counts keyed by booster id, filled by a merge; save copies them into the player's
	 * boosters after writing, then clears the map.
	 */
	public Map<Integer, Integer> loadedBoosters = new HashMap<Integer, Integer>();

	/**
	 * Set by loadInventory; while it is false, loadProgress restarts the running level with the
	 * saved position.
	 */
	public static boolean loadedFromGooglePlay;
	LevelsItem levelsItem;

	/**
	 * Set by unzipSave when decompression throws; loadSavedGame reads it after each unzipSave call
	 * and clears it before parsing.
	 */
	boolean corruptedSave = false;

	/**
	 * Set when switching away from a real player id; the next loadProgress restarts the level once
	 * and clears it.
	 */
	public boolean switchedGooglePlayID = false;

	@Override
	public void save() {
		// Full save with no incoming bytes, uploaded when Google Play is reachable.
		save(true, null, true);
	}

	public void save(boolean full, byte[] fileBytes) {
		save(full, fileBytes, true);
	}

	public void save(boolean full, byte[] fileBytes, boolean saveToGooglePlay) {
		date = System.currentTimeMillis();
		// Only non-episode levels update currentLevel.
		if (BubblesLevel.instance != null && BubblesLevel.instance.levelData != null
				&& !BubblesLevel.instance.levelData.episode) {
			currentLevel = BubblesLevel.instance.levelData.id;
		}

		// saveProgress writes the local file and returns the bytes read back from it; if those
		// don't decompress, the method returns here, before the upload and before pending boosters
		// are applied.
		byte[] saveData = saveProgress(full, fileBytes);
		if(!isSaveOK(saveData))
			return;
		if (saveToGooglePlay) {

			INetwork network = Main.gameProject.getNetwork();
			// Upload needs a connection and a started Google Play service; the save is stored
			// under the player id, and achievements and leaderboards are pushed along with it.
			if (network != null && network.hasConnection()) {
				IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
				if (googlePlay != null) {
					if (googlePlay.isStarted()) {
						String name = getPlayerID();
						googlePlay.saveGame(name, saveData);

						Achievement.saveToGooglePlay(googlePlay);
						Leaderboard.saveToGooglePlay(googlePlay);
					}
				}
			}

		}
		updated = false;

		// Walks booster ids 0 to size minus one, matching how loadSavedGame numbers boosters from
		// zero; ids past the player's booster list are skipped.
		for (int boosterID = 0; boosterID < loadedBoosters.size(); boosterID++) {
			if (playerItem.boosters.size() > boosterID) {
				BoosterData boosterData = playerItem.boosters.get(boosterID);
				boosterData.count = loadedBoosters.get(boosterID);
			}
		}

		loadedBoosters.clear();
		playerItem.apply();
	}

	public PlayerItem getPlayerItem() {
		return playerItem;
	}

	public String getPlayerID() {

		// The id comes from BubblesManager's player first, then from saves/player_id.txt, and is
		// "local" when neither yields one.
		if (BubblesManager.playerItem != null && BubblesManager.playerItem.googlePlayID != null) {
			return BubblesManager.playerItem.googlePlayID;
		}

		String name = loadGooglePlayID();
		if (name == null) {
			name = "local";
		}
		return name;
	}

	public String getSavesFileName() {
		// All four paths share the per-player folder, so changing the id redirects every save
		// file; for id "local" this gives saves/local/game.txt.
		return "saves/" + getPlayerID() + "/" + "game" + ".txt";
	}
	
	public String getLastGoodSavesFileName() {
		return "saves/" + getPlayerID() + "/" + "game_backup" + ".txt";
	}

	public String getHistoryFileName() {
		return "saves/" + getPlayerID() + "/" + "history" + ".txt";
	}
	
	public String getLevelFileName() {
		return "saves/" + getPlayerID() + "/" + "level" + ".txt";
	}

	@Override
	public void load() {
	}

	@Override
	public void init() {
		// Publishes this object through the static instance before anything else in init runs.
		instance = this;
		defaultMode = false;
		if (GameInventory.enabledEditor && isPC()) {
			defaultMode = true;
		}

		// The handle below is taken for the id in effect now, so its existence check refers to
		// that player's save.
		filename = getSavesFileName();

		FileHandle fileHandle = Gdx.files.local(getSavesFileName());

		Levels.init();

		// Each maintenance branch ends init here, so no player item is created and no save is
		// read.
		if (moveLevels) {
			GameUtils.moveLevels();
			return;
		}

		if (renumber) {
			GameUtils.renumber();
			return;
		}

		if (autoResort) {
			GameUtils.resort();
			return;
		}

		if (autoAddBoosters) {
			GameUtils.autoAddBoosters();
			return;
		}

		if (removeBoosters) {
			GameUtils.removeBoosters();
			return;
		}

		if (generateEpisodeScreenshots) {
			GameUtils.generateEpisodeScreenshots();
			return;
		}

		playerItem = new PlayerItem();
		// With no save file, or when resetSave is set, every save is deleted, the id becomes
		// "local" and a fresh file is written from the new player item before it is read back.
		if (!fileHandle.exists() || resetSave) {
			reset();
			saveProgress(true, null);
		}

		INetwork network = Main.gameProject.getNetwork();
		// No bytes and no merge: only the local file is read, and booster counts go straight into
		// the player's boosters.
		loadProgress(null, false);
		// If online and Google Play exists but hasn't started, services are started when the save
		// had Google Play on, and init returns before the high-score steps.
		if (network != null && network.hasConnection()) {
			IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
			if (googlePlay != null) {
				if (!googlePlay.isStarted()) {
					if (playerItem.googlePlay) {
						Main.gameProject.getNetwork().startServices();
					}
					return;
				}
			}
		}

		if (printHighScores) {
			GameUtils.printHighScores(300);
		}

		if (copyHighScore) {
			GameUtils.copyHighScore();
		}

	}

	/**
	 * Deletes every file and folder directly under saves, player_id.txt included, then writes
	 * "local" back as the id through switchGooglePlayID.
	 */
	public void reset() {
		FileHandle localFileHandle = Gdx.files.local("saves");
		for (FileHandle fileHandle : localFileHandle.list()) {
			if (!fileHandle.isDirectory()) {
				fileHandle.delete();
			} else {
				fileHandle.deleteDirectory();
			}
		}
		switchGooglePlayID("local");
	}

	public LevelItem getFromAllLevelItems(Integer episode, Integer ID) {
		// Linear search; Integer.equals compares values, so boxed ids from different sources still
		// match; null when no entry has both ids.
		for (LevelItem levelItem : allLevelItems) {
			if (levelItem.ID.equals(ID) && levelItem.episodeID.equals(episode)) {
				return levelItem;
			}
		}
		return null;
	}

	public void loadProgress(byte[] fileBytes, boolean loadLocalFile) {
		Log.log(this, "loadProgress 1");
		// With null bytes this reads the local file; otherwise it parses the remote bytes, with
		// the local and backup files as fallbacks.
		SavedGame savedGame = loadSavedGame(fileBytes);
		Log.log(this, "loadProgress 2. loaded savedGame:"+(savedGame == null ? null : savedGame.googlePlayID));
		// With no save at all, a fresh one is written from the current state and read again.
		if (savedGame == null) {
			saveProgress(true, null);
			savedGame = loadSavedGame(fileBytes);
			Log.log(this, "loadProgress 3. loaded savedGame:"+savedGame.googlePlayID);
		}

		// Merge: remote entries are added first, so for a level present in both the remote object
		// is kept and its score and stars are raised to the larger of each; remote 1200 points and
		// 2 stars with local 1500 and 1 gives 1500 and 2.
		if (loadLocalFile) {
			allLevelItems.clear();

			Log.log(this, "loadProgress 3.1. load savedGameLocal:");
			SavedGame savedGameLocal = loadSavedGame(null);
			if (savedGameLocal != null) {
				Log.log(this, "loadProgress 4. loaded savedGameLocal:"+savedGameLocal.googlePlayID);
				boolean loadedBoostersCount = false;

				// Booster counts are merged only when the remote save lists strictly more levels
				// than the local one, e.g. 30 against 25; then each id takes the larger count.
				if (savedGame.levelItems.size() > savedGameLocal.levelItems.size()) {
					loadedBoostersCount = true;
				}

				if (savedGameLocal.bubblesCount > savedGame.bubblesCount) {
					savedGame.bubblesCount = savedGameLocal.bubblesCount;
				}

				for (LevelItem levelItem : savedGame.levelItems) {
					if (getFromAllLevelItems(levelItem.episodeID, levelItem.ID) == null) {
						allLevelItems.add(levelItem);
					}
				}
				for (LevelItem levelItem : savedGameLocal.levelItems) {
					if (getFromAllLevelItems(levelItem.episodeID, levelItem.ID) == null) {
						allLevelItems.add(levelItem);
					}
				}

				for (LevelItem levelItem : allLevelItems) {

					LevelItem remoteItem = savedGame.getLevelItem(levelItem.ID, levelItem.episodeID);
					LevelItem localItem = savedGameLocal.getLevelItem(levelItem.ID, levelItem.episodeID);

					if (remoteItem != null && localItem != null) {
						levelItem.score = Math.max(remoteItem.score, localItem.score);
						levelItem.stars = Math.max(remoteItem.stars, localItem.stars);
					}
				}

				savedGame.levelItems.clear();
				savedGame.levelItems.addAll(allLevelItems);

				if (loadedBoostersCount) {

					for (int boosterID = 0; boosterID < savedGame.boostersCount.size(); boosterID++) {
						Integer savedCount = savedGame.boostersCount.get(boosterID);
						Integer savedCountLocal = savedGameLocal.boostersCount.get(boosterID);
						savedGame.boostersCount.put(boosterID, Math.max(savedCount, savedCountLocal));
					}

				}
			}
		}

		// Created here, after reloading the level catalog, when init hasn't made a player item
		// yet.
		if (playerItem == null) {
			Levels.init();
			Log.log(this, "loadProgress 5");
			playerItem = new PlayerItem();
		}

		playerItem.music = savedGame.music;
		playerItem.sounds = savedGame.sounds;

		playerItem.noAds = savedGame.noAds;

		Log.log(this, "loadProgress 6. playerItem.googlePlayID:"+playerItem.googlePlayID+",BubblesManager.playerItem.googlePlayID:"+BubblesManager.playerItem.googlePlayID);
		// The player id is taken from BubblesManager's player, not from the save; Google Play is
		// forced on whenever the data came as bytes.
		playerItem.googlePlayID = BubblesManager.playerItem.googlePlayID;
		if (fileBytes != null) {
			playerItem.googlePlay = true;
		} else {
			playerItem.googlePlay = savedGame.googlePlay;
		}

		playerItem.apply();

		// A merge parks boosters in loadedBoosters until the next save; a plain load writes each
		// count into the player's boosters by index.
		loadedBoosters.clear();
		if (loadLocalFile) {
			loadedBoosters.putAll(savedGame.boostersCount);
		} else {
			for (int id = 0; id < playerItem.boosters.size(); id++) {
				BoosterData boosterData = playerItem.boosters.get(id);
				boosterData.count = savedGame.boostersCount.get(id);
			}
		}

		Log.log(this, "loadProgress 7");
		// Every catalog level that has a saved entry gets its score and stars and is unlocked;
		// levels not in the save keep their current state.
		for (LevelItem levelItem : Levels.levelItems) {
			LevelItem savedItem = savedGame.getLevelItem(levelItem.ID, levelItem.episodeID);
			if (savedItem != null) {
				levelItem.score = savedItem.score;
				levelItem.stars = savedItem.stars;
				levelItem.unlock();
			}
		}

		Log.log(this, "loadProgress 8");

		// The saved episode and level are restored only for local loads; remote loads keep the
		// current position.
		if (fileBytes == null) {
			BubblesLevel.episodeID = savedGame.episodeID;
			BubblesLevel.levelID = savedGame.levelID;
		}

		// When BubblesLevel finds no last uncompleted level, the first locked level is unlocked
		// and made current.
		if (BubblesLevel.getLastUncompletedLevel() == null) {
			LevelItem firstLockedLevel = BubblesLevel.getFirstLockedLevel();
			if (firstLockedLevel != null) {
				firstLockedLevel.unlock();
				BubblesLevel.episodeID = firstLockedLevel.episodeID;
				BubblesLevel.levelID = firstLockedLevel.ID;
			}
		}

		IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
		if(googlePlay != null) {
			googlePlay.loadAchievements();
		}

		Log.log(this, "loadProgress 9. switchedGooglePlayID:"+switchedGooglePlayID+", loadedFromGooglePlay:"+loadedFromGooglePlay);
		// Restarts only when a level is running and either the id was just switched or nothing has
		// been loaded from Google Play yet; clearing the flag limits this to one restart per
		// switch.
		if (BubblesLevel.instance != null) {
			if (switchedGooglePlayID || !loadedFromGooglePlay) {
				switchedGooglePlayID = false;
				BubblesLevel.episodeID = savedGame.episodeID;
				BubblesLevel.levelID = savedGame.levelID;
				Log.log(this, "loadProgress 10:"+BubblesLevel.episodeID+","+BubblesLevel.levelID);
				BubblesLevel.instance.restart();
			}
		}
	}

	private byte[] saveProgress(boolean full, byte[] fileBytes) {
		// Loading the file relocks the achievements to those it lists, so the ones held now, which
		// include any unlocked since, are put back.
		String achievements = Achievement.getSaveString();
		// Starts from the existing save, read from the given bytes or the local file, so fields
		// not rebuilt below keep their stored values.
		SavedGame savedGame = loadSavedGame(fileBytes);
		Achievement.unlockFromString(achievements);
		if (savedGame == null) {
			savedGame = new SavedGame();
		}

		playerItem.applyFromGame();

		savedGame.episodeID = BubblesLevel.episodeID;
		savedGame.levelID = BubblesLevel.levelID;

		savedGame.music = playerItem.music;
		savedGame.sounds = playerItem.sounds;

		savedGame.googlePlay = playerItem.googlePlay;
		savedGame.googlePlayID = playerItem.googlePlayID;
		
		savedGame.noAds = playerItem.noAds;

		// The first line is episode;level;music;sounds;googlePlay;bubbles;stars;, for example
		// 2;14;1;0;1;350;42;; then come boosters, levels, achievements, the player id and the Y or
		// N ad flag, one per line.
		String str = "" + savedGame.episodeID + ";";
		str += "" + savedGame.levelID + ";";

		str += "" + (savedGame.music ? 1 : 0) + ";";
		str += "" + (savedGame.sounds ? 1 : 0) + ";";

		str += "" + (savedGame.googlePlay ? 1 : 0) + ";";

		str += "" + savedGame.bubblesCount + ";";
		
		str += "" + savedGame.starsCount + ";";

		str += "\r\n";

		// Full saves always write ten booster slots, padding with 0, so three boosters give
		// c0;c1;c2;0;0;0;0;0;0;0;; settings saves copy the counts already stored.
		if (full) {
			for (int boosterID = 0; boosterID < 10; boosterID++) {
				if (boosterID < playerItem.boosters.size()) {
					BoosterData boosterData = playerItem.boosters.get(boosterID);
					savedGame.addBooster(boosterID, boosterData.count);
					str += boosterData.count + ";";
				} else {
					str += 0 + ";";
				}

			}
		} else {
			for (int boosterID = 0; boosterID < savedGame.boostersCount.size(); boosterID++) {
				Integer count = savedGame.boostersCount.get(boosterID);
				str += "" + count + ";";
			}
		}

		str += "\r\n";

		// Each unlocked catalog level missing from the save is added as the catalog object itself;
		// then each saved entry the catalog knows takes the catalog's score and stars, while
		// entries unknown to the catalog keep their saved values.
		if (full) {
			for (LevelItem levelItem : Levels.levelItems) {
				if (!levelItem.isLocked()) {
					LevelItem savedGameLevelItem = savedGame.getLevelItem(levelItem.ID, levelItem.episodeID);
					if (savedGameLevelItem == null) {
						savedGame.levelItems.add(levelItem);
						savedGameLevelItem = levelItem;
					}
					savedGameLevelItem.score = levelItem.score;
					savedGameLevelItem.stars = levelItem.stars;
				}
			}
			for (LevelItem levelItem : savedGame.levelItems) {
				LevelItem instanceLevelItem = Levels.getLevelItem(levelItem.ID, levelItem.episodeID);
				if (instanceLevelItem != null) {
					levelItem.score = instanceLevelItem.score;
					levelItem.stars = instanceLevelItem.stars;
				}
			}

			for (LevelItem levelItemSaved : savedGame.levelItems) {
				str += "" + levelItemSaved.episodeID + ":" + levelItemSaved.ID + ":" + levelItemSaved.score + ":"
						+ levelItemSaved.stars + ";";
			}
		} else {
			// Settings saves write the level list as it was read, unchanged.
			for (LevelItem levelItemSaved : savedGame.levelItems) {
				str += "" + levelItemSaved.episodeID + ":" + levelItemSaved.ID + ":" + levelItemSaved.score + ":"
						+ levelItemSaved.stars + ";";
			}
		}
		// local achievements
		str += "\r\n";

		str += Achievement.getSaveString();

		str += "\r\n";

		// String concatenation writes a null id as the text "null", which switchGooglePlayID
		// checks for.
		str += savedGame.googlePlayID;
		str += "\r\n";
		str += savedGame.noAds?"Y":"N";
		str += "\r\n";

		Log.log(this, "saveProgress :"+str);

		FileHandle fileHandle = Gdx.files.local(getSavesFileName());
		// Returns the bytes read back from disk, so the caller validates and uploads exactly what
		// was written.
		Zipper.compressAndWriteToFile(str.getBytes(), fileHandle);

		return fileHandle.readBytes();
	}

	public boolean isSaveOK(byte[] saveData) {
		// Only checks that the bytes are non-null and decompress without an exception; the text
		// itself isn't parsed.
		if(saveData == null){
			return false;
		}
		boolean saveOK = true;
		try {
			Zipper.decompress(saveData);
		} catch (Exception e) {
			saveOK = false;
		}
		return saveOK;
	}

	public String unzipSave(FileHandle fileHandle, byte[] fileBytes) {

		// Returns null only when there are neither bytes nor a file; otherwise a failed file read
		// yields null with corruptedSave set.
		if (fileBytes == null && !fileHandle.exists()) {
			return null;
		}

		String text = null;
		// Cleared on each call so the flag reflects only this call.
		corruptedSave = false;

		if (fileBytes == null) {
			try {
				byte[] readBytes = fileHandle.readBytes();
				text = Zipper.decompress(readBytes);
			} catch (Exception e) {
				corruptedSave = true;
			}
		} else {
			try {
				text = Zipper.decompress(fileBytes);
			} catch (Exception e) {
				corruptedSave = true;
			}
			// Bytes that don't decompress are read as plain text, so an uncompressed remote save
			// still parses, though corruptedSave stays set.
			if (text == null) {
				text = new String(fileBytes);
			}
		}
		return text;
	}

	private SavedGame loadSavedGame(byte[] fileBytes) {

		FileHandle fileHandle = Gdx.files.local(getSavesFileName());
		// No bytes and no local file: there is nothing to read.
		if(fileBytes == null && !fileHandle.exists()) {
			return null;
		}

		String text = unzipSave(fileHandle, fileBytes);
		if(fileBytes != null) {
			Log.log(this, "loadSavedGame from google play:" + text);
		} else {
			Log.log(this, "loadSavedGame from file:" + getSavesFileName() + ":" + text);
		}

		// set when the google play save is broken but the local save is fine
		boolean corruptedGooglePlaySave = false;

		FileHandle backupFileHandle = Gdx.files.local(getLastGoodSavesFileName());

		// Recovery order: bad remote bytes fall back to the local file, and a bad local file, or
		// no bytes, falls back to the backup.
		if(corruptedSave) {

			if(fileBytes != null) {
				text = unzipSave(fileHandle, null);
				if (!corruptedSave) {
					corruptedGooglePlaySave = true;
				}
			}
			if (corruptedSave) {
				text = unzipSave(backupFileHandle, null);
			}

			LevelState.delete();
			// When recovered, the local file is overwritten with the backup unless recovery came
			// from the local file, and for remote input the recovered save is re-uploaded if it
			// decompresses.
			if(!corruptedSave && text != null) {
				Log.log(this, "save restored:" + getPlayerID());
				if(!corruptedGooglePlaySave)
					fileHandle.writeBytes(backupFileHandle.readBytes(), false);
				if (fileBytes != null) {
					IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
					if (googlePlay != null && googlePlay.isStarted()) {
						String name = getPlayerID();
						byte[] saveBytes = fileHandle.readBytes();
						if(!corruptedGooglePlaySave){
							saveBytes = backupFileHandle.readBytes();
						}
						if(isSaveOK(saveBytes)) {
							googlePlay.saveGame(name, saveBytes);
						}
					}
				}
			}
		}else if(fileHandle.exists()){

			// saved game OK
			// save as last good save :
            backupFileHandle.writeBytes(fileHandle.readBytes(), false);

		}else if(fileBytes != null){

		    // google play save file is good
		    // save to local :

            fileHandle.writeBytes(fileBytes, false);
            backupFileHandle.writeBytes(fileHandle.readBytes(), false);

        }

		corruptedSave = false;

		// Null here means every source failed.
		if (text == null)
			return null;

		// getValue turns missing or non-numeric fields into 0; bubbles and stars are read only if
		// the first line has fields past the googlePlay flag.
		String[] lines = text.split("\r\n");

		String[] attrs = lines[0].split(";");

		SavedGame savedGame = new SavedGame();

		int attrID = 0;

		savedGame.episodeID = getValue(attrs, attrID);
		attrID++;
		savedGame.levelID = getValue(attrs, attrID);
		attrID++;

		savedGame.music = getValue(attrs, attrID) != 0;
		attrID++;
		savedGame.sounds = getValue(attrs, attrID) != 0;
		attrID++;

		savedGame.googlePlay = getValue(attrs, attrID) != 0;
		attrID++;

		if (attrs.length > attrID) {
			savedGame.bubblesCount = getValue(attrs, attrID);
			attrID++;
		}
		if (attrs.length > attrID) {
			savedGame.starsCount = getValue(attrs, attrID);
			attrID++;
		}

		// An empty booster line gives ten zero slots; otherwise boosters are numbered from 0 in
		// field order.
		if (lines.length > 1) {
			String[] boosters = lines[1].split(";");
			if (lines[1].length() > 0) {
				int boosterID = 0;
				for (int i = 0; i < boosters.length; i++) {
					int count = getValue(boosters, i);
					savedGame.addBooster(boosterID, count);
					boosterID++;
				}
			} else {
				for (int boosterID = 0; boosterID < 10; boosterID++) {
					savedGame.addBooster(boosterID, 0);
				}
			}
		}

		// Each entry is episode:id:score:stars; unlike getValue, a malformed number here throws
		// NumberFormatException to the caller.
		if (lines.length > 2 && lines[2].length() > 0) {
			String[] levels = lines[2].split(";");
			for (String levelItemStr : levels) {
				String[] levelItemStrArr = levelItemStr.split(":");
				savedGame.addLevelData(Integer.valueOf(levelItemStrArr[0]), Integer.valueOf(levelItemStrArr[1]),
						Integer.valueOf(levelItemStrArr[2]), Integer.valueOf(levelItemStrArr[3]));
			}
		}

		// Achievements, player id and ad flag are read only from local text; remote bytes leave
		// them at the SavedGame defaults, and reading achievements unlocks them as a side effect.
		if (fileBytes == null && lines.length > 3) {
			Achievement.unlockFromString(lines[3]);
		}

		if (fileBytes == null) {
			if (lines.length > 4) {
				savedGame.googlePlayID = lines[4];
			}
		}
		if (fileBytes == null) {
			if (lines.length > 5) {
				String noAds = lines[5];
				savedGame.noAds = "Y".equals(noAds);
			}
		}

		return savedGame;
	}

	/**
	 * Any failure gives 0: with fields ["3","x"], index 1 and index 5 both return 0.
	 */
	int getValue(String[] attrs, int attrID) {
		int value;
		try {
			value = Integer.valueOf(attrs[attrID]);
		} catch (Exception e) {
			value = 0;
		}
		return value;
	}

	@Override
	public void loadInventory(String googlePlayID, byte[] fileBytes) {

		// A remote save for a different id first switches players, while the same id only unlocks
		// the UI; the merged result is then saved from the remote bytes and uploaded.
		if(!resetSave) {
			if(fileBytes != null && googlePlayID != null) {
				if(!googlePlayID.equals(BubblesManager.playerItem.googlePlayID)) {
					switchGooglePlayID(googlePlayID);
				}else{
					BubblesGame.unlockUI();
				}
			}

			loadProgress(fileBytes, true);
			save(true, fileBytes, true);
		}else {
			// resetSave wipes all saves, sets the given id and writes a fresh full save, which is
			// still uploaded.
			reset();
			switchGooglePlayID(googlePlayID);
			save(true, null);
		}

		loadedFromGooglePlay = true;
	}

	private void switchGooglePlayID(String googlePlayID) {
		// A null id becomes "local".
		if (googlePlayID == null) {
			googlePlayID = "local";
		}

		filename = getSavesFileName();

		// Clears the handles LevelState and LevelHistory hold, since their paths depend on the
		// player id.
		LevelState.fileHandle = null;
		LevelHistory.fileHandle = null;

		String currentPlayerID = BubblesManager.playerItem.googlePlayID;

		// Leaving "local", or the text "null" that a null id is saved as, doesn't count as
		// switching players.
		if (!"local".equals(currentPlayerID)) {
			if (!"null".equals(currentPlayerID)) {
				switchedGooglePlayID = true;
			}
		}

		Log.log(this, "switched to other player. currentPlayerID:" + currentPlayerID + ", googlePlayID:" + googlePlayID);

		// The new id goes into the player and into saves/player_id.txt, and the level catalog is
		// reloaded; achievements reset only for a non-local id when Google Play exists.
		BubblesManager.playerItem.googlePlayID = googlePlayID;
		saveGooglePlayID(googlePlayID);
		Levels.init(true);

		IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
		if(googlePlay != null && !"local".equals(googlePlayID)) {
			Achievement.reset();
		}
	}

	public String loadGooglePlayID() {
		String playerIDFileName = "saves/player_id.txt";
		FileHandle fileHandle = Gdx.files.local(playerIDFileName);
		// Creates the file with "local" when missing, so a fresh install or a just-wiped save
		// folder reads "local".
		if (!fileHandle.exists()) {
			saveGooglePlayID("local");
		}
		return fileHandle.readString();
	}

	public void saveGooglePlayID(String googlePlayID) {
		String playerIDFileName = "saves/player_id.txt";
		FileHandle fileHandle = Gdx.files.local(playerIDFileName);
		// Overwrites the file rather than appending.
		fileHandle.writeString(googlePlayID, false);
	}

	@Override
	public boolean isUpdated() {
		return false;
	}

	public LevelsItem getLevelsItem() {
		return levelsItem;
	}

	/**
	 * True only when the host name matches one of two fixed names.
	 */
	public static boolean isPC() {
		String computerName = getComputerName();
		if (computerName.equals("dev-pc-1.example") || computerName.equals("dev-pc-2.example")) {
			return true;			
		} else {
			return false;
		}

	}

	private static String getComputerName() {
		// COMPUTERNAME is tried before HOSTNAME, and "Unknown Computer" is returned when neither
		// is set, so isPC gives false.
		Map<String, String> env = System.getenv();
		if (env.containsKey("COMPUTERNAME"))
			return env.get("COMPUTERNAME");
		else if (env.containsKey("HOSTNAME"))
			return env.get("HOSTNAME");
		else
			return "Unknown Computer";
	}

	/**
	 * Settings saves copy boosters and levels from the stored save instead of rebuilding them; the
	 * local variant skips the upload.
	 */
	public void saveSettings() {
		save(false, null);
	}
	public void saveSettingsLocal() {
		save(false, null, false);
	}
}
