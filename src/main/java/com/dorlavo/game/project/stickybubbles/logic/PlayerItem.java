/*
 * Holds the player profile: booster counts, sound and music switches, lifetime shot and star
 * counts and an ad setting. Two copies are used, the live one in BubblesManager.playerItem and the
 * stored one from GameInventory. apply copies this item into the live one, applyFromGame copies
 * the live one into the stored one, and both match boosters by type. useBooster and
 * increaseBubbleCounter change counts during play and unlock achievements as thresholds are
 * reached.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class PlayerItem extends AItem
{
    /**
     * Filled by the constructor in the order plain, bomb, colors, wrecker; LevelState restores
     * counts by this position.
     */
    public List<BoosterData> boosters;
    public boolean sounds = true;
    public boolean music = true;
    public int bubblesCount = 0;
    public int starsCount = 0;
    public boolean googlePlay = false;
    /**
     * applyFromGame copies this from the live item; apply does not.
     */
    public String googlePlayID = "local";
    public boolean noAds = false;


    public PlayerItem()
    {
        super();

        boosters = new ArrayList<BoosterData>();

        boosters.add(new BoosterData(Bubble.Type.PLAIN,0));
        boosters.add(new BoosterData(Bubble.Type.BOOSTER_BOMB,0));
        boosters.add(new BoosterData(Bubble.Type.BOOSTER_COLORS,0));
        boosters.add(new BoosterData(Bubble.Type.BOOSTER_WRECKER,0));
    }

    /**
     * Each shot adds to the lifetime total and to the level's shootedCounter, which
     * LevelsItem.highScore checks for the one-shot achievement.
     */
    public void increaseBubbleCounter()
    {
        bubblesCount++;

        BubblesLevel.shootedCounter++;


        // Checks are cumulative, and unlock is called again on every shot at or above a threshold.
        if (bubblesCount >= 100)
        {
            Achievement.get(Achievement.Type.achievement_shooter_100).unlock();
        }
        if (bubblesCount >= 1000)
        {
            Achievement.get(Achievement.Type.achievement_shooter_1000).unlock();
        }
        if (bubblesCount >= 10000)
        {
            Achievement.get(Achievement.Type.achievement_shooter_10000).unlock();
        }
    }

    @Override
    public void apply()
    {
        // Each live booster takes the count of this item's booster of the same type; a live type
        // with no match keeps its count. googlePlay and googlePlayID are not copied.
        for (BoosterData boosterData: BubblesManager.playerItem.boosters)
        {
            for (BoosterData ownBoosterData: this.boosters)
            {
                if (boosterData.type.equals(ownBoosterData.type))
                {
                    boosterData.count = ownBoosterData.count;
                    break;
                }
            }
        }

        BubblesManager.playerItem.music = this.music;
        BubblesManager.playerItem.sounds = this.sounds;
        BubblesManager.playerItem.bubblesCount = this.bubblesCount;
        BubblesManager.playerItem.starsCount = this.starsCount;

        BubblesManager.playerItem.noAds = this.noAds;
    }

    public void applyFromGame()
    {
        PlayerItem playerItem = GameInventory.instance.getPlayerItem();

        // Copies in the other direction, into GameInventory's stored item; googlePlay is not
        // copied.
        for (BoosterData boosterData: playerItem.boosters)
        {
            for (BoosterData liveBoosterData: BubblesManager.playerItem.boosters)
            {
                if (boosterData.type.equals(liveBoosterData.type))
                {
                    boosterData.count = liveBoosterData.count;
                    break;
                }
            }
        }

        playerItem.sounds = BubblesManager.playerItem.sounds;
        playerItem.music = BubblesManager.playerItem.music;
        playerItem.googlePlayID = BubblesManager.playerItem.googlePlayID;
        playerItem.starsCount = BubblesManager.playerItem.starsCount;
        playerItem.bubblesCount = BubblesManager.playerItem.bubblesCount;

        playerItem.noAds = BubblesManager.playerItem.noAds;
    }

    /**
     * Returns the first booster of the type, or null when there is none.
     */
    public BoosterData getBoosterData(Bubble.Type type)
    {
        for (BoosterData boosterData : boosters)
        {
            if (boosterData.type.equals(type))
            {
                return boosterData;
            }
        }
        return null;
    }

    /**
     * count is a signed change; spending passes a negative number.
     */
    public boolean useBooster(Bubble.Type type, int count)
    {
        BoosterData boosterData = getBoosterData(type);

        if (boosterData == null) return false;

        // The plain booster's count is first set to the level's current bubble count, so the
        // change applies to that value.
        if (type.equals(Bubble.Type.PLAIN))
        {
            boosterData.count = BubblesLevel.instance.bubbles;
        }

        // A change that would go below zero is refused and nothing changes, e.g. a count of 1 with
        // a change of -2 returns false.
        if (boosterData.count + count < 0)
        {
            return false;
        }

        boosterData.count += count;

        Achievement achievement = Achievement.get(Achievement.Type.achievement_booster);

        // Unlocks once bomb, wrecker and colors all hold a positive count after this change.
        if (achievement.locked)
        {
            BoosterData bomb = this.getBoosterData(Bubble.Type.BOOSTER_BOMB);
            BoosterData wrecker = this.getBoosterData(Bubble.Type.BOOSTER_WRECKER);
            BoosterData colors = this.getBoosterData(Bubble.Type.BOOSTER_COLORS);

            if(bomb.count>0 && wrecker.count>0 && colors.count>0)
            {
                achievement.unlock();
            }
        }

        return true;
    }
}
