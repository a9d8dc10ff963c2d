/*
 * Makes the given screen the only libGDX input processor through a new multiplexer; with a null
 * screen the multiplexer is installed empty, so input goes nowhere.
 */
package com.dorlavo.game.core.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.dorlavo.game.core.ui.BaseScreen;

public class Input3D {
	
	public Input3D(BaseScreen screen){
		InputMultiplexer im = new InputMultiplexer(); 
		if(screen!=null) im.addProcessor(screen);
		Gdx.input.setInputProcessor(im);
	}

}
