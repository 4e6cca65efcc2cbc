/*
 * Forwards the start and end of each Box2D contact to the entities stored as body user data, when
 * those entities are ContactItem instances. Both fixtures of a contact are handled in turn, and
 * each entity receives its own fixture first and the other fixture second. That way both bodies
 * learn about the contact from their own side. Null or other user data is skipped.
 */
package com.ixronix.handlers;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.ixronix.entities.ContactItem;

/**
 * this class handles all Box2d contact begins and ends
 */
public class WorldContactListener implements ContactListener {

    /**
     * handle contact begins
     */
    @Override
    public void beginContact(Contact c) {
        for (int fixture = 0; fixture < 2; fixture++) {
            Fixture fix = fixture == 0 ? c.getFixtureA() : c.getFixtureB();
            Body body = fix.getBody();
            Object entity = body.getUserData();
            if (entity != null) {
                // only register contact if entity is instance of ContactItem
                if (entity instanceof ContactItem) {
                    // Passing the entity's own fixture first keeps the argument order the same for
                    // both bodies.
                    if (fixture == 0)
                        ((ContactItem) entity).addContact(c.getFixtureA(), c.getFixtureB());
                    else ((ContactItem) entity).addContact(c.getFixtureB(), c.getFixtureA());
                }

            }
        }
    }

    /**
     * handle contact finish
     */
    @Override
    public void endContact(Contact c) {

        for (int fixture = 0; fixture < 2; fixture++) {

            Fixture fix = fixture == 0 ? c.getFixtureA() : c.getFixtureB();
            Body body = fix.getBody();
            Object entity = body.getUserData();

            if (entity != null) {
                // only register contact if entity is instance of ContactItem
                if (entity instanceof ContactItem) {
                    // Uses the same own-fixture-first order as beginContact, so removeContact sees
                    // the same pair that addContact received.
                    if (fixture == 0)
                        ((ContactItem) entity).removeContact(c.getFixtureA(), c.getFixtureB());
                    else ((ContactItem) entity).removeContact(c.getFixtureB(), c.getFixtureA());
                }

            }
        }
    }

    /**
     * Left empty, so contact impulses and manifolds are not changed.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {

    }

    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {

    }
}
