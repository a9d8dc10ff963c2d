/*
 * Tests the autosave of a level in progress and the file helpers under it. The first test shoots
 * once, deletes the level file and waits for it to be written again. It then restarts, expecting
 * the same score and one red left, and a restart from the menu must remove the file. The second
 * checks that saving without a board returns without failing, that Zipper round-trips both
 * incompressible and short data, and that an unparsable level file leaves a fresh level.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dorlavo.game.GameTest;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Zipper;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import org.junit.Test;

import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LevelStateTest extends GameTest {

    static long reds() {
        // The bubble loaded in the gun is left out, since it may be red too.
        return BubblesGameBoard.bubbles.stream().filter(b -> b.name.endsWith("_red") && b != BubbleGun.instance.bubble).count();
    }

    @Test
    public void theAutosavedLevelIsResumed() throws Exception {
        shoot(-2, 6.5f);
        playUntil("the next bubble", GameTest::readyToShoot);
        device.frames(120);
        FileHandle level = Gdx.files.local(GameInventory.instance.getLevelFileName());
        // Deleting the file first means level::exists can only turn true through a new autosave.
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

    @Test
    public void savesKeepTheirDataAndABrokenOneIsDropped() throws Exception {
        // Nothing is saved before a board exists.
        BubblesGameBoard board = BubblesGameBoard.gameBoard;
        BubblesGameBoard.gameBoard = null;
        LevelState.save();
        BubblesGameBoard.gameBoard = board;

        // Data that does not shrink is written whole, and compressed data reads back alone.
        byte[] noise = new byte[150000];
        // A fixed seed gives the same 150000 bytes on every run.
        new Random(1).nextBytes(noise);
        FileHandle file = Gdx.files.local("saves/noise");
        Zipper.compressAndWriteToFile(noise, file);
        assertEquals(new String(noise), Zipper.decompress(file.readBytes()));
        assertEquals("level", Zipper.decompress(Zipper.compress("level".getBytes())));

        // A level file that does not parse is dropped: the level starts afresh.
        Zipper.compressAndWriteToFile("1:one:0\r\nboosters\r\nbubbles".getBytes(), Gdx.files.local(GameInventory.instance.getLevelFileName()));
        startAgain();
        assertEquals(0, BubblesLevel.score);
    }
}
