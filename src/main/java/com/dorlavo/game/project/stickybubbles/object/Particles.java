/*
 * Keeps a pool of reusable Particle objects for effects. getFreeParticle hands out the first
 * particle not in use after resetting its state, and grows the pool when none is free. New
 * particles are parked at limboPosition. addParticles starts effects according to the source
 * object's type. With match set, it records the source so each object triggers only once until
 * stop clears that record and stops every particle. contacted turns off contacts between a
 * BOMB-type object and bubbles that are being deleted.
 */
package com.dorlavo.game.project.stickybubbles.object;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.dorlavo.game.core2D.gameobject.GameObject2D;
import com.dorlavo.game.project.stickybubbles.ui.HUD;

import java.util.ArrayList;
import java.util.List;

public class Particles extends GameObject2D {

    /**
     * Each object that has already produced matched particles.
     */
    List<Particle> particles = new ArrayList<>();
    List<GameObject2D> gameObjects = new ArrayList<>();

    public static Particles instance;

    // park unused particles far off screen
    Vector2 limboPosition = new Vector2(1000, 1000);
    public static boolean enabled = true;

    public Particles() {
        instance = this;
    }

    @Override
    public void init() {
        register();

        // The first init seeds the pool with one particle. A later init keeps the existing pool.
        if(particles.isEmpty()) for (int i = 0; i < 1; i++) addNewParticle();
    }

    public Particle addNewParticle() {
        // The pool stops growing once it has more than 400 particles, so it tops out at 401.
        // Callers skip a null result.
        if(particles.size() > 400) return null;
        Particle particle = new Particle();
        particle.init();
        particle.postInit();
        particle.setTransform(limboPosition, 0);
        particles.add(particle);
        return particle;
    }

    public void addStarParticles(int particlesNumber, Vector2 position)  {
        for(int i = 0; i < particlesNumber; i++) {
            Particle particle = getFreeParticle();
            if(particle==null) continue;
            particle.startStar(position, MathUtils.random(0f, 360f));
        }
    }

    public void addParticles(GameObject2D gameObject, int particlesNumber) {
        addParticles(gameObject, particlesNumber, null, true);
    }

    public void addParticles(GameObject2D gameObject, int particlesNumber, TextureRegion particleTextureRegion, boolean match) {
        if(!Particles.enabled) return;

        // A match call ignores an object already recorded. Passing match false skips both this
        // check and the recording below.
        if(gameObjects.contains(gameObject) && match) return;

        boolean dismissal = gameObject instanceof Bubble || gameObject instanceof BubbleCore;
        // Any source that is not a Bubble is treated as falling.
        boolean fall = gameObject instanceof Bubble ? ((Bubble) gameObject).fell : true;
        boolean add = false;

        for(int i = 0; i < particlesNumber; i++) {
            Particle particle = getFreeParticle();
            if(particle==null) continue;
            if(dismissal) particle.start(gameObject, i, particlesNumber, fall, particleTextureRegion);
            if(gameObject instanceof Background) particle.start((Background) gameObject);
            if(gameObject instanceof Block) particle.start((Block) gameObject);

            add = true;
        }
        // The object is recorded only if at least one particle was obtained, so if the pool was
        // exhausted the same object can try again.
        if(add && match) gameObjects.add(gameObject);
    }

    public Particle getFreeParticle() {
        // for each particle
        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.get(i);

            // is not in game
            if (!particle.inuse) {

                // Clears what the previous effect left behind: the label is hidden, ownDraw is
                // reset, the object is enabled, alpha is restored and the old texture frames are
                // cleared.
                if(particle.label != null) particle.label.setVisible(false);
                particle.ownDraw = false;

                // make working
                particle.inuse = true;
                particle.disable = false;
                particle.alpha = 1;

                // reset
                particle.textureRegions.clear();

                particle.layer = 1;

                return particle;
            }
        }

        // create new if not found
        return addNewParticle();
    }

    @Override
    public void stop() {
        gameObjects.clear();

        for (int i = 0; i < particles.size(); i++) {
            Particle particle = particles.get(i);
            particle.ownDraw = false;
            particle.stop();
            // Array.removeValue with true compares by identity, so only this particle's label
            // actor is removed.
            if(particle.label != null) HUD.instance.getActors().removeValue(particle.label, true);
        }
    }

    @Override
    public void update() {

    }

    @Override
    public void contacted(Contact contact, GameObject2D contactedObject) {
        // type is the inherited field and is compared with Particle.Type.BOMB.
        if(!type.equals(Particle.Type.BOMB)) return;

        if(contactedObject instanceof Bubble) {
            Bubble bubble = (Bubble) contactedObject;
            // Turns off only this contact, so the bubble being deleted is not pushed by the
            // collision.
            if(bubble.doAboutToDelete || bubble.aboutToDelete) contact.setEnabled(false);
        }
    }

}
