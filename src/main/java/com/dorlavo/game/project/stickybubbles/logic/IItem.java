/*
 * Declares a single apply operation that takes no arguments and returns nothing.
 */
package com.dorlavo.game.project.stickybubbles.logic;

public interface IItem
{
	void apply();
}
