/*
 * Pairs two Bubble references; set overwrites both and returns the same instance, so one object
 * can be refilled and passed on in a single expression.
 */
package com.dorlavo.game.project.stickybubbles.logic.bubbles;

import com.dorlavo.game.project.stickybubbles.object.Bubble;

public class BubbleConnectData {
    public Bubble bubble1;
    public Bubble bubble2;

    public BubbleConnectData(Bubble bubble1, Bubble bubble2) {
        this.bubble1 = bubble1;
        this.bubble2 = bubble2;
    }

    public BubbleConnectData set(Bubble bubble1, Bubble bubble2) {
        this.bubble1 = bubble1;
        this.bubble2 = bubble2;
        return this;
    }
}
