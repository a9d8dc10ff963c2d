/*
 * Sets up and runs the 2D game. init creates the physics world and the renderer, and each update
 * steps physics once and then renders. Any exception thrown while rendering is printed instead of
 * reaching the caller. Most other overrides store or return platform services supplied from
 * outside. Two static helpers keep a Google Play auto-login flag in libGDX preferences.
 */
package com.dorlavo.game.core2D.projects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.dorlavo.game.core.base.IGameProject;
import com.dorlavo.game.core.base.IInventory;
import com.dorlavo.game.core.base.INetwork;
import com.dorlavo.game.core.base.ads.IAds;
import com.dorlavo.game.core.base.billing.IBilling;
import com.dorlavo.game.core.base.googleplay.IGooglePlay;
import com.dorlavo.game.core.ui.IGameScreens;
import com.dorlavo.game.core2D.physics.PhysicsBox2D;
import com.dorlavo.game.core2D.renderer.Renderer;

public class GameProject2D implements IGameProject {
    Renderer renderer;
    INetwork network;
    private PhysicsBox2D physicsBox2D;
    IBilling billing;
    IInventory inventory;
    IAds ads;
    IGooglePlay googlePlay;

    @Override
    public void init() {
        // Must run before update, topRenderer or PhysicsBox2D's static methods, because the
        // constructor builds the static world they use.
        physicsBox2D = new PhysicsBox2D();
        renderer = new Renderer();
    }

    @Override
    public void restart() {

    }

    @Override
    public void update() {
        // Physics steps before rendering, so each frame draws positions after this step. No step
        // happens while the level is stopped, but rendering still runs.
        PhysicsBox2D.update();
        try {
            renderer.render();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void loadLevel() {

    }

    @Override
    public void setBilling(IBilling billing) {
        this.billing = billing;
    }

    @Override
    public IBilling getBilling() {
        return billing;
    }

    @Override
    public IInventory getInventory() {
        return inventory;
    }

    @Override
    public void setInventory(IInventory inventory) {
        this.inventory = inventory;
    }

    @Override
    public IAds getAds() {
        return ads;
    }

    @Override
    public void setAds(IAds ads) {
        this.ads = ads;
    }

    @Override
    public IGooglePlay getGooglePlay() {
        return googlePlay;
    }

    @Override
    public void setGooglePlay(IGooglePlay googlePlay) {
        this.googlePlay = googlePlay;
    }


    @Override
    public void topRenderer() {
        renderer.drawTopLayer();
    }

    @Override
    public void setNetwork(INetwork network) {
        this.network = network;
    }

    @Override
    public INetwork getNetwork() {
        return network;
    }
    public static void setGooglePlayAutoLogin(boolean b) {
        // Both helpers read and write the preferences store named "preferences".
        Preferences preferences = Gdx.app.getPreferences("preferences");
        if (preferences == null) {
            return;
        }
        preferences.putBoolean("GooglePlayAutoLogin", b);
        // flush writes the change to storage; without it the new value may be lost when the app
        // closes.
        preferences.flush();
    }

    public static boolean getGooglePlayAutoLogin() {
        Preferences preferences = Gdx.app.getPreferences("preferences");
        if (preferences == null) {
            return false;
        }
        // Returns false when the flag was never written.
        return preferences.getBoolean("GooglePlayAutoLogin", false);
    }

    @Override
    public void postRender() {
        // Uses the static Renderer.renderer rather than the field set in init, and does nothing
        // while that is null.
        if (Renderer.renderer != null)
            Renderer.renderer.postRender();
    }

    @Override
    public void clear() {

    }

    @Override
    public IGameScreens getGameScreens() {
        return null;
    }
}
