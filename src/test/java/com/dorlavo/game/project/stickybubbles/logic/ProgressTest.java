package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ProgressTest extends GameTest {

    void completeLevel1() {
        shoot(-2, 6.5f);
        playUntil("the next bubble", GameTest::readyToShoot);
        shoot(2.5f, 6.3f);
        playUntil("the next bubble", GameTest::readyToShoot);
        shoot(2.5f, 6f);
        playUntil("the level completed dialog", () -> HUD.instance.gameDialog.isVisible());
    }

    @Test
    public void progressSurvivesANewStart() {
        completeLevel1();
        startAgain();
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
        assertTrue(Levels.getLevelItem(1, 1).stars > 0);

        FileHandle save = Gdx.files.local(GameInventory.instance.getSavesFileName());
        assertTrue(Gdx.files.local(GameInventory.instance.getLastGoodSavesFileName()).exists());
        save.writeString("damaged", false);
        startAgain();
        assertFalse(Levels.getLevelItem(2, 1).isLocked());
    }
}
