package com.dorlavo.game.project.stickybubbles.ui;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTest {

    @Test
    public void clearingTheBoardCompletesTheLevel() {
        int score = BubblesLevel.score;
        shoot(0, 7);
        playUntil("the level completed dialog", () -> HUD.instance.gameDialog.isVisible());
        assertTrue(BubblesLevel.score > score);
        assertEquals(GameDialog.Type.COMPLETED, HUD.instance.gameDialog.type);
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
        System.out.println("stars " + Levels.getLevelItem(1, 1).stars + " score " + Levels.getLevelItem(1, 1).score);

        tap(HUD.instance.gameDialog.nextLevelButton);
        playUntil("the next level", () -> BubblesLevel.levelID == 2 && readyToShoot());
        assertEquals(Integer.valueOf(2), BubblesLevel.levelID);
    }
}
