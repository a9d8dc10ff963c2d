/*
 * Builds and lays out the in-level heads-up widgets of a bubble game: a menu button, the score
 * with its background and coin badge, the spree, cost and bonus counters, and three booster
 * controls. All of them are added straight to the shared HUD stage next to this actor. The
 * constructor creates each widget once and then hides everything. setVisible(visible, mode)
 * decides which widgets show for a mode and resets the camera zoom. On each tick the timer allows,
 * act repositions the score widgets from the static BubblesLevel counters. A booster ButtonGroup
 * lets at most one booster be checked at a time.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.core2D.renderer.Renderer;
import com.dorlavo.game.project.stickybubbles.input.InputController;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.GameTimer;
import com.dorlavo.game.project.stickybubbles.logic.LevelState;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;

import java.util.ArrayList;
import java.util.List;

public class GameControls extends Actor  {

    /**
     * Display states passed to setVisible; the mode last given is kept in the mode field.
     */
    public enum Mode{
        PLAY,
        MENU,
        ADD,
        COMPLETED
    }
    /**
     * Overwritten on every setVisible call, and the one-argument form always resets it to PLAY.
     */
    public Mode mode = Mode.PLAY;

    Image menuButton,addCoinsButton,starsBG;
    Image bonusButton,costButton,spreeButton;
    public Label coinsLabel,spreeLabel,costLabel,bonusLabel;
    /**
     * Starts at 50; in this class only clearPoints changes it, setting it to 0 together with
     * targetPoints.
     */
    public Integer currentPoints = 50;
    public int targetPoints = 0;
    /**
     * Scratch vectors reused by the constructor and act, so the layout allocates no new vectors on
     * each tick.
     */
    Vector2 tmpV= new Vector2(), tmpV2= new Vector2();
    Vector3 tmpV3= new Vector3();
    public ButtonGroup<GameButton> boosterGroup = new ButtonGroup<GameButton>();
    public List<BoosterControl> boosterControls = new ArrayList<BoosterControl>();
    Vector2 labelSize = new Vector2();
    /**
     * Gates the booster updates and the layout in act: nothing after super.act runs on a tick
     * where it has not elapsed.
     */
    GameTimer actTimer = new GameTimer(200);
    /**
     * -1 means the width of the text "10" has not been measured yet; act measures it once and
     * keeps it as the base width of the score background.
     */
    float coinDX = -1;
    /**
     * A tenth of the HUD width, cast to int; for a 720-wide HUD it is 72, the side of the menu
     * button and the base for the other button sizes and the booster spacing.
     */
    private final int buttonWidth;

    BoosterControl boosterWrecker;
    BoosterControl boosterBomb;
    BoosterControl boosterColor;

    public GameControls(){
        // HUD.instance must already be assigned, which the HUD constructor does before it creates
        // this object.
        HUD.instance.addActor(this);

        buttonWidth  = (int) (HUD.instance.getWidth() / 10);
        // starsBG is built before coinsLabel because coinsLabel takes its y from starsBG.
        starsBG();
        menuButton();
        addCoinsButton();
        bonusButton();
        spreeButton();
        costButton();
        coinsLabel();
        spreeLabel();
        costLabel();
        bonusLabel();

        // The three boosters sit in a row right of the HUD centre, 1.1 button widths apart and
        // half a button width above the bottom; with hudWidth 720 and buttonWidth 72, the wrecker
        // lands at x 439.2, y 36.
        boosterWrecker = new BoosterControl(Bubble.Type.BOOSTER_WRECKER,
                tmpV.set(HUD.hudWidth / 2f + buttonWidth * 1.1f, buttonWidth * 0.5f));
        boosterControls.add(boosterWrecker);

        boosterBomb = new BoosterControl(Bubble.Type.BOOSTER_BOMB,
                tmpV.set(HUD.hudWidth / 2f + buttonWidth * 2.2f, buttonWidth * 0.5f));
        boosterControls.add(boosterBomb);

        boosterColor = new BoosterControl(Bubble.Type.BOOSTER_COLORS,
                tmpV.set(HUD.hudWidth / 2f + buttonWidth * 3.3f, buttonWidth * 0.5f));
        boosterControls.add(boosterColor);

        // Only boosters that have a button join the group, and only those are hidden here.
        for(BoosterControl booster:boosterControls){
            if(booster.boosterButton!= null) {
                boosterGroup.add(booster.boosterButton);
                booster.setVisible(false);
            }
        }
        // With at most one and at least zero checked, checking a booster unchecks the previous
        // one, and no booster has to stay selected.
        boosterGroup.setMaxCheckCount(1);
        boosterGroup.setMinCheckCount(0);
        boosterGroup.uncheckAll();
        // Goes through the override, so construction ends hidden and in PLAY mode.
        setVisible(false);
    }

    public void setVisibleBoosters(boolean visible){
        boosterWrecker.setVisible(visible);
        boosterColor.setVisible(visible);
        boosterBomb.setVisible(visible);
    }

    /**
     * Routes every plain visibility change through the two-argument form with PLAY, so callers
     * such as the menu button also reset the mode.
     */
    @Override
    public void setVisible(boolean visible) {
        setVisible(visible,Mode.PLAY);
    }

    public void setVisible(boolean visible, Mode mode) {
        // Each call drops any booster selection, whether it shows or hides the controls.
        if(boosterGroup != null) boosterGroup.uncheckAll();
        this.mode = mode;
        // With no level loaded the controls stay hidden, whatever the caller asked.
        if(BubblesLevel.instance == null) visible = false;
        menuButton.setVisible(visible);
        // Every widget except the menu button starts hidden, and the mode branch then turns some
        // of them back on.
        addCoinsButton.setVisible(false);
        coinsLabel.setVisible(false);
        spreeLabel.setVisible(false);
        costLabel.setVisible(false);
        spreeButton.setVisible(false);
        starsBG.setVisible(false);
        bonusLabel.setVisible(false);
        bonusButton.setVisible(false);
        if(visible){
            if(mode.equals(Mode.MENU)){
                spreeLabel.setVisible(true);
                costLabel.setVisible(true);
                bonusLabel.setVisible(true);
                bonusButton.setVisible(false);
                spreeButton.setVisible(false);
                costButton.setVisible(false);
            }else if(mode.equals(Mode.PLAY)){
                spreeLabel.setVisible(false);
                costLabel.setVisible(false);
                spreeButton.setVisible(false);
                costButton.setVisible(false);
                bonusLabel.setVisible(false);
                bonusButton.setVisible(false);
            }else if(mode.equals(Mode.COMPLETED)){
                menuButton.setVisible(false);
                addCoinsButton.setVisible(true);
                coinsLabel.setVisible(true);
                starsBG.setVisible(true);
            }
        }

        // Showing the controls snaps the renderer back to the level zoom with no easing, because
        // the camera zoom is set equal to the target directly.
        if(visible) {
            Renderer.defaultZoom = Renderer.levelZoom;
            Renderer.renderer.targetZoom = Renderer.defaultZoom;
            Renderer.camera.zoom = Renderer.renderer.targetZoom;
        }

        // This block and its else branch run last, so they decide the score, spree, cost and bonus
        // widgets and override what the mode branch set for them; for example, in COMPLETED mode
        // on an episode level the coin badge still ends up hidden.
        if (BubblesLevel.instance != null &&  BubblesLevel.instance.levelData != null && !BubblesLevel.instance.episodeLevel && visible) {
            addCoinsButton.setVisible(true);
            coinsLabel.setVisible(true);
            coinsLabel.setText(String.valueOf(BubblesLevel.score));
            starsBG.setVisible(true);

            // A counter below 1 leaves its widgets hidden, as the reset above left them.
            if( BubblesLevel.spreeCounter >= 1 ){
                spreeLabel.setVisible(true);
                spreeButton.setVisible(true);
            }

            if( BubblesLevel.cost >= 1 ){
                costLabel.setVisible(true);
                costButton.setVisible(true);
            }

            if( BubblesLevel.bonus + BubblesLevel.maxSpree >= 1 ){
                bonusLabel.setVisible(true);
            }


        }else{
            addCoinsButton.setVisible(false);
            coinsLabel.setVisible(false);
            starsBG.setVisible(false);
            bonusLabel.setVisible(false);
            spreeLabel.setVisible(false);
            spreeButton.setVisible(false);
            costLabel.setVisible(false);
            costButton.setVisible(false);
        }
    }

    private void addCoinsButton(){
        float scale = 1.5f;
        // Each builder returns early when its widget already exists, so calling it again neither
        // rebuilds nor re-adds the widget.
        if(addCoinsButton != null) return;
        addCoinsButton = new Image(Assets.getTextureRegion("gui", "badge_price"));
        // buttonWidth / 2 is integer division done before the 1.5 scale, so a width of 72 gives 54
        // and 73 also gives 54.
        addCoinsButton.setSize(buttonWidth / 2 * scale, buttonWidth / 2 * scale);
        HUD.instance.addActor(addCoinsButton);
        addCoinsButton.clearListeners();
    }

    private void starsBG(){
        if(starsBG != null) return;
        starsBG = new Image(Assets.getTextureRegion("gui", "stars_bg"));
        HUD.instance.addActor(starsBG);
        starsBG.clearListeners();
    }
    private void menuButton(){
        if(menuButton != null) return;
        menuButton = new Image(Assets.getTextureRegion("gui", "menu"));
        menuButton.setSize(buttonWidth, buttonWidth);
        // Placed 1.2 button widths in from the top-right corner, which leaves a fifth of a button
        // width as a margin.
        menuButton.setPosition(HUD.instance.getWidth() - buttonWidth * 1.2f, HUD.instance.getHeight() - buttonWidth * 1.2f );
        HUD.instance.addActor(menuButton);
        menuButton.clearListeners();
        menuButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
            @Override
            public void clicked(InputEvent event, float x, float y) {
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setVisible(false);
                menuButton.setVisible(false);
                LevelState.save();
                HUD.instance.showPauseDialog(true);
            }
        });

    }

    private void coinsLabel(){
        if(coinsLabel != null) return;
        Label.LabelStyle style = new Label.LabelStyle();

        style.font = BubblesManager.getFont();
        style.fontColor = Color.YELLOW;
        coinsLabel = new Label("",style);
        // A quarter of the HUD width wide and a sixteenth high; act later sets its x and y again
        // on every tick.
        labelSize.set(HUD.hudWidth / 4f,HUD.hudWidth / 16f);
        coinsLabel.setSize(labelSize.x,labelSize.y);
        coinsLabel.setPosition(HUD.hudWidth / 12f,starsBG.getY());
        coinsLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALL));
        HUD.instance.addActor(coinsLabel);
    }

    private void costLabel(){
        if(costLabel != null) return;
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = BubblesManager.getFont();
        style.fontColor = Color.WHITE;
        costLabel = new Label("10",style);
        // Zero size, because act positions these labels from their preferred width; the initial
        // "10" is placeholder text that act overwrites with the live counter.
        costLabel.setSize(0,0);
        costLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALLER));
        HUD.instance.addActor(costLabel);
    }

    private void spreeButton(){
        float scale = 0.5f;
        if(spreeButton != null) return;
        spreeButton = new Image(Assets.getTextureRegion("gui", "badge_add"));
        spreeButton.setSize(buttonWidth * scale, buttonWidth * scale);
        HUD.instance.addActor(spreeButton);
        spreeButton.clearListeners();
    }

    private void costButton(){
        float scale = 0.5f;
        if(costButton != null) return;
        costButton = new Image(Assets.getTextureRegion("gui", "badge_cost"));
        costButton.setSize(buttonWidth * scale, buttonWidth * scale);
        HUD.instance.addActor(costButton);
        costButton.clearListeners();
    }

    private void spreeLabel(){
        if(spreeLabel != null) return;
        Label.LabelStyle style = new Label.LabelStyle();

        style.font = BubblesManager.getFont();
        style.fontColor = Color.WHITE;
        spreeLabel = new Label("10",style);
        spreeLabel.setSize(0,0);
        spreeLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALLER));
        HUD.instance.addActor(spreeLabel);
    }

    private void bonusLabel(){
        if(bonusLabel != null) return;
        Label.LabelStyle style = new Label.LabelStyle();

        style.font = BubblesManager.getFont();
        style.fontColor = Color.RED;
        bonusLabel = new Label("10",style);
        bonusLabel.setSize(0,0);
        bonusLabel.setFontScale(BubblesManager.getScaleFont(BubblesManager.FontSize.SMALLER));
        HUD.instance.addActor(bonusLabel);
    }

    private void bonusButton(){
        float scale = 0.6f;
        if(bonusButton != null) return;
        bonusButton = new Image(Assets.getTextureRegion("gui", "badge_price"));
        bonusButton.setSize(buttonWidth * scale, buttonWidth * scale);
        HUD.instance.addActor(bonusButton);
        bonusButton.clearListeners();
    }

    @Override
    public void act(float delta) {
        // super.act runs on every frame, so actions on this actor are not throttled; only the code
        // below waits for the timer.
        super.act(delta);
        if(!actTimer.elapsed()) return;
        for(BoosterControl booster:boosterControls) booster.update();
        // Once the level is completed and the game dialog is showing, the controls hide and no
        // layout is done.
        if(HUD.instance.gameDialog.isVisible() && BubblesGameBoard.gameBoard.levelCompleted){
            setVisible(false);
            return;
        }
        // Layout runs only when a level, its bubbles and the gun all exist and the level is not an
        // episode level; on these ticks the score widgets are forced visible whatever mode
        // setVisible chose.
        if(BubblesLevel.instance != null && BubblesLevel.instance.bubbles != null && BubbleGun.instance != null
                && !BubblesLevel.instance.episodeLevel) {

            tmpV2.set(BubbleGun.instance.position);
            tmpV3.set(tmpV2.x,tmpV2.y,0);
            tmpV3.set(InputController.instance.camera.project(tmpV3));

            if(mode.equals(Mode.PLAY) || mode.equals(Mode.ADD) || mode.equals(Mode.MENU) || mode.equals(Mode.COMPLETED)){
                tmpV2.set(BubbleGun.instance.position);
                tmpV3.set(tmpV2.x,tmpV2.y,0);
                tmpV3.add(-BubblesManager.bubbleSize,-BubblesManager.bubbleSize,0);
                tmpV3.set(InputController.instance.camera.project(tmpV3));
                tmpV3.set(tmpV2.x,tmpV2.y,0);
                tmpV3.set(InputController.instance.camera.project(tmpV3));

                int targetCoins = BubblesLevel.score;
                // measure the width of a two-digit score once, used as the base width of the score background
                if(coinDX == -1){
                    coinsLabel.setText("10");
                    coinDX = (coinsLabel.getPrefWidth());
                }
                coinsLabel.setText(String.valueOf(targetCoins));
                starsBG.setHeight(coinsLabel.getPrefHeight() * 0.8f);
                // The background width grows with the number of digits in the score: below 100 the
                // scale stays 1, and a score of 2500 takes 2.35, so the width is 2.35 times the
                // "10" width plus 1.5 coin badge widths.
                float scale = 1;
                if(targetCoins >= 1000000) scale = 4.2f;
                else if(targetCoins >= 100000) scale = 3.6f;
                else if(targetCoins >= 10000) scale = 3f;
                else if(targetCoins >= 1000) scale = 2.35f;
                else if(targetCoins >= 100) scale = 1.75f;
                starsBG.setVisible(true);

                addCoinsButton.setVisible(true);

                starsBG.setWidth(coinDX * scale + addCoinsButton.getWidth() * 1.5f);
                // With a 54-wide badge the background sits at x 40.5, y 21.6, and the badge then
                // lands at x 40.5 - 21.6 = 18.9, overlapping the left end of the background; the
                // score text starts one badge width past the background's left edge.
                starsBG.setPosition(addCoinsButton.getWidth() * 0.75f, addCoinsButton.getHeight() * 0.4f);


                coinsLabel.setX(starsBG.getX() + addCoinsButton.getWidth());
                coinsLabel.setVisible(true);
                // The background is 0.8 of the text height, so this puts the label 0.06 of its
                // text height below the background's y, and the text sits across the background.
                coinsLabel.setY(starsBG.getY() - (coinsLabel.getPrefHeight() - starsBG.getHeight()) * 0.3f);
                addCoinsButton.setY(starsBG.getHeight() * 0.4f);
                addCoinsButton.setX(starsBG.getX() - addCoinsButton.getWidth() * 0.4f);

                // Bounds of the score background, used to anchor the spree and cost badges near
                // its right end.
                float mX = HUD.instance.gameControls.starsBG.getX();
                float mY = HUD.instance.gameControls.starsBG.getY();
                float mW = HUD.instance.gameControls.starsBG.getWidth();
                float mH = HUD.instance.gameControls.starsBG.getHeight();

                if(BubblesLevel.spreeCounter >= 1){
                    spreeLabel.setText(String.valueOf(BubblesLevel.spreeCounter));
                    // The badge sits at 85% of the background width and half its height up; the
                    // number is then centred on the badge, shifted left by 45% of its own width.
                    spreeButton.setPosition( mW*0.85f + mX, mH*0.5f + mY);
                    spreeLabel.setVisible(true);
                    spreeButton.setVisible(true);
                    tmpV.set(spreeButton.getX(),spreeButton.getY());
                    tmpV.add(spreeButton.getWidth() / 2 - spreeLabel.getPrefWidth() * 0.45f,spreeButton.getHeight() / 2);
                    spreeLabel.setPosition(tmpV.x,tmpV.y);
                }else{
                    spreeLabel.setVisible(false);
                    spreeButton.setVisible(false);
                }

                if( BubblesLevel.cost >= 1 ){
                    // A cost of exactly 2 hides its badge while the gun's bubble is in flight.
                    if(  BubblesLevel.cost == 2 &&  BubbleGun.instance.bubble != null &&  BubbleGun.instance.bubble.flying){
                        costLabel.setVisible(false);
                        costButton.setVisible(false);
                    }else {
                        costLabel.setText(String.valueOf( BubblesLevel.cost));
                        // Unlike the spree badge, this y subtracts the background's y: with mY
                        // 21.6 and mH 40, the badge lands at y 8.4.
                        costButton.setPosition(mX + mW * 0.85f, -mY + mH * 0.75f);
                        costLabel.setVisible(true);
                        costButton.setVisible(true);
                        tmpV.set(costButton.getX(), costButton.getY());
                        tmpV.add(costButton.getWidth() / 2 - costLabel.getPrefWidth() * 0.45f, costButton.getHeight() / 2);
                        costLabel.setPosition(tmpV.x, tmpV.y);
                    }
                }else{
                    costLabel.setVisible(false);
                    costButton.setVisible(false);
                }

                // The bonus and maxSpree counters are shown as one sum, with the text centred on
                // the coin badge at 45% of its height; bonusButton itself stays hidden.
                if( BubblesLevel.bonus + BubblesLevel.maxSpree >= 1 ){
                    bonusButton.setVisible(false);
                    bonusLabel.setText(String.valueOf( BubblesLevel.bonus + BubblesLevel.maxSpree));
                    tmpV.set(addCoinsButton.getX(),addCoinsButton.getY());
                    tmpV.add(addCoinsButton.getWidth() / 2 - bonusLabel.getPrefWidth() * 0.5f,addCoinsButton.getHeight() *0.45f);
                    bonusLabel.setPosition(tmpV.x,tmpV.y);
                    bonusLabel.setVisible(true);
                }else{
                    bonusLabel.setVisible(false);
                    bonusButton.setVisible(false);
                }


            }
        }

        // Checked on every timed tick, even when the layout block above was skipped.
        if( BubblesGameBoard.gameBoard != null &&  BubblesGameBoard.gameBoard.levelCompleted){
            menuButton.setVisible(false);
        }
    }

    public void clearPoints(){
        targetPoints = 0;
        currentPoints = 0;
    }
}
