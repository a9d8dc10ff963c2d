package com.dorlavo.game.desktop.stickybubbles;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;

/**
 * The developer's start: the game in a portrait window, with the level and episode editors on the
 * developer's machines. Run it in the assets folder, where the editors write and the game reads.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		GameInventory.enabledEditor = true;

		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		new Lwjgl3Application(new Main(new BubblesGame()), config);
	}
}
