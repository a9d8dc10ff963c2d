/*
 * Pairs a bubble type with a count; the constructor's int is boxed into the Integer count field.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.project.stickybubbles.object.Bubble;

public class BoosterData
{
    public Bubble.Type type;
    public Integer count = 0;

    public BoosterData(Bubble.Type type, int count)
    {
        this.type = type;
        this.count = count;
    }
}
