package com.dorlavo.game.project.stickybubbles.ui;

import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class BoosterTest extends GameTest {

    @Test
    public void aPoppedCoreGivesABoosterThatTheGunSpends() {
        // Level 1 has no booster core of its own, so the game draws one onto a static bubble;
        // clearing the level frees it, whichever kind it is.
        completeFirstLevel();
        playUntil("the booster", () -> boosters() == 1);

        tap(HUD.instance.gameDialog.nextLevelButton);
        playUntil("level 2", () -> BubblesLevel.levelID == 2 && readyToShoot());
        BoosterControl control = HUD.instance.gameControls.boosterControls.stream()
                .filter(c -> BubblesManager.playerItem.getBoosterData(c.type).count > 0).findFirst().get();
        playUntil("the booster button", () -> control.boosterButton.isVisible());

        tap(control.boosterButton);
        playUntil("the booster in the gun", () -> readyToShoot() && BubbleGun.instance.bubble.isBooster());
        long bubbles = BubblesGameBoard.bubbles.size();
        shoot(-2, 6.5f);
        // Level 2's bomb core may be freed by then and give a bomb, unless the bomb was spent.
        assertEquals(Integer.valueOf(0), BubblesManager.playerItem.getBoosterData(control.type).count);
        playUntil("the booster to pop bubbles", () -> BubblesGameBoard.bubbles.size() < bubbles);
        playUntil("the pops to score", () -> BubblesLevel.score > 0);

        // Choosing the booster the gun already holds turns its bubble back to plain.
        playUntil("the next bubble", GameTest::readyToShoot);
        BubbleGun.instance.bubbleChange(control.type);
        BubbleGun.instance.bubbleChange(control.type);
        assertFalse(BubbleGun.instance.bubble.isBooster());
    }
}
