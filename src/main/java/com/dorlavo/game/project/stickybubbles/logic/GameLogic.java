/*
 * Defines collision filter bits for bubbles, walls, guns and particles as one bit per category,
 * with masks made by OR-ing the categories each kind of body may touch. The logic object itself
 * only switches to the HUD after init and clears two fields on reset.
 */
package com.dorlavo.game.project.stickybubbles.logic;

import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.IGameLogic;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

public class GameLogic implements IGameLogic {

	/**
	 * The ten categories are distinct single bits, so OR-ing them never merges two categories.
	 */
	public static final short CATEGORY_UI = 0x0001;
	public static final short CATEGORY_WALL = 0x0002;
	public static final short CATEGORY_BUBBLE = 0x0004;
	public static final short CATEGORY_GHOST_BUBBLE = 0x0008;
	public static final short CATEGORY_BUBBLE_PARTICLE = 0x0010;
	public static final short CATEGORY_BACKGROUND_PARTICLE = 0x0020;

	public static final short CATEGORY_BUBBLE_CORE = 0x0080;
	public static final short CATEGORY_BUBBLE_CORE2 = 0x0200;
	public static final short CATEGORY_BUBBLE_GUN = 0x0100;
	public static final short CATEGORY_BUBBLE_CONTENT = 0x0040;
	
	/**
	 * 0x0002|0x0004|0x0008|0x0010|0x0020|0x0040 gives 0x007E.
	 */
	public static final short MASK_BUBBLE = CATEGORY_WALL | CATEGORY_BUBBLE | CATEGORY_GHOST_BUBBLE
															| CATEGORY_BUBBLE_PARTICLE
															| CATEGORY_BACKGROUND_PARTICLE
															| CATEGORY_BUBBLE_CONTENT
															;
	
	public static final short MASK_GHOST_BUBBLE = CATEGORY_WALL | CATEGORY_BUBBLE;
	public static final short MASK_BUBBLE_PARTICLE = CATEGORY_BUBBLE_PARTICLE;
	/**
	 * Core and content list each other, and core2 lists only walls and other core2 bodies.
	 */
	public static final short MASK_BUBBLE_CORE = CATEGORY_WALL | CATEGORY_BUBBLE_CONTENT;
	public static final short MASK_BUBBLE_CORE2 = CATEGORY_WALL | CATEGORY_BUBBLE_CORE2;
	public static final short MASK_BUBBLE_CONTENT = CATEGORY_BUBBLE_CORE;

	/**
	 * Includes every category whose mask includes CATEGORY_WALL, so walls and those bodies list
	 * each other.
	 */
	public static final short MASK_WALL = CATEGORY_BUBBLE_CORE | CATEGORY_BUBBLE_CORE2 | CATEGORY_BUBBLE
													| CATEGORY_GHOST_BUBBLE
													;
	public static final short MASK_DEMO_BUBBLE = CATEGORY_WALL;
	public static final short MASK_NONE = 0x0000;

	public boolean done = false;
	float maxHeight = 0;

	// HUD
	private HUD hud;
	
	@Override
	public void postInit() {
		// HUD.instance must exist before postInit runs, or a null screen is passed on.
		hud = HUD.instance;
		
		Main.gameScreens.changeScreen(hud);
	}

	@Override
	public void update() {
	}

	@Override
	public void reset() {
		done = false;
		maxHeight = 0;
	}

	@Override
	public void removeAll() {
	}
	
}
