package com.dorlavo.game.core2D.physics;

import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.dorlavo.game.core2D.gameobject.GameObject2D;

/**
 * Hands each Box2D contact to both game objects. Box2D enables every contact again before
 * preSolve, so contacted runs there: a contact an object disables stays disabled for the step.
 */
public class GameContactListener implements ContactListener {

    @Override
    public void beginContact(Contact contact) {
    }

    @Override
    public void endContact(Contact contact) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        if (a instanceof GameObject2D && b instanceof GameObject2D) {
            ((GameObject2D) a).endContact(contact, (GameObject2D) b);
            ((GameObject2D) b).endContact(contact, (GameObject2D) a);
        }
    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        Object a = contact.getFixtureA().getBody().getUserData();
        Object b = contact.getFixtureB().getBody().getUserData();
        if (a instanceof GameObject2D && b instanceof GameObject2D) {
            ((GameObject2D) a).contacted(contact, (GameObject2D) b);
            ((GameObject2D) b).contacted(contact, (GameObject2D) a);
        }
    }

    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
    }
}
