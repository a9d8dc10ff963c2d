/*
 * Appends the current time in milliseconds to a local file of semicolon-separated timestamps on
 * each add call. It unlocks a winner achievement when enough recent entries fall within that
 * achievement's window. A gap of more than 24 minutes since the previous entry restarts the list.
 * Once all four achievements are unlocked, the file is deleted instead.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

class LevelHistory
{
	/**
	 * Null until updateHistoryHandle first runs; after that it is never resolved again.
	 */
	static FileHandle fileHandle;

	public static void updateHistoryHandle()
	{
		if (fileHandle == null)
			fileHandle = Gdx.files.local(GameInventory.instance.getHistoryFileName());
	}

	public static void add()
	{
		updateHistoryHandle();

		// once every winner achievement is unlocked the history is no longer needed
		if (!Achievement.get(Achievement.Type.achievement_winner_10).locked &&
				!Achievement.get(Achievement.Type.achievement_winner_20).locked &&
				!Achievement.get(Achievement.Type.achievement_winner_40).locked &&
				!Achievement.get(Achievement.Type.achievement_winner_100).locked)
		{
			if (fileHandle.exists())
			{
				fileHandle.delete();
			}

			return;
		}

		String s = "";
		if (fileHandle.exists())
		{
			s = fileHandle.readString();
		}

		long time = System.currentTimeMillis();
		s += time + ";";

		// The new time is the last element, because split drops the trailing empty string, so the
		// element at length-2 is the previous entry.
		String[] times = s.split(";");
		boolean shouldDrop = false;

		if (times.length >= 2)
		{
			long previousTime = Long.parseLong(times[times.length - 2]);

			// 1000*60*24 ms is 1,440,000 ms, which is 24 minutes.
			if (time - previousTime > 1000 * 60 * 24 )
			{
				shouldDrop = true;
			}
		}

		if (shouldDrop)
		{
			s = time + ";";
			// A restarted history skips every check below, so it unlocks nothing on this call.
			times = null;
		}

		if (times != null)
		{
			if (times.length >= 10)
			{
				// The element at length-N is the oldest of the last N entries, counting the
				// current one. Ten entries must fit within 30 minutes, twenty within 60, forty
				// within 90 and a hundred within 24 minutes.
				long earliestTime = Long.parseLong(times[times.length - 10]);
				if (time - earliestTime < 1000 * 60 * 30 )
				{
					Achievement.get(Achievement.Type.achievement_winner_10).unlock();
				}
			}

			if (times.length >= 20)
			{
				long earliestTime = Long.parseLong(times[times.length - 20]);
				if (time - earliestTime < 1000 * 60 * 60 )
				{
					Achievement.get(Achievement.Type.achievement_winner_20).unlock();
				}
			}

			if (times.length >= 40)
			{
				long earliestTime = Long.parseLong(times[times.length - 40]);
				if (time - earliestTime < 1000 * 60 * 90 )
				{
					Achievement.get(Achievement.Type.achievement_winner_40).unlock();
				}
			}

			if (times.length >= 100)
			{
				long earliestTime = Long.parseLong(times[times.length - 100]);
				if (time - earliestTime < 1000 * 60 * 24 )
				{
					Achievement.get(Achievement.Type.achievement_winner_100).unlock();
				}
			}
		}

		fileHandle.writeString(s, false);
	}
}
