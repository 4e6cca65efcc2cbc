/*
 * Callbacks for items told when one of their fixtures starts or stops touching another, and when
 * fixtures are reset.
 */
package com.ixronix.entities;

import com.badlogic.gdx.physics.box2d.Fixture;

public interface ContactItem {
	public void addContact(Fixture me, Fixture other);
	public void removeContact(Fixture me, Fixture other);
	public void fixturesReset();
}
