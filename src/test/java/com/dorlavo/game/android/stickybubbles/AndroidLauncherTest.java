/*
 * Checks the state that GameTest's startup leaves behind: a level loaded and no longer loading,
 * episode 1 level 1 current, and three red bubbles on the board.
 */
package com.dorlavo.game.android.stickybubbles;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class AndroidLauncherTest extends GameTest {

    @Test
    public void startLoadsTheFirstLevel() {
        assertNotNull(Main.level);
        assertFalse(Main.loadLevel);
        assertEquals(Integer.valueOf(1), BubblesLevel.episodeID);
        assertEquals(Integer.valueOf(1), BubblesLevel.levelID);
        // Red bubbles are found by the _red suffix of their names; bubbles of any other colour are
        // not counted.
        assertEquals(3, BubblesGameBoard.bubbles.stream().filter(b -> b.name.endsWith("_red")).count());
    }
}
