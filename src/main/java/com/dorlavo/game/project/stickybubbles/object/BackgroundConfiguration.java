/*
 * Holds a fixed table of background themes, each with particle texture names, background texture
 * names and a mode number, and resolves a level's configuration to one of them. init() fills the
 * static list once, in order, so each theme's ID is its position in the list, and only then calls
 * LevelBackgroundConfiguration.init(). The static getters index the list by configurationID and
 * the texture names by bgID, so an out-of-range ID throws IndexOutOfBoundsException.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dorlavo.game.core.base.Assets;

import java.util.ArrayList;
import java.util.List;

class BackgroundConfiguration {
    /**
     * Shared by all callers; the index is the configurationID that level configurations use, so
     * inserting or reordering entries changes which theme each level gets.
     */
    public static List<BackgroundConfiguration> backgroundConfigurations = new ArrayList<>();
    List<String> particleTextureNames = new ArrayList<>();
    List<String> textureNames = new ArrayList<>();
    int mode = 0;

    public static TextureRegion getTextureRegion(LevelBackgroundConfiguration levelBackgroundConfiguration) {
        // bgID picks one of the theme's texture names, looked up in the gui atlas; theme 0 has 5
        // names, so bgID must be 0 to 4 there.
        return Assets.getTextureRegion("gui", backgroundConfigurations.get(levelBackgroundConfiguration.configurationID).textureNames.get(levelBackgroundConfiguration.bgID));
    }

    public static List<String> getParticleNames(LevelBackgroundConfiguration levelBackgroundConfiguration) {
        // Returns the stored list itself; Background turns each name into a gui region named
        // "particle_" + name and caches the regions.
        return backgroundConfigurations.get(levelBackgroundConfiguration.configurationID).particleTextureNames;
    }

    public static int getMode(LevelBackgroundConfiguration levelBackgroundConfiguration) {
        // Mode numbers are not unique to a theme; several themes set the same value in init().
        return backgroundConfigurations.get(levelBackgroundConfiguration.configurationID).mode;
    }

    public void addParticleTextureName(String name) {
        particleTextureNames.add(name);
    }

    public void addTextureName(String name) {
        textureNames.add(name);
    }

    public static void init() {
        // The guard makes every call after the first do nothing, such as the one in each
        // Background constructor.
        if (!backgroundConfigurations.isEmpty()) return;
        BackgroundConfiguration conf;

        // 0 - leaves
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("leaf1");
        conf.addParticleTextureName("leaf2");
        conf.addParticleTextureName("leaf3");
        conf.addParticleTextureName("clover1");
        conf.addParticleTextureName("clover2");
        conf.addParticleTextureName("clover3");
        conf.addParticleTextureName("circle1");
        conf.addTextureName("bg1");
        conf.addTextureName("bg6");
        conf.addTextureName("bg13");
        conf.addTextureName("bg14");
        conf.addTextureName("bg25");
        conf.mode = 0;
        // The first add gets ID 0 and each later add takes the next index, ending at 8.
        backgroundConfigurations.add(conf);

        // 1 - hearts
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("heart1");
        conf.addParticleTextureName("heart2");
        conf.addParticleTextureName("heart3");
        conf.addParticleTextureName("roseleaf1");
        conf.addParticleTextureName("roseleaf2");
        conf.addParticleTextureName("roseleaf3");
        conf.addParticleTextureName("roseleaf4");
        conf.addTextureName("bg2");
        conf.addTextureName("bg7");
        conf.addTextureName("bg10");
        conf.addTextureName("bg21");
        conf.addTextureName("bg23");
        conf.addTextureName("bg24");
        conf.addTextureName("bg27");
        conf.mode = 1;
        backgroundConfigurations.add(conf);

        // 2 - rain
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("drop2");
        conf.addTextureName("bg19");
        conf.addTextureName("bg22");
        // The order of adds sets each bgID, so bg12 here has index 2 after bg22.
        conf.addTextureName("bg12");
        conf.mode = 2;
        backgroundConfigurations.add(conf);

        // 3
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("tcircle3");
        conf.addParticleTextureName("tcircle4");
        conf.addTextureName("bg3");
        conf.addTextureName("bg8");
        conf.addTextureName("bg11");
        conf.addTextureName("bg16");
        conf.addTextureName("bg15");
        conf.addTextureName("bg26");
        // Themes 3, 4 and 5 all use mode 5, and themes 1, 6 and 8 use mode 1.
        conf.mode = 5;
        backgroundConfigurations.add(conf);

        // 4
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("tcircle1");
        conf.addParticleTextureName("tcircle4");
        // Texture names can repeat across themes; bg3, bg8, bg16 and bg26 also appear in theme 3.
        conf.addTextureName("bg3");
        conf.addTextureName("bg8");
        conf.addTextureName("bg9");
        conf.addTextureName("bg16");
        conf.addTextureName("bg22");
        conf.addTextureName("bg20");
        conf.addTextureName("bg26");
        conf.mode = 5;
        backgroundConfigurations.add(conf);

        // 5 - shapes
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("atom1");
        conf.addParticleTextureName("atom2");
        conf.addParticleTextureName("romb1");
        conf.addParticleTextureName("romb2");
        conf.addParticleTextureName("romb3");
        conf.addParticleTextureName("star1");
        conf.addParticleTextureName("star2");
        conf.addParticleTextureName("virus1");
        conf.addParticleTextureName("circle1");
        conf.addParticleTextureName("circle2");
        conf.addParticleTextureName("circle3");
        conf.addTextureName("bg4");
        conf.addTextureName("bg5");
        conf.addTextureName("bg6");
        conf.addTextureName("bg17");
        conf.addTextureName("bg18");
        conf.addTextureName("bg22");
        conf.addTextureName("bg28");
        conf.addTextureName("bg3");
        conf.mode = 5;
        backgroundConfigurations.add(conf);

        // 6 - snowflakes
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("snowflake1");
        conf.addParticleTextureName("snowflake3");
        conf.addTextureName("bg3");
        conf.addTextureName("bg8");
        conf.addTextureName("bg9");
        conf.addTextureName("bg16");
        conf.addTextureName("bg17");
        conf.addTextureName("bg19");
        conf.addTextureName("bg26");
        conf.mode = 1;
        backgroundConfigurations.add(conf);

        // 7
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("tcircle1");
        conf.addParticleTextureName("tcircle4");
        conf.addTextureName("bg19");
        conf.addTextureName("bg15");
        conf.addTextureName("bg22");
        conf.mode = 6;
        backgroundConfigurations.add(conf);

        // 8
        conf = new BackgroundConfiguration();
        conf.addParticleTextureName("tcircle1");
        conf.addParticleTextureName("tcircle4");
        conf.addTextureName("bg8");
        conf.addTextureName("bg5");
        conf.mode = 1;
        backgroundConfigurations.add(conf);


        // Runs after all nine themes are added.
        LevelBackgroundConfiguration.init();

    }
}
