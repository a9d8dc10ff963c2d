/*
 * Keeps one static registry of achievements, each pairing an enum Type with a Google Play ID and a
 * locked flag. init fills the list once, in enum order. The lookup, save and restore methods all
 * scan that shared list, so they find nothing until init has run. Progress is kept as a string of
 * list indexes: getSaveString writes it and unlockFromString rebuilds the flags from it. unlock
 * marks an entry locally and forwards it to Google Play when the service is started, while
 * saveToGooglePlay re-sends every unlocked entry when the player is signed in.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class Achievement
{
    /**
     * Declaration order matters: init registers one entry per constant in this same order, so each
     * entry's list index equals its ordinal, and saved strings refer to those indexes.
     */
    public enum Type
    {
        achievement_welcome,
        achievement_high_score,
        achievement_complete_episode_1,
        achievement_complete_episode_2,
        achievement_complete_episode_3,
        achievement_complete_episode_4,
        achievement_complete_episode_5,
        achievement_complete_episode_6,
        achievement_complete_episode_7,
        achievement_complete_episode_8,
        achievement_complete_episode_9,
        achievement_complete_episode_10,
        achievement_complete_episode_11,
        achievement_complete_episode_12,
        achievement_complete_episode_13,
        achievement_complete_episode_14,
        achievement_complete_episode_15,
        achievement_complete_episode_16,
        achievement_complete_episode_17,
        achievement_complete_episode_18,
        achievement_complete_episode_19,
        achievement_complete_episode_20,
        achievement_complete_episode_21,
        achievement_complete_episode_22,
        achievement_complete_episode_23,
        achievement_complete_episode_24,
        achievement_complete_episode_25,
        achievement_complete_episode_26,
        achievement_complete_episode_27,
        achievement_complete_episode_28,
        achievement_score_500,
        achievement_score_1000,
        achievement_score_2000,
        achievement_score_3000,
        achievement_score_4000,
        achievement_score_5000,
        achievement_score_6000,
        achievement_score_7000,
        achievement_score_8000,
        achievement_score_9000,
        achievement_one_shot,
        achievement_x5,
        achievement_x10,
        achievement_x20,
        achievement_x30,
        achievement_x40,
        achievement_x50,
        achievement_shooter_100,
        achievement_shooter_1000,
        achievement_shooter_10000,
        achievement_booster,
        achievement_winner_10,
        achievement_winner_20,
        achievement_winner_40,
        achievement_winner_100,
        achievement_star_5,
        achievement_star_25,
        achievement_star_50,
        achievement_star_100,
        achievement_star_500
    };

    /**
     * Shared by all callers; it stays empty until init runs, and while it is empty the lookups
     * return null and the loops do nothing.
     */
    static public List<Achievement> achievements = new ArrayList<>();

    public Type type;
    /**
     * Passed to IGooglePlay.unlockAchievement and matched by getByID.
     */
    public String googlePlayID;
    /**
     * Starts locked; within this class it is cleared only through unlock, and reset or lockAll set
     * it again.
     */
    public boolean locked = true;

    public Achievement(Type type, String googlePlayID)
    {
        this.type = type;
        this.googlePlayID = googlePlayID;
    }

    /**
     * Lists the index of every unlocked entry, each followed by a semicolon: with entries 0 and 3
     * unlocked the result is "0;3;", and with none unlocked it is an empty string.
     */
    static public String getSaveString()
    {
        String out = "";

        for(int i=0;i<achievements.size();i++)
        {
            // Indexes are stored rather than names, so a string reads back correctly only against
            // a list built in the same order.
            if(!achievements.get(i).locked) out+=i+";";
        }

        Log.log("Achievement.getSaveString: " + out);
        return out;
    }

    /**
     * Restores flags from a getSaveString result. Null or empty input returns before reset and
     * leaves the current flags as they are; otherwise every entry is locked first, so the string
     * replaces the whole state.
     */
    static public void unlockFromString(String saveString)
    {
        if(saveString == null) return;
        if(saveString.length() == 0) return;

        reset();

        Log.log("Achievement unlockFromString:" + saveString);

        // String.split drops trailing empty strings, so "0;3;" yields just "0" and "3".
        String[] data = saveString.split(";");

        for(int i=0;i<achievements.size();i++)
        {
            Achievement achievement = achievements.get(i);

            if(!achievement.locked) continue;

            for(String item : data)
            {
                // Each item is parsed again for every entry; a non-numeric item makes
                // Integer.valueOf throw NumberFormatException, which propagates out with the reset
                // already applied.
                Integer index = Integer.valueOf(item);

                // Indexes outside the list never match and are ignored. A repeated index does
                // nothing more, because unlock returns early once an entry is unlocked. Unlocking
                // here also forwards to Google Play when it is started.
                if(index.equals(i)) achievement.unlock();
            }
        }
    }

    static public void reload()
    {

    }

    /**
     * Same effect as reset, without the log line.
     */
    static public void lockAll()
    {
        for(Achievement achievement : Achievement.achievements) achievement.locked = true;
    }

    /**
     * Matches the enum constant's name exactly, e.g. "achievement_x5"; returns null when nothing
     * matches, including for a null name.
     */
    static public Achievement get(String name)
    {
        for(Achievement achievement : Achievement.achievements)
        {
            if(achievement.type.name().equals(name)) return achievement;
        }

        return null;
    }

    /**
     * Re-sends every unlocked entry, which covers unlocks that unlock could not forward at the
     * time; this path requires sign-in, whereas unlock checks isStarted.
     */
    static public void saveToGooglePlay(IGooglePlay googlePlay)
    {
        if(googlePlay == null) return;
        if(!googlePlay.isSignedIn()) return;

        for(Achievement achievement : Achievement.achievements)
        {
            if(achievement.locked) continue;

            googlePlay.unlockAchievement(achievement.googlePlayID);
        }
    }

    /**
     * Reverse lookup from a Google Play ID; returns null when no entry carries it.
     */
    static public Achievement getByID(String ID)
    {
        for(Achievement achievement : Achievement.achievements)
        {
            if(achievement.googlePlayID.equals(ID)) return achievement;
        }

        return null;
    }

    /**
     * Locks every entry; unlockFromString calls it before applying a save string.
     */
    static public void reset()
    {
        Log.log("Achievement reset");

        for(int i=0;i<achievements.size();i++)
        {
            achievements.get(i).locked = true;
        }
    }

    /**
     * The emptiness guard makes repeated calls do nothing; without it each call would append
     * another full set of entries.
     */
    static public void init()
    {
        if(!achievements.isEmpty()) return;

        achievements.add(new Achievement(Type.achievement_welcome, "YOUR_ACHIEVEMENT_ID_01"));
        achievements.add(new Achievement(Type.achievement_high_score, "YOUR_ACHIEVEMENT_ID_02"));
        achievements.add(new Achievement(Type.achievement_complete_episode_1, "YOUR_ACHIEVEMENT_ID_03"));
        achievements.add(new Achievement(Type.achievement_complete_episode_2, "YOUR_ACHIEVEMENT_ID_04"));
        achievements.add(new Achievement(Type.achievement_complete_episode_3, "YOUR_ACHIEVEMENT_ID_05"));
        achievements.add(new Achievement(Type.achievement_complete_episode_4, "YOUR_ACHIEVEMENT_ID_06"));
        achievements.add(new Achievement(Type.achievement_complete_episode_5, "YOUR_ACHIEVEMENT_ID_07"));
        achievements.add(new Achievement(Type.achievement_complete_episode_6, "YOUR_ACHIEVEMENT_ID_08"));
        achievements.add(new Achievement(Type.achievement_complete_episode_7, "YOUR_ACHIEVEMENT_ID_09"));
        achievements.add(new Achievement(Type.achievement_complete_episode_8, "YOUR_ACHIEVEMENT_ID_10"));
        achievements.add(new Achievement(Type.achievement_complete_episode_9, "YOUR_ACHIEVEMENT_ID_11"));
        achievements.add(new Achievement(Type.achievement_complete_episode_10, "YOUR_ACHIEVEMENT_ID_12"));
        achievements.add(new Achievement(Type.achievement_complete_episode_11, "YOUR_ACHIEVEMENT_ID_13"));
        achievements.add(new Achievement(Type.achievement_complete_episode_12, "YOUR_ACHIEVEMENT_ID_14"));
        achievements.add(new Achievement(Type.achievement_complete_episode_13, "YOUR_ACHIEVEMENT_ID_15"));
        achievements.add(new Achievement(Type.achievement_complete_episode_14, "YOUR_ACHIEVEMENT_ID_16"));
        achievements.add(new Achievement(Type.achievement_complete_episode_15, "YOUR_ACHIEVEMENT_ID_17"));
        achievements.add(new Achievement(Type.achievement_complete_episode_16, "YOUR_ACHIEVEMENT_ID_18"));
        achievements.add(new Achievement(Type.achievement_complete_episode_17, "YOUR_ACHIEVEMENT_ID_19"));
        achievements.add(new Achievement(Type.achievement_complete_episode_18, "YOUR_ACHIEVEMENT_ID_20"));
        achievements.add(new Achievement(Type.achievement_complete_episode_19, "YOUR_ACHIEVEMENT_ID_21"));
        achievements.add(new Achievement(Type.achievement_complete_episode_20, "YOUR_ACHIEVEMENT_ID_22"));
        achievements.add(new Achievement(Type.achievement_complete_episode_21, "YOUR_ACHIEVEMENT_ID_23"));
        achievements.add(new Achievement(Type.achievement_complete_episode_22, "YOUR_ACHIEVEMENT_ID_24"));
        achievements.add(new Achievement(Type.achievement_complete_episode_23, "YOUR_ACHIEVEMENT_ID_25"));
        achievements.add(new Achievement(Type.achievement_complete_episode_24, "YOUR_ACHIEVEMENT_ID_26"));
        achievements.add(new Achievement(Type.achievement_complete_episode_25, "YOUR_ACHIEVEMENT_ID_27"));
        achievements.add(new Achievement(Type.achievement_complete_episode_26, "YOUR_ACHIEVEMENT_ID_28"));
        achievements.add(new Achievement(Type.achievement_complete_episode_27, "YOUR_ACHIEVEMENT_ID_29"));
        achievements.add(new Achievement(Type.achievement_complete_episode_28, "YOUR_ACHIEVEMENT_ID_30"));
        achievements.add(new Achievement(Type.achievement_score_500, "YOUR_ACHIEVEMENT_ID_31"));
        achievements.add(new Achievement(Type.achievement_score_1000, "YOUR_ACHIEVEMENT_ID_32"));
        achievements.add(new Achievement(Type.achievement_score_2000, "YOUR_ACHIEVEMENT_ID_33"));
        achievements.add(new Achievement(Type.achievement_score_3000, "YOUR_ACHIEVEMENT_ID_34"));
        achievements.add(new Achievement(Type.achievement_score_4000, "YOUR_ACHIEVEMENT_ID_35"));
        achievements.add(new Achievement(Type.achievement_score_5000, "YOUR_ACHIEVEMENT_ID_36"));
        achievements.add(new Achievement(Type.achievement_score_6000, "YOUR_ACHIEVEMENT_ID_37"));
        achievements.add(new Achievement(Type.achievement_score_7000, "YOUR_ACHIEVEMENT_ID_38"));
        achievements.add(new Achievement(Type.achievement_score_8000, "YOUR_ACHIEVEMENT_ID_39"));
        achievements.add(new Achievement(Type.achievement_score_9000, "YOUR_ACHIEVEMENT_ID_40"));
        achievements.add(new Achievement(Type.achievement_one_shot, "YOUR_ACHIEVEMENT_ID_41"));
        achievements.add(new Achievement(Type.achievement_x5, "YOUR_ACHIEVEMENT_ID_42"));
        achievements.add(new Achievement(Type.achievement_x10, "YOUR_ACHIEVEMENT_ID_43"));
        achievements.add(new Achievement(Type.achievement_x20, "YOUR_ACHIEVEMENT_ID_44"));
        achievements.add(new Achievement(Type.achievement_x30, "YOUR_ACHIEVEMENT_ID_45"));
        achievements.add(new Achievement(Type.achievement_x40, "YOUR_ACHIEVEMENT_ID_46"));
        achievements.add(new Achievement(Type.achievement_x50, "YOUR_ACHIEVEMENT_ID_47"));
        achievements.add(new Achievement(Type.achievement_shooter_100, "YOUR_ACHIEVEMENT_ID_48"));
        achievements.add(new Achievement(Type.achievement_shooter_1000, "YOUR_ACHIEVEMENT_ID_49"));
        achievements.add(new Achievement(Type.achievement_shooter_10000, "YOUR_ACHIEVEMENT_ID_50"));
        achievements.add(new Achievement(Type.achievement_booster, "YOUR_ACHIEVEMENT_ID_51"));
        achievements.add(new Achievement(Type.achievement_winner_10, "YOUR_ACHIEVEMENT_ID_52"));
        achievements.add(new Achievement(Type.achievement_winner_20, "YOUR_ACHIEVEMENT_ID_53"));
        achievements.add(new Achievement(Type.achievement_winner_40, "YOUR_ACHIEVEMENT_ID_54"));
        achievements.add(new Achievement(Type.achievement_winner_100, "YOUR_ACHIEVEMENT_ID_55"));
        achievements.add(new Achievement(Type.achievement_star_5, "YOUR_ACHIEVEMENT_ID_56"));
        achievements.add(new Achievement(Type.achievement_star_25, "YOUR_ACHIEVEMENT_ID_57"));
        achievements.add(new Achievement(Type.achievement_star_50, "YOUR_ACHIEVEMENT_ID_58"));
        achievements.add(new Achievement(Type.achievement_star_100, "YOUR_ACHIEVEMENT_ID_59"));
        achievements.add(new Achievement(Type.achievement_star_500, "YOUR_ACHIEVEMENT_ID_60"));
    }

    /**
     * Linear scan that returns the first entry of that type, or null before init.
     */
    static public Achievement get(Type type)
    {
        for(Achievement achievement : Achievement.achievements)
        {
            if(achievement.type.equals(type)) return achievement;
        }

        return null;
    }

    /**
     * Acts on the registered entry for this type rather than on this object, so calling it on a
     * copy that is not in the list still updates the shared list.
     */
    public void unlock()
    {
        Achievement achievement = Achievement.get(this.type);

        if(achievement == null) return;

        // An entry that is already unlocked returns here, so this method contacts Google Play at
        // most once per entry.
        if(!achievement.locked) return;

        // The local flag is set before the Google Play checks, so the unlock is kept, and written
        // by getSaveString, even when the service is missing or not started.
        achievement.locked = false;

        IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
        if(googlePlay == null) return;
        if(!googlePlay.isStarted()) return;

        googlePlay.unlockAchievement(achievement.googlePlayID);
    }
}
