/*
 * Builds and runs the modal in-game dialog for pause, failure and level completion. The dialog is
 * a full-width panel over the middle 65% of the HUD, plus Image and Label widgets that are
 * separate HUD actors laid out relative to that panel. The constructor creates every widget once
 * through null-guarded builder methods and ends with setVisible(false, type), which hides
 * everything and then reveals the widgets for the given Type. While the dialog is shown, act
 * pauses the level and keeps the level number, ad-removal button and Google Play buttons current.
 * Also while shown, draw paints the panel and, for COMPLETED, animates the score count-up and
 * lights up to three stars against the previous high score. Button handlers read and write shared
 * static state (BubblesLevel, BubblesManager.playerItem, GameInventory, HUD), and the resume,
 * restart, next-level and episodes buttons ignore touches while BubblesGame.lockUI is set.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorlavo.game.core.Main;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.base.INetwork;
import com.dorlavo.game.core.base.ads.IAds;
import com.dorlavo.game.core.base.billing.IBilling;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.utils.SoundFx;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.BubblesGame;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.level.Levels;
import com.dorlavo.game.project.stickybubbles.logic.Achievement;
import com.dorlavo.game.project.stickybubbles.logic.GameInventory;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.logic.SavedGame;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Particles;

/**
 * This actor itself paints only the panel background; every button, label and star is a sibling
 * actor in HUD.instance, so hiding this actor alone leaves them on screen and setVisible must
 * switch each one explicitly.
 */
public class GameDialog extends Actor {
	
	/**
	 * Chooses the button set in setVisible: PAUSE adds resume, COMPLETED adds next level and the
	 * score count-up, and FAIL matches neither branch there, so it receives only the widgets
	 * common to all types.
	 */
	public enum Type
	{
		PAUSE,
		FAIL,
		COMPLETED
	}
	
	Image restartLevelButton;
	Image resumeLevelButton;
	Image bigRestartLevelButton;
	Image nextLevelButton;
	Image episodesListButton;
	Image levelIDImage;
	Label levelIDLabel;
	Image googlePlayButton;
	Image googlePlayOnButton;
	Image musicButton;
	Image musicButtonOn;
	Image noAds;
	Image randomAchievementButton;
	Image resetButton;
	
	Image starsButton;
	Image soundButton;
	Image soundButtonOn;
	
	Label pointsLabel;
	
	Image showAchievementsButton;
	Image showLeaderboardButton;
	Image showSavesButton;
	
	Label pointsLabel2;
	Image star1;
	Image star2;
	Image star3;
	/**
	 * Read by pointsLabel() and pointsLabel2() to size those labels.
	 */
	float  starSize;
	
	/**
	 * Score readouts drawn through DigitLabel rather than scene2d; their positions are world
	 * coordinates obtained by unprojecting HUD points through the InputController camera.
	 */
	DigitLabel highScoreLabel;
	DigitLabel currentScoreLabel;
	
	
	/**
	 * Panel size and lower-left corner in HUD units, fixed in the constructor; every widget
	 * position below is derived from these two vectors.
	 */
	Vector2 dialogSize = new Vector2();
    Vector2 dialogPosition = new Vector2();
	
	/**
	 * Throttles refreshGooglePlayButton in act, so sign-in state is re-read only when this timer
	 * reports elapsed, not every frame.
	 */
	GameTimer refreshTimer = new GameTimer(1000);
	
	Vector2 pointsLabelSize = new Vector2();
	Vector2 pointsLabelSize2 = new Vector2();
	
	/**
	 * Integer sizes derived from dialogSize in the constructor; they are cast to int, so layout
	 * offsets like mediumButtonWidth/2 use integer division.
	 */
	int buttonWidth;
	int bigButtonWidth;
	
	/**
	 * Scratch vectors shared by draw, starParticles and setVisible; a value placed here is only
	 * good until the next of those calls overwrites it.
	 */
	Vector2 tmpV = new Vector2();
	Vector2 tmpV2 = new Vector2();
	
	/**
	 * Score the count-up animates toward, copied from BubblesLevel.score in setVisible; a value of
	 * zero or less turns the animation off in draw.
	 */
	Integer targetPoints = 0;
	/**
	 * Value currently shown by currentScoreLabel; setVisible resets it to 0 so each showing counts
	 * up from zero.
	 */
	Integer currentPoints = 0;
	/**
	 * Per-frame increment used by the count-up; -1 marks a finished count so the next frame adopts
	 * a fresh step. setVisible does not reset it, so a count interrupted mid-way keeps its old
	 * step when the dialog is shown again.
	 */
	float alphaStep = 0;
	
	int starWidth;
	int mediumButtonWidth;
	
	int showStars = 0;
	
	
	Vector3 tmpV3 = new Vector3(); 
    
    GameTimer pointsTimer = new GameTimer(10000);
    GameTimer starsTimer = new GameTimer(1000);
    
    /**
     * bg is what draw paints; setVisible restores it from bgMenu each time, and both start as the
     * same dialog_bg region.
     */
    TextureRegion bg;
    TextureRegion bgMenu;
    
    /**
     * When true, draw runs the completed-score animation whatever the current Type.
     */
    boolean debug = false;
    
    

	
	/**
	 * Set by the two-argument setVisible; the one-argument override reuses it so scene2d calls
	 * keep the current mode.
	 */
	public Type type = Type.PAUSE;
	
    public GameDialog()
    {
    	HUD.instance.addActor(this);
    	 
    	 bg = Assets.getTextureRegion("gui","dialog_bg");
    	 bgMenu = bg;
    	 
    	 // Full HUD width by 65% of its height, centred. For a 800x1280 HUD: size 800x832, corner
    	 // (0, 224), so dialogPosition.x is 0 and dialogSize.x/2 doubles as the horizontal centre,
    	 // which several builders rely on.
    	 dialogSize.set(HUD.hudWidth,HUD.hudHeight*0.65f);
    	 dialogPosition.set(HUD.hudWidth/2f-dialogSize.x/2,HUD.hudHeight/2f-dialogSize.y/2);
           
    	 // Continuing the 800x1280 example: buttonWidth 100, bigButtonWidth and mediumButtonWidth
    	 // 277, starWidth 92.
    	 buttonWidth = (int)(dialogSize.x/8);
    	 bigButtonWidth = (int)(dialogSize.y/3);
    	 starWidth = (int)(dialogSize.y/9);
    	 mediumButtonWidth = (int)(dialogSize.y/3);
    	 
    	 
    	 // Each builder returns early if its widget already exists, so calling one twice adds no
    	 // duplicate actor or listener.
    	 restartLevelButton();
    	 bigRestartLevelButton();
    	 
    	 resumeLevelButton();
    	 
    	 episodesListButton();
    	 
    	 levelIDImage();
    	 levelIDLabel();
    	 
    	 pointsLabel();
    	 pointsLabel2();
    	 
    	 
    	 nextLevelButton();
    	 
    	 googlePlayButton();
    	 googlePlayOnButton();

    	 soundButton();
    	 soundButtonOn();
    	 
    	 noAds();
    	 
    	 starsButton();
    	 
    	 star1();
    	 star2();
    	 star3();
    	 
    	 highScoreLabel();
    	 currentScoreLabel();
    	 
    	 resetButton();
    	 randomAchievementButton();
    	 
    	 showAchievementsButton();
    	 showLeaderboardButton();
    	 showSavesButton();
    	 
    	
    	 
    	 // Must stay after every builder: setVisible dereferences each widget field and would
    	 // throw on one still null.
    	 setVisible(false,type);
    	 
    	 
   	}

	/**
	 * High-score readout at 0.3 scale in grey; draw recolours it orange whenever the current count
	 * has not beaten the previous high score.
	 */
	private void highScoreLabel() 
	{
		highScoreLabel = new DigitLabel(new Vector2(0.3f,0.3f), new Vector2());
		highScoreLabel.color.set(Color.GRAY);
	}
	
	private void currentScoreLabel() 
	{
		currentScoreLabel = new DigitLabel(new Vector2(0.3f,0.3f), new Vector2());
		currentScoreLabel.color.set(Color.YELLOW);
	}

	@Override
	public void act(float delta) {
		// Runs the normal actor actions before the dialog's own per-frame upkeep.
		super.act(delta);
		
		// Keeps the level frozen while the dialog is up, except once the board is completed, so a
		// completion dialog leaves the level running.
		if(Main.level!=null)
		Main.level.stop = isVisible() && !BubblesGameBoard.gameBoard.levelCompleted; 
		
		if(isVisible())
		if(refreshTimer.elapsed())
	    {
	    	refreshGooglePlayButton();
	    }
		
		if(isVisible())
		{
		// Centres the level number horizontally on levelIDImage and lifts it by one label height;
		// re-done each frame because the prefWidth changes with the digit count.
		levelIDLabel.setPosition(levelIDImage.getX()+levelIDImage.getWidth()/2-levelIDLabel.getPrefWidth()/2, levelIDImage.getY()+levelIDLabel.getPrefHeight());
		levelIDLabel.setText(BubblesLevel.levelID.intValue());
	    
		// Shown only when a billing interface exists and the player has not yet bought ad removal;
		// re-evaluated every frame, so a later purchase hides it.
		noAds.setVisible(Main.gameProject.getBilling()!=null && !BubblesManager.playerItem.noAds);
		}  
	}
    
	/**
	 * Gold star icon with no listener; draw places it beside the score label each frame before
	 * hiding it again.
	 */
	private void starsButton() 
	{
		float width = buttonWidth;
		
		if(starsButton!=null) return;
		
		starsButton = new Image(Assets.getTextureRegion("gui","gold_star"));
		starsButton.setSize(width, width);
		starsButton.setPosition(width*0.60f, width*0.60f );
		
		HUD.instance.addActor(starsButton);
		// Leaves the image with no listeners at all.
		starsButton.clearListeners();
		
	}
    
    @Override
    public void draw(Batch batch, float parentAlpha) 
    {
    	if (!isVisible()) return;
    	// Only the panel is drawn here; the buttons draw themselves as HUD actors.
    	if(bg!=null) batch.draw(bg,dialogPosition.x, dialogPosition.y, dialogSize.x, dialogSize.y);
    
       	// With a recorded previous high score the high-score readout shows it and the second
       	// points label is kept hidden.
       	if(BubblesLevel.previousHighScore>0)
    	{
    		highScoreLabel.setValue(BubblesLevel.previousHighScore);
    		pointsLabel2.setVisible(false);
    	}
    	
    	if(type.equals(Type.COMPLETED) || debug)
		{
    		// With no score to show on completion, the score label and star icon stay hidden and
    		// the count-up is skipped.
    		if(targetPoints<=0) 
    		{
    			pointsLabel.setVisible(false);
    			starsButton.setVisible(false);
    		}
    
    		// pointsLabel is hidden every frame here, so on the completed screen the visible count
    		// is currentScoreLabel; pointsLabel still supplies the widths used for layout below.
    		pointsLabel.setVisible(false);
    		
    		if(targetPoints>0)
    		{
    			tmpV.set(targetPoints,0);
    			tmpV2.set(currentPoints,0);
    			
    			// One twentieth of the remaining distance. Example: target 1000, current 0 gives
    			// 50; the first frame adopts it since alphaStep starts at 0.
    			float step = (targetPoints-currentPoints)/20.0f;
    			
    			// The step is only replaced by a larger one in the same direction, or after a
    			// finished count (-1). With target 1000 the step stays 50 even as the remaining
    			// distance shrinks, so the count does not slow near the end.
    			if(alphaStep==-1 || (step>0 && step>alphaStep) || (step<0 && step<alphaStep) )  alphaStep = step;
    			
    			
    			
    			// Jitters the step by a random factor in [0.4, 1.4): a step of 50 adds between 20
    			// and 69 points per frame after truncation.
    			int pointsStep = (int)(alphaStep*(0.4f+Math.random()));
    			
    			
    			// A step that truncates to 0 is forced to 1, so the count always advances; once
    			// finished, this keeps nudging currentPoints to target+1, which the clamp below
    			// immediately undoes.
    			if(pointsStep>=0 && pointsStep<1) pointsStep = 1;
    			else
    			if(pointsStep<0 && pointsStep>-1) pointsStep = -1;
    			
    			
    			currentPoints+=pointsStep;
    			
    			// Overshoot is clamped to the target and the step marked finished with -1.
    			if(pointsStep>=0 && currentPoints>targetPoints)
    			{
    				currentPoints = targetPoints;
    				alphaStep = -1;
    			}
    			if(pointsStep<0 && currentPoints<targetPoints) 
    			{
    				currentPoints = targetPoints;
    				alphaStep = -1;
    			}
    			
    			// The label first holds the final score so its prefWidth, and hence the centred
    			// layout, stays fixed while the digits count up; the real count is written at the
    			// end of this block.
    			pointsLabel.setText(String.valueOf(targetPoints));
    			currentScoreLabel.setValue(currentPoints);
    			
    	    	// HUD y just above the big centre button: with the 800x1280 example, 224 + 416 +
    	    	// 138 + 100 = 878.
    	    	float y = dialogPosition.y+dialogSize.y/2 + bigButtonWidth/2 + buttonWidth; 
    	    	 
    	    	pointsLabel.setPosition(dialogPosition.x + dialogSize.x/2 - pointsLabel.getPrefWidth()/2, y + pointsLabel.getPrefHeight()/4 );
    			
    	    	// HUD y grows upward while unproject expects screen y measured from the top, hence
    	    	// the flip before converting into camera world space for the DigitLabel.
    	    	tmpV2.set(dialogPosition.x + dialogSize.x/2 , Gdx.graphics.getHeight()-y);
    	    	
    	    	tmpV3.set(tmpV2.x,tmpV2.y,0);
    	    	tmpV3.set(InputController.instance.camera.unproject(tmpV3));
    	    	
    	    	currentScoreLabel.position.set(tmpV3.x,tmpV3.y);
    			
    			starsButton.setPosition(dialogPosition.x + dialogSize.x/2 + pointsLabel.getPrefWidth()/2 - starsButton.getWidth()/4, y);
    			
    			pointsLabel.setText(String.valueOf(currentPoints));
    			
    			// Stars light at more than 33% and 66% and at 100% of the previous high score.
    			// Example with 900: 300 gives 0.333 (star 1), 600 gives 0.667 (star 2), 900 gives
    			// 1.0 (star 3). If previousHighScore is 0, any positive count divides to infinity
    			// and lights all three.
    			if( (float)currentPoints/BubblesLevel.previousHighScore > 0.33f) 
    			{ 
    				// The visibility check makes the particle burst and sound fire only once per
    				// star, on the frame it first lights.
    				if(!star1.isVisible())
    				{
    				 starParticles(star1);
        		     SoundFx.sound(SoundFx.SoundTypeID.STAR,1);
    				}
    				star1.setVisible(true);
    			}
    			
    			
    			if( (float)currentPoints/BubblesLevel.previousHighScore > 0.66f) 
    			{ 
    				if(!star2.isVisible())
    				{
    				 starParticles(star2);
        		     SoundFx.sound(SoundFx.SoundTypeID.STAR,1);
    				}
    				star2.setVisible(true);
    			}
    			
    			if( (float)currentPoints/BubblesLevel.previousHighScore >= 1.0f) 
    			{ 
    				if(!star3.isVisible())
    				{
    				 starParticles(star3);
        		     SoundFx.sound(SoundFx.SoundTypeID.STAR,1);
    				}
    				star3.setVisible(true);
    			}
    			
    			// Beating a positive previous high score turns the current count orange and dims
    			// the high score to grey; otherwise the current count is yellow and the high score
    			// orange. Each label owns its LabelStyle, so recolouring one does not touch the
    			// other.
    			if(BubblesLevel.previousHighScore>0 && currentPoints>BubblesLevel.previousHighScore)
    			{
    				highScoreLabel.color.set(Color.GRAY);
    				currentScoreLabel.color.set(Color.ORANGE);
    				pointsLabel.getStyle().fontColor.set(Color.ORANGE);
    			}	
    			else
    			{
    				pointsLabel.getStyle().fontColor.set(Color.YELLOW);
    				currentScoreLabel.color.set(Color.YELLOW);
    				highScoreLabel.color.set(Color.ORANGE);
    				pointsLabel2.getStyle().fontColor.set(Color.ORANGE);
    		   	}	
    			
    			
    			starsButton.setVisible(false);
    			
    			// Hides the coin and star counters of the game controls on every completion frame.
    			HUD.instance.gameControls.coinsLabel.setVisible(false);
    			HUD.instance.gameControls.starsBG.setVisible(false);
    			HUD.instance.gameControls.addCoinsButton.setVisible(false);
    		}	
    		

		}	

     
     }
    
    /**
     * Shows the star and bursts 75 particles at its centre, converting the star's HUD position to
     * world space the same way draw does for the score label.
     */
    private void starParticles(Image star) 
    {
    	star.setVisible(true);
    	tmpV2.set(star.getX() , Gdx.graphics.getHeight()-star.getY());
    	// Moves from the star's lower-left corner to its centre; y is subtracted because it is now
    	// a screen coordinate measured from the top.
    	tmpV2.add(starWidth/2, -starWidth/2);
    	
    	tmpV3.set(tmpV2.x,tmpV2.y,0);
    	tmpV3.set(InputController.instance.camera.unproject(tmpV3));
    	
    	Particles.instance.addStarParticles(75,new Vector2(tmpV3.x,tmpV3.y));
	}

	/**
	 * Big centre button for PAUSE; shares its spot with bigRestartLevelButton and nextLevelButton,
	 * and setVisible shows at most one of these per type.
	 */
	private void resumeLevelButton() 
	{
	   	
    	if(resumeLevelButton!=null) return;
		
    	resumeLevelButton = new Image(Assets.getTextureRegion("gui","resume"));
    	resumeLevelButton.setSize(mediumButtonWidth,mediumButtonWidth);
    	resumeLevelButton.setPosition(0, 0);
    	
    	HUD.instance.addActor(resumeLevelButton);
		
		resumeLevelButton.setPosition(dialogPosition.x+dialogSize.x/2 - mediumButtonWidth/2, dialogPosition.y+dialogSize.y / 2 - mediumButtonWidth/3);
		
		// touchUp is overridden directly, so it fires on any release that follows a touchDown on
		// this button; touchDown must return true or scene2d would not deliver the touchUp.
		resumeLevelButton.addListener(new ClickListener()
	    {
	      
			public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
				
				if(BubblesGame.lockUI) return;
				
				// Closing restores the menu button and game controls and unfreezes the level, the
				// reverse of what act and setVisible did on opening.
				setVisible(false);
				HUD.instance.gameControls.menuButton.setVisible(true);
				HUD.instance.gameControls.setVisible(true);
				Main.level.stop = false;
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
	}

	/**
	 * Three stars sit along the top of the panel: star1 left, star2 centred and slightly lower
	 * (1.05 versus 1.25 star heights from the top), star3 right. star1's left edge and star3's
	 * right edge are both 1.75 star widths from the centre.
	 */
	private void star1() 
	{
    	
    	if(star1!=null) return;
		
    	star1 = new Image(Assets.getTextureRegion("gui","gold_star"));
    	star1.setSize(starWidth,starWidth);
    	star1.setPosition(0, 0);
    	
    	HUD.instance.addActor(star1);
    	
    	star1.setPosition(dialogPosition.x+dialogSize.x/2 - starWidth*1.75f, dialogPosition.y+dialogSize.y - starWidth*1.25f);
	}
	
	private void star2() 
	{
    	
    	if(star2!=null) return;
		
    	star2 = new Image(Assets.getTextureRegion("gui","gold_star"));
    	star2.setSize(starWidth,starWidth);
    	star2.setPosition(0, 0);
    	
    	HUD.instance.addActor(star2);
    	
    	star2.setPosition(dialogPosition.x+dialogSize.x/2 - starWidth/2, dialogPosition.y+dialogSize.y - starWidth*1.05f);
	}
	
	private void star3() 
	{
    	
    	if(star3!=null) return;
		
    	star3 = new Image(Assets.getTextureRegion("gui","gold_star"));
    	star3.setSize(starWidth,starWidth);
    	star3.setPosition(0, 0);
    	
    	HUD.instance.addActor(star3);
    	
    	star3.setPosition(dialogPosition.x+dialogSize.x/2+starWidth*1.75f-starWidth, dialogPosition.y+dialogSize.y - starWidth*1.25f);
	}

	/**
	 * Restarts the level without deleting LevelState or loading ads, unlike the small restart
	 * button at the top left.
	 */
	private void bigRestartLevelButton() 
	{
    	
    	if(bigRestartLevelButton!=null) return;
		
    	bigRestartLevelButton = new Image(Assets.getTextureRegion("gui","restart"));
    	bigRestartLevelButton.setSize(mediumButtonWidth,mediumButtonWidth);
    	bigRestartLevelButton.setPosition(getWidth()/2, getHeight()/2);
    	
    	HUD.instance.addActor(bigRestartLevelButton);
		
		bigRestartLevelButton.setPosition(dialogPosition.x+dialogSize.x/2 - mediumButtonWidth/2, dialogPosition.y+dialogSize.y / 2 - mediumButtonWidth/3);
		
		bigRestartLevelButton.addListener(new ClickListener()
	    {
	      
			public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
				if(BubblesGame.lockUI) return;
				
				setVisible(false);
				BubblesLevel.instance.restart();
				
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				
				return true;
			}
	     });
		
	}

	/**
	 * Sign-in button shown while signed out; it shares one position with googlePlayOnButton and
	 * the two are toggled so only one shows.
	 */
	private void googlePlayButton() 
	{
	   	
    	if(googlePlayButton!=null) return;
		
    	googlePlayButton = new Image(Assets.getTextureRegion("gui","google_play_off"));
    	googlePlayButton.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(googlePlayButton);
		
		googlePlayButton.setPosition(dialogSize.x/2 - buttonWidth/2, dialogPosition.y + buttonWidth/3f );
		
	    googlePlayButton.clearListeners();
			
		googlePlayButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	 
	    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
	    	  INetwork network = Main.gameProject.getNetwork();
	          
	    	  // Sign-in happens only when both interfaces exist and a connection is up; otherwise
	    	  // the tap does nothing.
	    	  if(googlePlay!=null && network!=null)
	    	  if(network.hasConnection())	
	    	  {
	    		  // The preference is stored and saved before signIn is requested, and the buttons
	    		  // swap immediately without waiting for the sign-in result.
	    		  BubblesManager.playerItem.googlePlay = true;
				  GameInventory.instance.saveSettings();
				  
				  googlePlay.signIn();
				  
				  googlePlayButton.setVisible(false);
				  googlePlayOnButton.setVisible(true);
	    	  }
	    	  
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}

	/**
	 * Sign-out button shown while signed in.
	 */
	private void googlePlayOnButton() 
	{
	   	
    	if(googlePlayOnButton!=null) return;
		
    	googlePlayOnButton = new Image(Assets.getTextureRegion("gui","google_play_on"));
    	googlePlayOnButton.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(googlePlayOnButton);
		
		googlePlayOnButton.setPosition(dialogSize.x/2 - buttonWidth/2, dialogPosition.y + buttonWidth/3f );
		
	    googlePlayOnButton.clearListeners();
			
		googlePlayOnButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	
	    	  // This handler clears a UI lock rather than being blocked by it, so it responds even
	    	  // while the navigation buttons are locked.
	    	  if(BubblesGame.lockUI) BubblesGame.unlockUI();
	    	  
	    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
	          
	    	  if(googlePlay!=null)
	    	   {
	    		  // Sign-out is persisted with saveSettingsLocal, whereas the sign-in path above
	    		  // uses saveSettings.
	    		  BubblesManager.playerItem.googlePlay = false;
				  GameInventory.instance.saveSettingsLocal();
				  
				  googlePlay.signOut();
				  
				  googlePlayOnButton.setVisible(false);
				  googlePlayButton.setVisible(true);
	    	  }
	    	  
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}
	
	private void musicButton() 
	{
	   	
    	if(musicButton!=null) return;
		
    	musicButton = new Image(Assets.getTextureRegion("gui","music_off"));
    	musicButton.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(musicButton);
		
		musicButton.setPosition(buttonWidth*6.5f, dialogPosition.y + buttonWidth/3f );
		
		musicButton.clearListeners();
			
		musicButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	 
	    		  BubblesManager.playerItem.music = true;
				  musicButton.setVisible(false);
				  musicButtonOn.setVisible(true);
				  
				  GameInventory.instance.saveSettings();
				  BubblesLevel.instance.loadMusic();
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}

	private void musicButtonOn() 
	{
	   	
    	if(musicButtonOn!=null) return;
		
    	musicButtonOn = new Image(Assets.getTextureRegion("gui","music_on"));
    	musicButtonOn.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(musicButtonOn);
		
		musicButtonOn.setPosition(buttonWidth*6.5f, dialogPosition.y + buttonWidth/3f );
		
		musicButtonOn.clearListeners();
			
		musicButtonOn.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	 
	    		  BubblesManager.playerItem.music = false;
	    		  musicButtonOn.setVisible(false);
	    		  musicButton.setVisible(true);
				  
				  GameInventory.instance.saveSettings();
				  BubblesLevel.instance.loadMusic();
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}

	/**
	 * Ad-removal purchase button; act and setVisible hide it when no billing interface exists or
	 * the purchase is already recorded.
	 */
	private void noAds() 
	{
	   	
    	if(noAds!=null) return;
		
    	noAds = new Image(Assets.getTextureRegion("gui","noads"));
    	noAds.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(noAds);
		
		noAds.setPosition(dialogSize.x/2 - buttonWidth/2, dialogPosition.y + buttonWidth/3f );
		
		noAds.clearListeners();
			
		noAds.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  IBilling billing = Main.gameProject.getBilling();
	    	  if(billing!=null)
	    	  {
				// The flag is stored only if isPurchasedNoAds reports true right after the
				// request; otherwise the button stays, and act keeps showing it until
				// playerItem.noAds becomes true.
				billing.purchaseNoAds();
				
	    	    if(billing.isPurchasedNoAds())
			 	{
					BubblesManager.playerItem.noAds = true;  
					GameInventory.instance.saveSettings();
					
					noAds.setVisible(false);
				}
	    	  }
	    	
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
	}

	/**
	 * Sound-off and sound-on buttons share one spot at the bottom left; each tap flips
	 * playerItem.sounds, swaps which button shows and saves settings, and setVisible picks the
	 * pair's visible button from the saved flag.
	 */
	private void soundButton() 
	{
    	
    	if(soundButton!=null) return;
		
    	soundButton = new Image(Assets.getTextureRegion("gui","sound_off"));
    	soundButton.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(soundButton);
		
		soundButton.setPosition(buttonWidth/2f, dialogPosition.y + buttonWidth/3f );
		
		soundButton.clearListeners();
			
		soundButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  BubblesManager.playerItem.sounds = true;
			  soundButton.setVisible(false);
			  soundButtonOn.setVisible(true);
			  
			  GameInventory.instance.saveSettings();
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}

	private void soundButtonOn() 
	{
    	
    	if(soundButtonOn!=null) return;
		
    	soundButtonOn = new Image(Assets.getTextureRegion("gui","sound_on"));
    	soundButtonOn.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(soundButtonOn);
		
		soundButtonOn.setPosition(buttonWidth/2, dialogPosition.y + buttonWidth/3f );
		
		soundButtonOn.clearListeners();
			
		soundButtonOn.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  BubblesManager.playerItem.sounds = false;
			  soundButtonOn.setVisible(false);
			  soundButton.setVisible(true);
			  
			  GameInventory.instance.saveSettings();
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
				
	}
	
	/**
	 * The leaderboard, saved-games and achievements buttons each act only when a network
	 * connection is up and Google Play exists, is started and is signed in; a tap in any other
	 * state does nothing. refreshGooglePlayButton decides when they are shown.
	 */
	private void showLeaderboardButton() 
	{
	
		if(showLeaderboardButton!=null) return;
			
	    	showLeaderboardButton = new Image(Assets.getTextureRegion("gui","leaderboard_on"));
	    	showLeaderboardButton.setSize(buttonWidth,buttonWidth);
	    	
			HUD.instance.addActor(showLeaderboardButton);
			
			showLeaderboardButton.setPosition(dialogSize.x/2+buttonWidth, dialogPosition.y + buttonWidth/3f );
				
			showLeaderboardButton.addListener(new ClickListener()
		     {
		      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
		      	{
		    		  INetwork network = Main.gameProject.getNetwork();
			    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
			          
			    	  if(network!=null)
			    	  if(network.hasConnection())	
			    	  if(googlePlay!=null)
			    	  if(googlePlay.isStarted())
			    	  if(googlePlay.isSignedIn())
			    	  {
			    	   googlePlay.showLeaderBoard();
			    	 }   
		    		
		      	}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
				{
					return true;
				}
		     });	
	}
	
	private void showSavesButton() 
	{
	
		if(showSavesButton!=null) return;
			
			showSavesButton = new Image(Assets.getTextureRegion("gui","save_on"));
			showSavesButton.setSize(buttonWidth,buttonWidth);
	    	
			HUD.instance.addActor(showSavesButton);
			
			// Sits at the same x as the leaderboard button but buttonWidth from the panel bottom
			// instead of a third of it.
			showSavesButton.setPosition(dialogSize.x/2+buttonWidth, dialogPosition.y + buttonWidth );
				
			showSavesButton.addListener(new ClickListener()
		     {
		      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
		      	{
		    		  INetwork network = Main.gameProject.getNetwork();
			    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
			          
			    	  if(network!=null)
			    	  if(network.hasConnection())	
			    	  if(googlePlay!=null)
			    	  if(googlePlay.isStarted())
			    	  if(googlePlay.isSignedIn())
			    	  {
			    	   googlePlay.showSavedGamesUI();
			    	 }   
		    		
		      	}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
				{
					return true;
				}
		     });	
	}
	
	private void showAchievementsButton() 
	{
	
		if(showAchievementsButton!=null) return;
		
		float width = buttonWidth;
		
			showAchievementsButton = new Image(Assets.getTextureRegion("gui","achievements_on"));
			showAchievementsButton.setSize(width,width);
			
			HUD.instance.addActor(showAchievementsButton);
			
			// Two button widths left of the centre, mirroring the leaderboard button one width
			// right of it.
			showAchievementsButton.setPosition(dialogSize.x/2-width-width, dialogPosition.y + width/3 );
				
			showAchievementsButton.addListener(new ClickListener()
		     {
		      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
		      	{
		    		  INetwork network = Main.gameProject.getNetwork();
			    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
			          
			    	  if(network!=null)
			    	  if(network.hasConnection())	
			    	  if(googlePlay!=null)
			    	  if(googlePlay.isStarted())
			    	  if(googlePlay.isSignedIn())
			    	  {
			    	   googlePlay.showAchievements();
			    	 }   
		    		
		      	}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
				{
					return true;
				}
		     });	
	}

	/**
	 * Debug-only button, shown by setVisible only when BubblesManager.debug is set.
	 */
	private void randomAchievementButton() 
	{
		
		if(randomAchievementButton!=null) return;
		
		randomAchievementButton = new Image(Assets.getTextureRegion("gui","random"));
		randomAchievementButton.setSize(buttonWidth,buttonWidth);
			
		HUD.instance.addActor(randomAchievementButton);
			
		randomAchievementButton.setPosition(buttonWidth, dialogPosition.y + buttonWidth*5f);
				
		randomAchievementButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  
	    	  // Unlocks just the first locked achievement in list order; with none locked the tap
	    	  // does nothing.
	    	  for(Achievement achievement : Achievement.achievements)
	    	  if(achievement.locked)
	    	  {	
	    		  achievement.unlock(); 
	    		  break;
	    	  }  
	    			  
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });	
	}
	
	
	
	/**
	 * Debug-only full progress wipe. Progress is cleared in order: level state, counters, saved
	 * game, achievements, then Levels.init(true) and a save; after that the current position is
	 * reset to episode 1, level 1 and progress is reloaded.
	 */
	private void resetButton() 
	{
		
		if(resetButton!=null) return;
		
		resetButton = new Image(Assets.getTextureRegion("gui","delete"));
		resetButton.setSize(buttonWidth,buttonWidth);
			
		HUD.instance.addActor(resetButton);
			
		resetButton.setPosition(buttonWidth, dialogPosition.y + buttonWidth*3f);
				
		resetButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  BubblesGame.reset = true;
	    	  
	    	  System.out.println( "reset start" );
	    	  
	    	  setVisible(false);
	    	  
	    	  LevelState.delete();
	    	  
	    	  BubblesLevel.shootedCounter = 0;
	    	  
	    	  BubblesManager.playerItem.bubblesCount = 0;
	    	  BubblesManager.playerItem.starsCount = 0;
	    	  
	    	  SavedGame.delete();
	    	  
	    	  Achievement.reset();
	    		 
	    	  Levels.init(true);
	    	  GameInventory.instance.save(true,null,true);
	    	  
	    	  IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
	    	  
	    	  // Pauses the thread handling the touch for 2000 ms before the reload; an interrupt
	    	  // just ends the pause early.
	    	  try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
	    	 
	    	  BubblesLevel.episodeID = BubblesLevel.levelID = 1;
	    	  
	    	  // Reload source depends on the platform: Google Play's loadGame when that interface
	    	  // exists, otherwise local progress.
	    	  if(googlePlay!=null)
	    	  {  
	    	   googlePlay.loadGame();
	    	  }  
	    	  else
	    	  {   
	    	   GameInventory.instance.loadProgress(null, false);
	    	  }   
	    	  
	    	  System.out.println( "reset end" );
	    		  
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });	
	}
	
	/**
	 * Small restart button at the top left, shown for PAUSE and COMPLETED.
	 */
	private void restartLevelButton() 
	{
    	if(restartLevelButton!=null) return;
		
    	restartLevelButton = new Image(Assets.getTextureRegion("gui","restart"));
    	restartLevelButton.setSize(buttonWidth,buttonWidth);
    	
		HUD.instance.addActor(restartLevelButton);
		
		restartLevelButton.setPosition(buttonWidth/2f, dialogPosition.y + dialogSize.y - buttonWidth*1.25f);
		
		restartLevelButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  
	    	  if(BubblesGame.lockUI) return;
	    	  
	    	  setVisible(false);
	    	  
	    	  // Loads ads first when an ad interface exists, then discards the saved level state
	    	  // so the restart begins from a fresh board.
	    	  if(Main.gameProject.getAds()!=null) Main.loadAds();
	    	  LevelState.delete();
	    	  BubblesLevel.instance.restart();
				
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
	}
	
	/**
	 * Level-number text drawn over levelIDImage; act positions it and sets its text every frame
	 * while visible.
	 */
	private void levelIDLabel() 
	{
		if(levelIDLabel!=null) return;
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = BubblesManager.getFont();
		style.fontColor = new Color(Color.YELLOW);
		
		levelIDLabel = new Label("", style);
		
		levelIDLabel.setSize(0,0);
		levelIDLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALL));
		
		HUD.instance.addActor(levelIDLabel);
	}
	
	/**
	 * Badge background at the top right, at the same x as the episodes button at the bottom.
	 */
	private void levelIDImage() 
	{
		
		if(levelIDImage!=null) return;
		
		levelIDImage = new Image(Assets.getTextureRegion("gui","button_bg15"));
		levelIDImage.setSize(buttonWidth,buttonWidth);
		levelIDImage.setPosition(buttonWidth*6.5f, dialogPosition.y + dialogSize.y - buttonWidth*1.2f );
		
		HUD.instance.addActor(levelIDImage);
		
	}
	
	/**
	 * Leaves the level for the episodes list, hiding the boosters.
	 */
	private void episodesListButton() 
	{
    	
		if(episodesListButton!=null) return;
		
		episodesListButton = new Image(Assets.getTextureRegion("gui","episodes"));
		episodesListButton.setSize(buttonWidth,buttonWidth);
		
		episodesListButton.setPosition(buttonWidth*6.5f, dialogPosition.y+buttonWidth/3f );
			
		HUD.instance.addActor(episodesListButton);
		
		episodesListButton.addListener(new ClickListener()
	     {
	      public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
	    	  if(BubblesGame.lockUI) return;
	    	  
	    	  setVisible(false);
	    	  
    		  // Ads are loaded here only when the level was completed, so leaving a paused level
    		  // skips them.
    		  if(Main.gameProject.getAds()!=null) if(BubblesGameBoard.gameBoard.levelCompleted) Main.loadAds();
    		  
	    	  BubblesLevel.instance.episodeLevel  = true;
	    	  HUD.instance.episodesList.setVisible(true);
	    	  HUD.instance.gameControls.setVisibleBoosters(false);
				
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
	}
	
	
	/**
	 * Both points labels get their own LabelStyle and Color instance so later fontColor changes in
	 * draw stay local to one label; the "+1" text is only a placeholder.
	 */
	private void pointsLabel2()
	{
		if(pointsLabel2!=null) return;
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = BubblesManager.getFont();
		style.fontColor = new Color(Color.ORANGE);
		
		pointsLabel2 = new Label("+"+1, style);
		
		pointsLabelSize2.set(starSize*0.75f,starSize*0.75f);
		pointsLabel2.setSize(pointsLabelSize2.x,pointsLabelSize2.y);
	
		pointsLabel2.setPosition(dialogPosition.x + dialogSize.x/2 - pointsLabel2.getPrefWidth()/2, dialogPosition.y + pointsLabel2.getPrefHeight());
		pointsLabel2.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.NORMAL));	
		
		HUD.instance.addActor(pointsLabel2);
	}
	
	private void pointsLabel()
	{
		if(pointsLabel!=null) return;
		
		Label.LabelStyle style = new Label.LabelStyle();
		style.font = BubblesManager.getFont();
		style.fontColor = new Color(Color.YELLOW);
		
		pointsLabel = new Label("+"+1, style);
		
		pointsLabelSize.set(starSize*0.75f,starSize*0.75f);
		pointsLabel.setSize(pointsLabelSize.x,pointsLabelSize.y);
	
		pointsLabel.setPosition(dialogPosition.x + dialogSize.x/2 - pointsLabel.getPrefWidth()/2, dialogPosition.y );
		pointsLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.NORMAL));	
		
		HUD.instance.addActor(pointsLabel);
	}
	
	
	
	/**
	 * Centre button for COMPLETED; it uses the resume texture but advances through nextLevel.
	 */
	private void nextLevelButton() 
	{
		
    	if(nextLevelButton!=null) return;
		
    	nextLevelButton = new Image(Assets.getTextureRegion("gui","resume"));
    	nextLevelButton.setSize(mediumButtonWidth,mediumButtonWidth);
    	nextLevelButton.setPosition(0, 0);
    	
    	HUD.instance.addActor(nextLevelButton);
		
    	nextLevelButton.setPosition(dialogPosition.x+dialogSize.x/2 - mediumButtonWidth/2, dialogPosition.y+dialogSize.y / 2 - mediumButtonWidth/3);
		
    	nextLevelButton.addListener(new ClickListener()
	    {
	      
			public void touchUp(final InputEvent event, final float x, final float y, final int pointer, final int button)
	      	{
				if(BubblesGame.lockUI) return;
				
				nextLevel();
	      	}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) 
			{
				return true;
			}
	     });
		
	}
	
	/**
	 * Also public for callers outside the dialog; hides the dialog and clears the HUD points
	 * before loading ads and advancing.
	 */
	public void nextLevel()
	{
		setVisible(false);
		
		IAds ads = Main.gameProject.getAds();
		HUD.instance.gameControls.clearPoints();
		
		if(ads!=null)
		Main.loadAds();
		
		BubblesLevel.instance.nextLevel();
	}
	
	/**
	 * Keeps the current type so scene2d or listener calls to setVisible(false) do not change the
	 * mode.
	 */
	@Override
	public void setVisible(boolean visible) 
	{
	  setVisible(visible,type);
	}
	
	/**
	 * Hides every type-specific widget first and then shows the ones for the requested type, so
	 * switching between types never leaves a stale button behind.
	 */
	public void setVisible(boolean visible, Type type) 
	{
	    super.setVisible(visible);
			
		this.type = type;
		
		starsTimer.reset();
		
		restartLevelButton.setVisible(false);
		resumeLevelButton.setVisible(false);
		episodesListButton.setVisible(false);
		bigRestartLevelButton.setVisible(false);
		nextLevelButton.setVisible(false);
		pointsLabel.setVisible(false);
		
		starsButton.setVisible(false);
		
		// Both sound buttons and both Google Play buttons are set together here; the visible block
		// below and refreshGooglePlayButton then pick one of each pair.
		soundButton.setVisible(visible);
		soundButtonOn.setVisible(visible);
		noAds.setVisible(visible);
		googlePlayButton.setVisible(visible);
		googlePlayOnButton.setVisible(visible);
		levelIDLabel.setVisible(visible);
		
		pointsLabel2.setVisible(false);
		
		star1.setVisible(false);
		star2.setVisible(false);
		star3.setVisible(false);
		
		showAchievementsButton.setVisible(false);
		showLeaderboardButton.setVisible(false);
		showSavesButton.setVisible(false);
		
		
		levelIDImage.setVisible(visible);
		randomAchievementButton.setVisible(false);
		resetButton.setVisible(false);
		
		// Reset and random-achievement buttons are shown only in debug builds.
		if(BubblesManager.debug)
		{
		resetButton.setVisible(visible);
		randomAchievementButton.setVisible(visible);
		}
		
		highScoreLabel.register();
		currentScoreLabel.register();
		
		if(InputController.instance!=null)
		{		
			// Places the high-score readout just below the big centre button (452 HUD units with
			// the 800x1280 example), converted into world space like the score label in draw;
			// skipped while there is no InputController yet.
			float y = dialogPosition.y+dialogSize.y/2 - bigButtonWidth/2 - buttonWidth/2; 
			
			tmpV2.set(dialogPosition.x + dialogSize.x/2 , Gdx.graphics.getHeight()-y);
			tmpV3.set(tmpV2.x,tmpV2.y,0);
			tmpV3.set(InputController.instance.camera.unproject(tmpV3));
	    	highScoreLabel.position.set(tmpV3.x,tmpV3.y);
		}	
		
		// The current-score readout stays hidden unless the COMPLETED branch below reveals it.
		highScoreLabel.hide = !visible;
		currentScoreLabel.hide = true;
		
		bg = bgMenu;
		
		if(type.equals(Type.PAUSE))
		{
		 restartLevelButton.setVisible(visible);
    	 resumeLevelButton.setVisible(visible);
    	 episodesListButton.setVisible(visible);
 		 
 		 // PAUSE and COMPLETED both show the game controls in COMPLETED mode.
 		 HUD.instance.gameControls.setVisible(true,GameControls.Mode.COMPLETED);
		}	

		if(type.equals(Type.COMPLETED))
		{
		 restartLevelButton.setVisible(visible);
    	 nextLevelButton.setVisible(visible);
    	 episodesListButton.setVisible(visible);
    	 pointsLabel.setVisible(visible);
    	 currentScoreLabel.hide = !visible;
    	 
    	 starsButton.setVisible(visible);
    	 
 		 HUD.instance.gameControls.setVisible(true,GameControls.Mode.COMPLETED);
		}	
    	
	    if(visible)
	    {
	    if(BubblesManager.playerItem.sounds)
	    {
	      soundButtonOn.setVisible(true);
		  soundButton.setVisible(false);
	    }
	    else
	    {
	      soundButtonOn.setVisible(false);
		  soundButton.setVisible(true);
	    }
	    
	    noAds.setVisible(Main.gameProject.getBilling()!=null && !BubblesManager.playerItem.noAds);
	    
	    refreshGooglePlayButton();
	    }
	   
	    Renderer.renderer.disabled = false;
	    
	    showStars = 0;
	    
	   	// Restarting the count at zero toward the level's current score makes draw replay the
	   	// count-up on every showing.
	   	currentPoints = 0; 
	   	
	   	if(BubblesLevel.instance!=null)
	   		targetPoints = BubblesLevel.score;
	 
        
        if(visible)
        if(Renderer.renderer!=null)
            Renderer.renderer.processGameObjects(true);
	}
	
	boolean enabledGooglePlay = false;
	
	/**
	 * Sets visibility of the two Google Play toggle buttons and the achievements, leaderboard and
	 * saves buttons from the current sign-in state.
	 */
	public void refreshGooglePlayButton()
    {
		// With Google Play features disabled all five buttons are hidden, whatever act or
		// setVisible set before.
		if(!enabledGooglePlay)
		{
			showAchievementsButton.setVisible(false);
			showLeaderboardButton.setVisible(false);
			showSavesButton.setVisible(false);
			
			googlePlayButton.setVisible(false);
			googlePlayOnButton.setVisible(false);
			
			return;
		}
		
		
		
    	INetwork network = Main.gameProject.getNetwork();
    	IGooglePlay googlePlay = Main.gameProject.getGooglePlay();
          
    	boolean signedIn = false;
    	
    	// Signed in means connection up and Google Play present, started and signed in; any failed
    	// check leaves it false.
    	if(network!=null)
    	if(network.hasConnection())	
    	if(googlePlay!=null)
    	if(googlePlay.isStarted())
    	if(googlePlay.isSignedIn())
    	{
	
    	   signedIn = true;
    	}	
    	
    	  showAchievementsButton.setVisible(false);
    	  showLeaderboardButton.setVisible(false);
    	  showSavesButton.setVisible(false);
    	
    	// With no Google Play interface the sign-in button still shows; with one present but not
    	// signed in (including no connection) the same happens; only when signed in do the
    	// sign-out, achievements and leaderboard buttons show, while the saves button stays hidden
    	// in every case.
    	if(googlePlay==null)
    	{
    		googlePlayButton.setVisible(true);
			googlePlayOnButton.setVisible(false);
    	}	
    	else
       	if(signedIn)
    	{
      	  googlePlayButton.setVisible(false);
		  googlePlayOnButton.setVisible(true);
		  
		  showAchievementsButton.setVisible(true);
    	  showLeaderboardButton.setVisible(true);
		  
    	}  
       else
    	{  
    	  googlePlayButton.setVisible(true);
		  googlePlayOnButton.setVisible(false);
    	}
     }
	
}
