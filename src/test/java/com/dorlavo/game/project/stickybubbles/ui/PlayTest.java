/*
 * Two shots into the first level, checked by how many reds are left. The first shot scores and
 * leaves one red. The second adds a red without changing the score, and the cost reads 2.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayTest extends GameTest {

    static long reds() {
        // Leaves out bubbles marked for deletion and the one loaded in the gun, so only reds
        // resting on the board are counted.
        return BubblesGameBoard.bubbles.stream().filter(b -> b.name.endsWith("_red") && !b.aboutToDelete && b != BubbleGun.instance.bubble).count();
    }

    @Test
    public void threeOfAColourPopAndTwoStay() {
        shoot(-2, 6.5f);
        playUntil("the next bubble", GameTest::readyToShoot);
        // 120 frames of 16 ms, about two seconds, give any pops time to finish before counting.
        device.frames(120);
        int score = BubblesLevel.score;
        assertTrue(score > 0);
        assertEquals(1, reds());

        shoot(2.5f, 6.3f);
        playUntil("the next bubble", GameTest::readyToShoot);
        device.frames(120);
        assertEquals(2, reds());
        assertEquals(score, BubblesLevel.score);
        assertEquals(2, BubblesLevel.cost);
    }
}
