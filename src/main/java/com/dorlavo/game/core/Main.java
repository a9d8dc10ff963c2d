/*
 * Main is the libGDX application and holds the game's shared static state: the project, its
 * screens, the current level and the loading and ad flags. create() works out an aspect-ratio
 * label, initialises the project and takes its screens. render() takes one of two paths. The game
 * path runs actions, the project and the level, loads a level when one is requested, and then
 * draws the screens. The ad path, switched on by loadAds(), clears to black, waits on blackTimer
 * and then shows an interstitial ad.
 */
package com.dorlavo.game.core;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.dorlavo.game.core.action.ActionQueue;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.IGameProject;
import com.dorlavo.game.core.base.Level;
import com.dorlavo.game.core.base.ads.IAds;
import com.dorlavo.game.core.ui.IGameScreens;
import com.dorlavo.game.core.utils.FrameStatistics;
import com.dorlavo.game.core.utils.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Main extends ApplicationAdapter {
	

	public static IGameProject gameProject;
	public static IGameScreens gameScreens;
	public static boolean loadLevel = true;
	public static boolean loadAds;
	public static boolean showAds;
	public static Level level;
	public static int id = new Random().nextInt(1000000);
	public static int levelID = 0;
	
	public static FrameStatistics frameStatistics;
	static List<ScreenRatio> screenRatios = new ArrayList<Main.ScreenRatio>();
	public static boolean debug = false;
	public static String aspectRatio;
	public static boolean clearedBeforeAds = false;
	GameTimer blackTimer = new GameTimer(100);

	
	/**
	 * Resets the static state so that a new instance starts from nothing; a null gameScreens makes
	 * create() run its one-time setup again.
	 */
	public Main(IGameProject prj){
		gameProject = prj;
		Main.gameScreens = null;
		Main.loadLevel = true;
		Main.level=null;
		Assets.clear();
		gameProject.clear();
	}
	
	public void loadLevel(){
		gameProject.loadLevel();
	}

	/**
	 * Euclid's algorithm. For gcd(1920, 1080) the pairs go (1080, 840), (840, 240), (240, 120),
	 * (120, 0), giving 120.
	 */
	int gcd(int p, int q) {
		if (q == 0)
			return p;
		return gcd(q, p % q);
	}

	class ScreenRatio {
		float ratio;
		String name;

		public ScreenRatio(float ratio, String name) {
			this.ratio = ratio;
			this.name = name;
		}
	}

	public void calculateAspectRatio() {
		int screenWidth = Gdx.graphics.getWidth();
		int screenHeight = Gdx.graphics.getHeight();

		float ratio = screenWidth / (float) screenHeight;

		// The ratio is always taken as long side over short side, so a portrait 1080x1920 screen
		// gives the same 1.778 as a landscape one.
		if (screenHeight > screenWidth) {
			ratio = screenHeight / (float) screenWidth;
		}
		if (screenRatios.isEmpty()) {
			screenRatios.add(new ScreenRatio(4.0f / 3, "4x3"));
			screenRatios.add(new ScreenRatio(3.0f / 2, "3x2"));
			screenRatios.add(new ScreenRatio(16.0f / 10, "16x10"));
			screenRatios.add(new ScreenRatio(17.0f / 10, "17x10"));
			screenRatios.add(new ScreenRatio(16.0f / 9, "16x9"));
		}

		// pick the closest known ratio not larger than the screen ratio
		float rmin = 100.0f;
		// 4x3 is the fallback when the screen is narrower than every entry. For example, a ratio
		// of 1.2 makes every df negative, so nothing matches.
		ScreenRatio resRatio = screenRatios.get(0);

		for (int i = 0; i < screenRatios.size(); i++) {
			ScreenRatio r = screenRatios.get(i);
			// For 2340x1080 the ratio is 2.167. Every df is positive, and the smallest is 0.389
			// against 16x9, so the label is "16x9". For 1920x1200 the df against 16x10 is 0, so
			// that entry wins.
			float df = ratio - r.ratio;
			if (df < rmin && df >= 0) {
				rmin = df;
				resRatio = r;
			}

		}

		aspectRatio = resRatio.name;

	}

	// ================= LIBGDX =======================
	@Override
	public void create() {
		loadAds = false;
		showAds = false;

		// The setup runs only while gameScreens is null, so a second create() keeps the existing
		// project and screens.
		if (Main.gameScreens == null) {
			frameStatistics = new FrameStatistics(30);

			calculateAspectRatio();

			gameProject.init();

			gameScreens = gameProject.getGameScreens();
			Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // solid black bg

		}
	}

	/**
	 * With noAds set, the ad path is never entered.
	 */
	public static void loadAds() {
		if (BubblesManager.playerItem.noAds){
			loadAds = false;
			return;
		}

		loadAds = true;
		clearedBeforeAds = false;
	}

	@Override
	public void render() {
		// While showAds is true every frame is skipped. In this file only create() sets it false
		// again.
		if (showAds)
			return;

		if (loadAds == false) {

			if (debug)
				frameStatistics.frameStarted();
			
			// Actions, then the project, then the level update, but only once a level exists and
			// no load is pending.
			if (loadLevel == false && Main.level != null) {

				ActionQueue.instance.update();

				gameProject.update();

				Main.level.update();
			}
			

			// A requested load with no level clears the screen before loadLevel() is called on the
			// project.
			if (loadLevel == true && Main.level == null) {
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // clear bumps
																// loading
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				loadLevel();

			}

			gameScreens.render();

			gameProject.postRender();
			
			if (debug)
				frameStatistics.frameEnded();

		} else {

			// The first ad frame clears to black and restarts blackTimer. Later frames keep
			// clearing to black until the timer elapses. Then the interstitial is shown, showAds
			// is set, and loadAds is dropped so this sequence does not run again.
			if (clearedBeforeAds == false) {
				Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // clear bumps
																// loading
				Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
				clearedBeforeAds = true;
				blackTimer.reset();
			} else {
				if (blackTimer.elapsed()) {
					IAds ads = gameProject.getAds();
					showAds = true;
					if (ads != null)
						ads.showInterstitial();
					loadAds = false;
				} else {
					Gdx.gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f); // clear
																	// black
																	// before
																	// ads
					Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

				}
			}

		}

	}

	

}
