/*
 * Keeps one current screen and updates it on each render. startGame drops the screen and sets
 * Main's flags so that Main.render loads a fresh level on the next frame.
 */
package com.dorlavo.game.core.base;

import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.IGameScreens;

public class GameScreens implements IGameScreens {

	BaseScreen screen;
	
	public GameScreens(BaseScreen scr){
		changeScreen(scr);
	}
	
	@Override
	public void changeScreen(BaseScreen scr) {
		this.screen = scr;
	}

	@Override
	public void render() {
		if(this.screen!=null){
			this.screen.update();
		}
		
	}	
	
	@Override
	public void startGame(){
		screen=null;
		Main.level = null;//force data reload from save
		Main.loadLevel = true;//start game level loading
	}

}
