/*
 * Manages one HUD booster button and its shadow for a bubble type. The constructor builds both
 * actors hidden, and the button texture is named after the type in lowercase. update hides
 * everything on episode levels and shows the button only while the player holds a positive count
 * of that booster. It also slides the button along the HUD so boosters with no count leave no gap.
 * Pressing the button toggles its checked state and switches the gun between this booster and the
 * plain bubble.
 */
package com.dorlavo.game.project.stickybubbles.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.dorlavo.game.core.base.Assets;
import com.dorlavo.game.core.ui.BaseScreen;
import com.dorlavo.game.core.ui.GameButton;
import com.dorlavo.game.project.stickybubbles.level.BubblesLevel;
import com.dorlavo.game.project.stickybubbles.logic.BoosterData;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesGameBoard;
import com.dorlavo.game.project.stickybubbles.logic.bubbles.BubblesManager;
import com.dorlavo.game.project.stickybubbles.object.Bubble;
import com.dorlavo.game.project.stickybubbles.object.BubbleGun;

public class BoosterControl{
    public GameButton boosterButton;
    public Vector2 position = new Vector2();
    boolean visible = false;
    public Bubble.Type type;
    public String name;
    private int buttonWidth;
    BoosterData boosterData;

    public BoosterControl(Bubble.Type type, Vector2 position){
        this.type = type;
        this.name = type.name().toLowerCase();
        this.position.set(position);
        create();
    }

    private void create() {
        // A tenth of the HUD width sets both the button size and the slot spacing.
        buttonWidth = (int) (HUD.instance.getWidth()/10);
        boosterButton();
        setVisible(false);
    }
    Image shadowImage = null;
    private void shadowImage(float width){
        if(shadowImage!=null) return;

        // The shadow is 0.9 of the full width while the button is 0.8 or 0.85 of it, so the shadow
        // shows around the button's edge.
        width *= 0.9f;
        shadowImage = new Image(Assets.getTextureRegion("gui","shadow"));
        shadowImage.setSize(width,width);
        // It is added to the HUD before the button, so scene2d draws it underneath.
        HUD.instance.addActor(shadowImage);
        shadowImage.clearListeners();
    }

    public void update (){
        if(BubblesLevel.instance!=null && BubblesLevel.instance.episodeLevel){
            setVisible(false);
            return;
        }

        // Read on every update, so a change in count shows on the next call.
        boosterData = BubblesManager.playerItem.getBoosterData(type);

        if(boosterData == null) return;
            if(BubbleGun.instance==null) return;
            boolean visible = true;
        // PLAIN never gets a button, so this only sets the visible field: false while the gun
        // bubble flies or once the level is completed.
        if(boosterData.type.equals(Bubble.Type.PLAIN) ){
            if(BubblesLevel.instance!=null && BubbleGun.instance.bubble!=null) {
                visible = !BubbleGun.instance.bubble.flying && !BubblesGameBoard.gameBoard.levelCompleted;
                setVisible(visible);
            }
        }

        int count = boosterData.count;
        // For booster types the count alone decides whether the button and shadow show, overriding
        // any setVisible call above.
        if(count>0){
            if(boosterButton!=null) {
                boosterButton.setVisible(true);
                shadowImage.setVisible(true);
            }
        }else{
            if(boosterButton!=null) {
                boosterButton.setVisible(false);
                shadowImage.setVisible(false);
            }
        }

        // Cast to int, so a 1000-wide HUD gives 100 per slot.
        float distBetweenButton = (int) (HUD.instance.getWidth()/10);

        // Slots are measured right of HUD center in units of distBetweenButton. Colors always sits
        // at 3.55; bomb sits one slot left of it at 2.55, or moves to 3.5 when colors has no
        // count.
        if(type.equals(Bubble.Type.BOOSTER_BOMB) && count>0){
            BoosterData boosterColorsData = BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_COLORS);
            if(boosterColorsData.count==0) {
                boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 3.5f);
            }else{
                boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 2.55f);
            }

        }
        // Wrecker takes the slot after whichever of colors and bomb have a count: both give 1.55,
        // one gives 2.55 and none gives 3.5. With a 1000-wide HUD and all three held, colors is at
        // +355, bomb at +255 and wrecker at +155.
        if(type.equals(Bubble.Type.BOOSTER_WRECKER) && count>0){
            BoosterData boosterColorsData = BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_COLORS);
            BoosterData boosterBombData = BubblesManager.playerItem.getBoosterData(Bubble.Type.BOOSTER_BOMB);

            if(boosterBombData.count==0)
            {
                if(boosterColorsData.count==0){
                    boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 3.5f);
                }else{
                    boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 2.55f);
                }
            }else{
                if(boosterColorsData.count==0){
                    if(boosterBombData.count==0){
                        boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 3.5f);
                    }else{
                        boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 2.55f);
                    }
                }else{
                    boosterButton.setX( HUD.hudWidth/2f + distBetweenButton * 1.55f);
                }
            }


        }
        if(type.equals(Bubble.Type.BOOSTER_COLORS) && count>0){
            boosterButton.setX( HUD.hudWidth/2f + distBetweenButton*3.55f);
        }

        if(shadowImage!=null){
            // Centers the shadow on the button; the button's width is also used for the vertical
            // offset, which treats the button as square.
            shadowImage.setX(boosterButton.getX() + boosterButton.getWidth()/2f - shadowImage.getWidth()/2f);
            shadowImage.setY(boosterButton.getY() + boosterButton.getWidth()/2f - shadowImage.getWidth()/2f);
        }
    }

    public void setPosition(Vector2 position){
        this.position.set(position);
        if(boosterButton!=null){
            boosterButton.setPosition(position.x, position.y);

        }
        if(shadowImage!=null){
            // The shadow goes to the button's corner here, not to its center; the next update
            // centers it again.
            shadowImage.setPosition(boosterButton.getX(), boosterButton.getY());
        }
    }

    public void setVisible(boolean visible){
        this.visible = visible;
        if(boosterButton!=null){
            boosterButton.setVisible(visible);
            shadowImage.setVisible(visible);
        }
    }

    private void boosterButton(){
        // No button is made for PLAIN, for a null name, or when one already exists.
        if(name==null ||  boosterButton!=null || type.equals(Bubble.Type.PLAIN)) return;
        float width = buttonWidth;


        shadowImage(width);

        if(type.equals(Bubble.Type.BOOSTER_COLORS)){
            width*=0.8f;
        }
        else if(type.equals(Bubble.Type.PLAIN)){

        }
        else{
            width*=0.85f;
        }
        boosterButton = BaseScreen.createGameButton("gui",name,width, width, position.x, position.y);
        HUD.instance.addActor(boosterButton);
        // Removes every listener the button had, so only the listener added below reacts to
        // touches.
        boosterButton.clearListeners();

        boosterButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent ev, float x, float y, int pointer, int button) {
                // While a dialog is open the press is refused and unchecked; returning false means
                // this listener gets no touchUp for that touch.
                if(HUD.instance.gameDialog.isVisible()){
                    boosterButton.setChecked(false);
                    return false;
                }
                // touchDown flips the checked state, and touchUp then acts on it.
                boosterButton.setChecked(!boosterButton.isChecked());
                return true;
            }

            @Override
            public void touchUp(InputEvent ev,float x,float y,int pointer,int button) {

                if(HUD.instance.gameDialog.isVisible()){
                    boosterButton.setChecked(false);
                    return;
                }
                // Checked selects this booster for the gun; unchecked puts the plain bubble back.
                if(boosterButton.isChecked()) {
                    BubbleGun.instance.bubbleChange(type);
                }else{
                    BubbleGun.instance.bubbleChange(Bubble.Type.PLAIN);
                }

            }

            @Override
            public void clicked(InputEvent ev, float x, float y) {
            }
        });
    }

}
