/*
 * Plays the game automatically by sending synthetic touch events to InputController on each update
 * call that gameTimer lets through. Between levels it waits for the completion dialog and calls
 * nextLevel once dialogTimer has elapsed. During play it presses at the left edge, drags right a
 * few pixels per tick, and releases for one of three reasons: an object from addResult that
 * matches the loaded bubble is near the gun, the sweep reaches the screen edge, or boosterTimer
 * allows a random booster shot. Candidate objects arrive from other code through addResult.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;
import com.dorlavo.game.project.stickybubbles.ui.GameDialog;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.List;

public class Bot
{
    GameTimer gameTimer = new GameTimer(10);
    GameTimer dialogTimer = new GameTimer(3000);
    GameTimer boosterTimer = new GameTimer(10000);
    boolean touched = false;
    boolean dragging = false;
    boolean waitNextLevel = false;
    int currentTouchX = 0;
    /**
     * Objects passed to addResult since the last tick that reached the clear; each is compared
     * against the loaded bubble by name and by distance.
     */
    List<GameObject2D> results = new ArrayList<>();

    public void update()
    {
        if(!gameTimer.elapsed()) return;

        if(BubblesGameBoard.gameBoard == null) return;
        if(BubblesLevel.instance == null) return;

        if(BubblesGameBoard.gameBoard.levelCompleted)
        {
            // Only the completion dialog moves the bot on; while the level is completed but that
            // dialog is hidden, each tick just returns.
            if(HUD.instance.gameDialog.isVisible() && HUD.instance.gameDialog.type.equals(GameDialog.Type.COMPLETED))
            {
                // The first tick that sees the dialog starts dialogTimer, and nextLevel is called
                // on a later tick once that timer has elapsed.
                if(!waitNextLevel)
                {
                    waitNextLevel = true;
                    dialogTimer.reset();
                }
                else
                {
                    if(dialogTimer.elapsed())
                    {
                        waitNextLevel = false;
                        HUD.instance.gameDialog.nextLevel();
                    }
                }
            }

            return;
        }

        if(BubbleGun.instance == null) return;
        if(BubbleGun.instance.bubble == null) return;
        // No new aim while a shot is still flying.
        if(BubbleGun.instance.bubble.flying) return;

        boolean next = false;

        if(touched)
        {
            dragging = true;

            // At 5 pixels per tick, the sweep crosses a 480-pixel-wide screen after 96 ticks.
            currentTouchX+=5;

            InputController.instance.touchDragged(currentTouchX, Gdx.graphics.getHeight() / 2, 0);

            for(GameObject2D gameObject : results)
            {
                if(gameObject == null) continue;
                if(gameObject.name == null) continue;

                if(BubbleGun.instance.bubble.name == null) continue;

                if(BubbleGun.instance.bubble.name.equals(gameObject.name))
                {
                    // A match needs both the same name and a distance under 13 from the gun; a
                    // random nudge of 0 to 25 pixels then varies the final aim.
                    if(BubbleGun.instance.position.dst(gameObject.position) < 13)
                    {
                        currentTouchX+= MathUtils.random(0, 25);
                        InputController.instance.touchDragged(currentTouchX, Gdx.graphics.getHeight() / 2, 0);
                        next = true;
                        break;
                    }
                }
            }

            if(currentTouchX >= Gdx.graphics.getWidth()) next = true;

            // The booster shot is considered only when no other reason to release was found this
            // tick.
            if(!next && boosterTimer.elapsed())
            {
                // aim at a random spot and shoot a random booster
                currentTouchX = MathUtils.random(0, Gdx.graphics.getWidth());
                InputController.instance.touchDragged(currentTouchX, Gdx.graphics.getHeight() / 2, 0);

                int booster = MathUtils.random(0, 1);

                if(booster == 0) BubbleGun.instance.bubbleChange(Bubble.Type.BOOSTER_WRECKER);
                if(booster == 1) BubbleGun.instance.bubbleChange(Bubble.Type.BOOSTER_BOMB);

                next = true;
            }

            if(next)
            {
                dragging = false;
                touched = false;

                InputController.instance.touchUp(currentTouchX, Gdx.graphics.getHeight() / 2, 0, 0);
            }
        }
        else
        {
            // No press is active, so this tick only starts one at x 0; dragging begins on the next
            // tick.
            touched = true;
            dragging = false;

            InputController.instance.touchDown(0, Gdx.graphics.getHeight() / 2, 0, 0);
            currentTouchX = 0;
        }

        // Only ticks that get this far clear the list; the early returns above leave earlier
        // results in place for the next check.
        results.clear();
    }

    public void addResult(GameObject2D object)
    {
        results.add(object);
    }
}
