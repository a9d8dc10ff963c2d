/*
 * Android entry activity that builds the network, ads and billing services, hands them to the
 * game, starts the ads, and then starts the libgdx application in immersive mode with no touch
 * sleep.
 */
package com.dorlavo.game.android.stickybubbles;

import android.os.Bundle;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.project.stickybubbles.BubblesGame;

public class AndroidLauncher extends AndroidApplication {
    public Ads ads;
    private Billing billing;
	private BubblesGame game;

	Network network;
    public Main main;

    @Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.touchSleepTime = 0;
		config.useImmersiveMode = true;
		network = new Network(this);
        ads = new Ads(this);

		game = new BubblesGame();
		game.setNetwork(network);
		game.setAds(ads);

		main = new Main(game);

		// Runs before initialize(), so consent checking and the first ad load begin before the
		// game starts.
		ads.start();

		initialize(main, config);

        billing = new Billing(this);
        game.setBilling(billing);

	}

    @Override
    protected void onResume() {
        super.onResume();
        // Once Main.level is set, resuming clears the show flag and requests a load. The load does
        // nothing if an ad is already held or consent is missing.
        if (Main.level != null) {
            Main.showAds = false;
            ads.loadAds();
        }
    }
}
