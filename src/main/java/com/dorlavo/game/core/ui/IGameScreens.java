/*
 * Operations to start the game, switch to another BaseScreen and render.
 */
package com.dorlavo.game.core.ui;

public interface IGameScreens {




	void startGame();

	void changeScreen(BaseScreen menuScreen);

	void render();
}
