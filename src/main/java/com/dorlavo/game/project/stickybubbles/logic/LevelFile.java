/*
 * Keeps one level's text content and image bytes together in memory.
 */
package com.dorlavo.game.project.stickybubbles.logic;

class LevelFile
{
	String txt;
	byte[] png;

	public LevelFile(String txt, byte[] png)
	{
		this.txt = txt;
		this.png = png;
	}
}
