/*
 * Bootstraps and runs the bubbles game on top of the 2D core project. init sets the global config
 * and builds HUD screens, inventory and splash screen; the Renderer then calls loadLevel, which
 * waits for the splash timer and, when a connection and Google Play exist, for the saved game
 * before building the Level, registering the InputController and creating the BubblesManager.
 * update then runs each frame: it measures FPS into the static performance factor, polls Google
 * Play, stamps the shared timer clock and drives input and manager. lockUI, splashScreen and
 * performance are static and shared with other classes.
 */
package com.dorlavo.game.project.stickybubbles;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.GameScreens;
import com.dorlavo.game.core.base.IGameObject;
import com.dorlavo.game.core.base.INetwork;
import com.dorlavo.game.core.base.Level;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.configuration.Config;
import com.dorlavo.game.core.ui.IGameScreens;
import com.dorlavo.game.core.utils.GameTimer;
import com.dorlavo.game.core.utils.MethodStatistics;
import com.dorlavo.game.core2D.projects.GameProject2D;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.logic.Achievement;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameLogic;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.SplashScreen;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

public class BubblesGame extends GameProject2D {
	private InputController inputController;
	private BubblesManager manager;
	boolean splash = false;
	boolean init = false;
	boolean debugSplash = false;	
	MethodStatistics methodStatistics = new MethodStatistics();
	private GameScreens gameScreens;
	
	// splash timer
	GameTimer splashTimer = new GameTimer(1000, true);

	// timer for reset network services
	com.dorlavo.game.project.stickybubbles.logic.GameTimer networkTimer = new com.dorlavo.game.project.stickybubbles.logic.GameTimer(3 * 1000);
	/**
	 * Set to 1.0 when the averaged FPS is at least 55, otherwise to the average divided by 60.
	 */
	public static float performance = 1.0f; // relative to 60 FPS
	
	com.dorlavo.game.project.stickybubbles.logic.GameTimer fpsTimer = new com.dorlavo.game.project.stickybubbles.logic.GameTimer(500);
	com.dorlavo.game.project.stickybubbles.logic.GameTimer googlePlayUpdateTimer = new com.dorlavo.game.project.stickybubbles.logic.GameTimer(500);
	
	int totalFPS = 0;	
	/**
	 * counter counts down the samples left in the current FPS window and frames is the divisor for
	 * that window; the first window has 5 samples, later ones 10.
	 */
	int counter = 5;
	int frames = 5;
	private GameInventory gameInventory;
	
	public static String getPlayerID() {
		return BubblesManager.playerItem.googlePlayID;
	}
	 
	 @Override
	 public void init() {
		 Config.gameType = Config.GameTypes.G2D;

		 // change type of project
		 Config.scene = "empty";
		 
		 super.init();
		 
		 Assets.getAtlas("gui");
		 
		 Achievement.init();
		 
		 BubblesManager.initFonts();
		 
		 HUD hud = new HUD();
		 this.gameScreens = new GameScreens(hud);
		 
		 this.gameInventory = new GameInventory();
		 this.setInventory(this.gameInventory);
		 this.getInventory().init();
		 splashScreen = new SplashScreen();
		 
		 splashTimer.reset();
		 unlockUI();
	 }
	 
	 @Override
	 public IGameScreens getGameScreens() {
		return this.gameScreens; 
	 }

	 //--------------------------------------------------
	 // called by core (Renderer)
	 //--------------------------------------------------
	 @Override
	 public void loadLevel() {
		 // splash becomes true only before the level is built, because init is set just before the
		 // Level is created.
		 if(splashTimer.elapsed() && !init) {
			 splash = true;
		 }
		
		 // Renders once while no level exists so the splash shows during loading.
		 if(Main.level == null && splash)
			Renderer.renderer.render();
 
		 // debug
		 if(debugSplash) {
			 return;
		 }
		 
		 IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
		 INetwork network = Main.gameProject.getNetwork();
 
		 // wait until the game state is loaded from google play
		 if(network != null && network.hasConnection() && googlePlay != null) {
			if(googlePlay.isStarted() == false) {
				// Google Play is present but not started, so progress is loaded through
				// GameInventory without waiting.
				GameInventory.instance.loadProgress(null, false);
			}
			else {
				if(GameInventory.loadedFromGooglePlay == false) {
					googlePlay.loadGame();
					// Leaves before init and Main.loadLevel change, so the level is not built
					// until the saved game is loaded.
					return; // wait
				}
			}
		}
		
		try {
		 	 init = true;

		 	 // core.Level
			 Main.level = new Level(new GameLogic(), 0);
			 
			 // changed input processor
			 InputProcessor inputProcessorBase = Gdx.input.getInputProcessor();
			 
			 this.inputController = new InputController(Renderer.camera);
			 // If the current processor is not a multiplexer, the controller gets no input events,
			 // though update still calls its update method.
			 if(inputProcessorBase instanceof InputMultiplexer)
				 ((InputMultiplexer) inputProcessorBase).addProcessor(this.inputController);
			
			 // custom preparation gameobject (editing sprites, disabling some properties, etc.
			 // Main.level.gameLogic - objects init (create manager for gameobjects)
			 this.prepareLevel();
			 
			 // stop loading Level (check last step)
			 Main.loadLevel = false;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	 }
	 
	 public void prepareLevel() {
		 manager = new BubblesManager();
		 manager.init();
	 }

	 @Override
	 public void restart() {
		 Main.level.gameLogic.reset();
		 
		 // Slots up to gameObjectsSize may be null and are skipped.
		 for(int i = 0; i < Assets.gameObjectsSize; i++) {
			 IGameObject go = Assets.gameObjects[i];
			 if(go != null)
				 go.reset();
		 }
		 
		 this.prepareLevel();
	 }
	 
	 //--------------------------------------------------
	 // core.LevelUpdate
	 //--------------------------------------------------
	 @Override
	 public void update() {
		 // compute optimum performance
		 if(this.fpsTimer.elapsed()) {
			 if(Main.frameStatistics.lastFPS != 0) {
				 if(counter > 0) {
					 // Only frames where lastFPS is nonzero are counted; zeroing it keeps one
					 // reading from being added twice.
					 totalFPS += Main.frameStatistics.lastFPS;
					 Main.frameStatistics.lastFPS = 0;
				 
					 if(counter == 1) {
						 // Integer division before the float conversion, e.g. samples
						 // 50,50,50,50,52 give 252/5 = 50, so performance = 50/60 ≈ 0.833.
						 float realMax = totalFPS / frames;
						 performance = 1.0f;
						 
						 if(realMax < 55) {	
							 performance = realMax / 60.f;
					     }
						 
						 // Later windows run counter 10 down to 1, which collects exactly 10
						 // samples to match frames.
						 counter = 10;
						 frames = 10;	
						 totalFPS = 0;
					 }
					 else
						 counter--;
				 }
			 }
		 }
		 
		 // noGooglePlay latches true the first time no Google Play is found, which stops this
		 // polling for good; network is cached only when Google Play exists.
		 if(this.noGooglePlay == false && this.googlePlayUpdateTimer.elapsed()) {
			 if(googlePlay == null) {
				 googlePlay = Main.gameProject.getGooglePlay();
				 if(googlePlay == null)
					 this.noGooglePlay = true;
				 else
					 this.network = Main.gameProject.getNetwork();
			 }
			 else {	
				 if(network != null && network.hasConnection())
					 googlePlay.update();
			 }
		 }
		 
		 // Written once per frame, before the manager update, so every stickybubbles GameTimer
		 // reads the same time in a frame.
		 com.dorlavo.game.project.stickybubbles.logic.GameTimer.currentTimeMillis = System.currentTimeMillis();
		 
		 super.update();

		 inputController.update();
		 
 		 this.manager.update();
 		 
		 if(this.networkTimer.elapsed()) {	 			
 			INetwork network = Main.gameProject.getNetwork();
 			if(network != null && network.hasConnection()) {
 				boolean googlePlayFailed = false;
 				// A failure means the player has Google Play enabled but the service is not
 				// started; network services are then restarted each time networkTimer elapses.
 				if(getGooglePlay() != null && GameInventory.instance.playerItem.googlePlay == true && getGooglePlay().isStarted() == false)
 					googlePlayFailed = true;
 				
 				// check google play status
			    if(googlePlayFailed) {
			    	System.out.println("restart GooglePlay and Ads");
 				 	network.startServices();   // restart all networks plugins
			    }
 			}
		 }
	} 
	
	@Override
	public void clear() {
		// Resetting the timer makes the splash wait run again on the next load.
		this.splashTimer.reset();
		BubblesManager.font = null;
	}

	public static boolean lockUI = false;
	public static boolean reset = false;

	public static void lockUI() {
		lockUI = true;
	}
	
	public static void unlockUI() {
		lockUI = false;
	}
	
	public static SplashScreen splashScreen;
	
	IGooglePlay googlePlay;
	INetwork network;
	boolean noGooglePlay = false;
}
