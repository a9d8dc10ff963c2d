package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LevelStateTest extends GameTest {

    static long reds() {
        return BubblesGameBoard.bubbles.stream().filter(b -> b.name.endsWith("_red") && b != BubbleGun.instance.bubble).count();
    }

    @Test
    public void theAutosavedLevelIsResumed() throws Exception {
        shoot(-2, 6.5f);
        playUntil("the next bubble", GameTest::readyToShoot);
        device.frames(120);
        FileHandle level = Gdx.files.local(GameInventory.instance.getLevelFileName());
        level.delete();
        playUntil("the autosave", level::exists);
        int score = BubblesLevel.score;

        startAgain();
        assertEquals(score, BubblesLevel.score);
        assertEquals(1, reds());

        tap(control(HUD.instance.gameControls, "menuButton"));
        tap(control(HUD.instance.gameDialog, "restartLevelButton"));
        assertFalse(level.exists());
    }
}
