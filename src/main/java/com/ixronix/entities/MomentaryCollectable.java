/*
 * A pooled pickup (weapon, shield, storm or coin) that sits in the physics world as a weightless
 * sensor box whose fixture only collides with the player category. init sizes the box from the
 * animation frame, tags the fixture with the type string and may obtain a separate background
 * sprite. When a player touches it, addContact branches on type: coins are killed and spawn a
 * collect animation, while the other types are disabled (hidden and non-colliding) and queued in
 * allMomentary.collectablesToRestore so restore can bring them back later. reset drops the
 * background and the first-collect frame before the object is reused.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.ixronix.player.Player;
import com.ixronix.player.SubControlStorm;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItem;

/**
 * sensor of some type for the player, like a sword or coin.
 */
public class MomentaryCollectable extends MomentaryBody {

    /**
     * Spawn position in physics units, that is the pixel position passed to init divided by
     * Tweaks.PPM.
     */
    float mapX;
    float mapY;

    /**
     * Created once in the constructor and reshaped on every init, so pooled reuse allocates no new
     * shape; freed in dispose.
     */
    PolygonShape shape;
    Vector2 v;

    /**
     * True while the pickup is disabled after collection; addContact ignores touches while it is
     * set, and restore only acts when it is set.
     */
    boolean restoreOnRespawn;
    String textureName;
    String type;

    MomentaryCollectableBack back;
    TextureRegion[] textureRegion = new TextureRegion[1];

    /**
     * Game.currFrame of the first collection since the last reset; 0 means not collected yet.
     */
    int firstCollectFrame = 0;

    public MomentaryCollectable(AllMomentary allMomentary) {
        super(allMomentary, null,
                0.083333336f, null, null, -1, -1 ,true);

        shape = new PolygonShape();
        v = new Vector2(0, 0);

        // A gravity scale of zero keeps the pickup hovering where it was placed instead of
        // falling.
        b.setGravityScale(0f);
    }

    public void init(float x, float y, RenderItem parent, String name, String backgroundName, float frameDuration, String type) {
        super.init(x, y, parent);
        if (Tweaks.debugVerbose) {
            Game.log.lg("collectable to pickup init'd: " + name + " at " + x + ", " + y);
        }
        textureName = name;
        // The animation must be set before the box is built, because the box size is read from
        // t.getVars().
        t.setAnimationFromAtlas(textureName, frameDuration);
        this.mapX = x/Tweaks.PPM;
        this.mapY = y/Tweaks.PPM;

        restoreOnRespawn = false;

        v.x = 0;
        v.y = 0;
        // setAsBox takes half-extents, so a 32 by 16 pixel frame gives half-width 16/PPM and
        // half-height 8/PPM, centred on the body at angle 0.
        shape.setAsBox( ((t.getVars().width/2f)/Tweaks.PPM),
                ((t.getVars().height/2f)/Tweaks.PPM), v, 0f);

        // fdef is shared by every object in allMomentary, so each filter field and the sensor flag
        // is overwritten here.
        allMomentary.fdef.shape = shape;
        allMomentary.fdef.filter.categoryBits = B2DVars.BIT_PLAYER_BLOCK;
        allMomentary.fdef.filter.maskBits = B2DVars.BIT_PLAYER;
        allMomentary.fdef.filter.groupIndex = 0;
        allMomentary.fdef.isSensor = true;
        // The type string becomes the fixture user data, so other contact handlers can tell which
        // pickup they touched.
        b.createFixture(allMomentary.fdef).setUserData(type);
        this.type = type;

        // Clears the shared definition's shape reference so the next user of fdef cannot pick up
        // this shape by accident.
        allMomentary.fdef.shape = null;

        if (backgroundName != null) {
            back = (MomentaryCollectableBack) allMomentary.obtain(MomentaryCollectableBack.class);
            // obtain may return null, in which case the pickup simply has no background.
            if (back != null) {
                back.init(x, y, backgroundName, .125f, parent);
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The background is killed and unlinked so this pooled instance does not keep a sprite
        // that may be handed to another object.
        if (back != null) {
            back.kill();
            back = null;
        }
        firstCollectFrame = 0;
    }

    @Override
    public void fixturesReset() {
    }

    @Override
    public void addContact(Fixture myFixture, Fixture otherFixture) {
        // Acts only when the other fixture is tagged "player", its body carries a Player, this
        // pickup is alive, and it is not already disabled.
        if (otherFixture.getUserData() != null && otherFixture.getUserData().equals("player") &&
                isAlive() && !restoreOnRespawn &&
                otherFixture.getBody().getUserData() != null &&
                otherFixture.getBody().getUserData() instanceof Player) {

            Game.log.addCrumb(((Player)otherFixture.getBody().getUserData()).getBody().getPosition().x,
                    ((Player)otherFixture.getBody().getUserData()).getBody().getPosition().y, type);
            boolean kill = false;
            boolean disable = false;

            // Weapons are disabled only if weaponTouched returns true; on false the pickup stays
            // active and visible.
            if (type.equals("axe") || type.equals("taser") || type.equals("sword") ||
                    type.equals("arrow") || type.equals("missile") || type.equals("bomb")) {
                Player player = (Player)otherFixture.getBody().getUserData();
                if (player.weaponTouched(type)) { //player will handle whether we can live here or not
                    disable = true;
                }
            }
            else if (type.equals("shield_small")) {
                Player player = (Player)otherFixture.getBody().getUserData();
                if (player.shieldTouched(Player.Shield.small)) {  //player will handle whether we can live here or not
                    disable = true;
                }
            }
            else if (type.equals("shield_med")) {
                Player player = (Player)otherFixture.getBody().getUserData();
                if (player.shieldTouched(Player.Shield.medium)) { //player will handle whether we can live here or not
                    disable = true;
                }
            }
            else if (type.equals("shield_large")) {
                Player player = (Player)otherFixture.getBody().getUserData();
                if (player.shieldTouched(Player.Shield.large)) { //player will handle whether we can live here or not
                    disable = true;
                }
            }
            else if (type.equals("storm")) {
                // Storm pickups are always disabled; the storm mode is started through
                // startWhenNotInWorldStep because this code runs inside a contact callback during
                // the world step.
                Player player = (Player)otherFixture.getBody().getUserData();
                SubControlStorm storm = player.getSubControlMode(SubControlStorm.class);
                storm.startWhenNotInWorldStep();
                disable = true;
            }
            else if (type.equals("coin_small")) {
                kill = true;
                MomentaryCoinCollect coinAnim = (MomentaryCoinCollect)allMomentary.obtain(MomentaryCoinCollect.class);
                coinAnim.init(false, b.getPosition().x * Tweaks.PPM, b.getPosition().y * Tweaks.PPM, t.getVars().parent);
            }
            else if (type.equals("coin_large")) {
                kill = true;
                MomentaryCoinCollect coinAnim = (MomentaryCoinCollect)allMomentary.obtain(MomentaryCoinCollect.class);
                coinAnim.init(true, b.getPosition().x * Tweaks.PPM, b.getPosition().y * Tweaks.PPM, t.getVars().parent);
            }

            // Only the first collection since reset is recorded; later touches keep the original
            // frame.
            if (kill || disable) {
                if (firstCollectFrame == 0) {
                    firstCollectFrame = Game.currFrame;
                }
            }

            if (kill) {
                if (Tweaks.debugVerbose) {
                    Game.log.lg(type + " collectable killed");
                }
                if (Game.soundsOn) {
                    // The pickup sound plays at half the effects volume.
                    Game.ass.get(Tweaks.Assets + "sound/collectable.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
                }
                kill();
            }

            if (disable) {
                if (Tweaks.debugVerbose) {
                    Game.log.lg(type + " collectable disabled");
                }
                // Disabling keeps the object alive but sets the mask to BIT_NONE so no further
                // contacts occur, makes the sprite and background fully transparent, and queues it
                // for restore.
                restoreOnRespawn = true;
                // The filter is read, edited and written back through setFilterData so the physics
                // world applies the new mask.
                Filter f = b.getFixtureList().get(0).getFilterData();
                f.maskBits = B2DVars.BIT_NONE;
                b.getFixtureList().get(0).setFilterData(f);
                t.setColor(1.0f, 1.0f, 1.0f, 0f);
                if (back != null) {
                    back.t.setColor(1.0f, 1.0f, 1.0f, 0f);
                }
                allMomentary.collectablesToRestore.add(this);
            }
        }
    }

    @Override
    public void removeContact(Fixture myFixture, Fixture otherFixture) {

    }

    /**
     * Undoes the disable step: the mask returns to BIT_PLAYER and full opacity returns; when the
     * pickup is not disabled it does nothing, so repeated calls are harmless.
     */
    public void restore() {
        if (restoreOnRespawn) { //if we have respawned after collecting this, restore it to active state
            restoreOnRespawn = false;
            Filter f = b.getFixtureList().get(0).getFilterData();
            f.maskBits = B2DVars.BIT_PLAYER;
            b.getFixtureList().get(0).setFilterData(f);
            t.setColor(1.0f, 1.0f, 1.0f, 1f);
            if (back != null) {
                back.t.setColor(1.0f, 1.0f, 1.0f, 1f);
            }
        }
    }

    @Override
    public void dispose() {
        // Frees the native shape.
        shape.dispose();
    }
}
