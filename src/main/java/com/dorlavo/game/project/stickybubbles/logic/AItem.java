/*
 * Implements IItem with an apply method that does nothing when called.
 */
package com.dorlavo.game.project.stickybubbles.logic;

public class AItem implements IItem
{
    public void apply()
    {
    }
}
