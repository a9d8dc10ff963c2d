/*
 * Builds the main menu screen: a centred title label and a start image button. Touching the button
 * asks the shared Main.gameScreens to start the game.
 */
package com.dorlavo.game.core.ui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorlavo.game.core.Main;

public class MainScreen extends BaseScreen {

	private Label labelMenu;

	public MainScreen() {
		super();
		controls();
	}

	private void controls() {

		labelMenu = new Label("Main Menu", skin);
		// Centres the label horizontally and puts its top edge at the top of the HUD area.
		labelMenu.setPosition(hudWidth / 2f - labelMenu.getWidth() / 2f, hudHeight - labelMenu.getHeight());
		addActor(labelMenu);

		createImageButton("start.png", hudHeight / 3f, hudHeight / 3f, hudWidth / 2f, hudHeight / 1.5f).addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				// Any exception from startGame is printed and swallowed, so the menu stays up.
				try {
					Main.gameScreens.startGame();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Returning true claims the touch for this listener.
				return true;
			}
		});

	}


}
