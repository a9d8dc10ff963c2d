package com.dorlavo.game.core.base;

import com.dorlavo.game.core.base.ads.IAds;
import com.dorlavo.game.core.base.billing.IBilling;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.ui.IGameScreens;

/**
 * Main calls init once in create, then getGameScreens. Each frame it calls update before the level
 * update and postRender after the screens render.
 */
public interface IGameProject {
	//called on create
	void init();

	// called from level to load random or saved or stored data
	public void loadLevel();

	//handle top elements rendering
	void topRenderer();
	
	//get current screens definition
	IGameScreens getGameScreens();
	
	//update in-game loop
	void update();	
	
	void postRender();

	/**
	 * May return null, in which case Main shows no interstitial but still ends the ad sequence.
	 */
	IAds getAds();

	void setAds(IAds ads);
	
	IInventory getInventory();

	void setInventory(IInventory inventory);

	INetwork getNetwork();

	void setNetwork(INetwork network);
	
	IBilling getBilling();

	void setBilling(IBilling billing);

	IGooglePlay getGooglePlay();

	void setGooglePlay(IGooglePlay googlePlay);

	void clear();

	void restart();
	
	
}
