/*
 * Tests PlayerItem.useBooster without a running game; only the game project and the achievements
 * are set up. A change that would take a count below zero is refused and leaves the count as it
 * was: from 0, -1 fails; from 2, -1 gives 1; from 1, -2 fails.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.object.Bubble;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerItemTest {

    @Test
    public void boostersAreCountedAndNeverGoBelowZero() {
        Main.gameProject = new BubblesGame();
        Achievement.init();
        PlayerItem player = new PlayerItem();

        assertFalse(player.useBooster(Bubble.Type.BOOSTER_BOMB, -1));
        assertEquals(Integer.valueOf(0), player.getBoosterData(Bubble.Type.BOOSTER_BOMB).count);

        assertTrue(player.useBooster(Bubble.Type.BOOSTER_BOMB, 2));
        assertTrue(player.useBooster(Bubble.Type.BOOSTER_BOMB, -1));
        assertEquals(Integer.valueOf(1), player.getBoosterData(Bubble.Type.BOOSTER_BOMB).count);
        assertFalse(player.useBooster(Bubble.Type.BOOSTER_BOMB, -2));
        assertEquals(Integer.valueOf(1), player.getBoosterData(Bubble.Type.BOOSTER_BOMB).count);

        // All three boosters held at once unlock the booster achievement.
        assertTrue(Achievement.get(Achievement.Type.achievement_booster).locked);
        // The bomb count is still 1, so these two calls leave all three kinds held at once.
        player.useBooster(Bubble.Type.BOOSTER_COLORS, 1);
        player.useBooster(Bubble.Type.BOOSTER_WRECKER, 1);
        assertFalse(Achievement.get(Achievement.Type.achievement_booster).locked);
    }
}
