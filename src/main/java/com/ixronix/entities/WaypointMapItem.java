/*
 * Shows a static waypoint gem on the map and, when the waypoint is an exit that matches the
 * current difficulty, turns it into an endpoint with a pulsing portal and sometimes a sign. The
 * constructor links the waypoint back to this item, and preInitialize must run before update,
 * since it creates the sprites that update animates. During a level, update pulses the portal,
 * switches it to a growing spin once Game.winAnimationFrac() is non-zero, and plays the sign's
 * fade once the player comes within PLAY_MORE_DISTANCE.
 */
package com.ixronix.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.TextureSprite;

import java.util.HashMap;

public class WaypointMapItem extends MapItem {

    public static final String NAME = "WAYPOINT";

    /**
     * Distance from the player's body to this item's body below which the sign animation starts,
     * in the units ShapeUtils.distanceToBody returns.
     */
    private static final float PLAY_MORE_DISTANCE = 15;
    /**
     * Length of the sign animation in frames; after that the sign stays fully transparent.
     */
    private static final int PLAY_MORE_FRAMES = 240;

    private Waypoint waypoint;
    private Player player;

    private boolean isEndpoint = false;

    private TextureSprite sprite;
    private TextureSprite portalSprite;
    private TextureSprite playMoreSprite;
    /**
     * Frame counter for the portal pulse; update moves it from -30 up to just past 30 and wraps
     * it, so its absolute value rises and falls like a triangle wave.
     */
    private int aniFrame = 0;

    /**
     * Game frame at which the player first came close; -1 means not yet, and it is never reset, so
     * the sign plays once per item.
     */
    private int playMoreStartFrame = -1;

    public WaypointMapItem(Shape shape, Waypoint waypoint, Player player) {
        super(shape,
                new FixtureInfo(NAME, B2DVars.BIT_WAYPOINT, B2DVars.BIT_PLAYER, (short) 0),
                false,
                true,
                true,
                BodyDef.BodyType.StaticBody);
        this.waypoint = waypoint;
        this.player = player;
        // Back-link so code holding the Waypoint can reach this map item.
        waypoint.mapItem = this;
    }

    @Override
    public void preInitialize(HashMap<String, String> parameters, float x, float y, SpriteBatch spriteBatch,
                              World world, RenderLayer layers[], RenderLayer frontLayer, AllMomentary allMomentary) {
        super.preInitialize(parameters, x, y, spriteBatch, world, layers, frontLayer, allMomentary);

        sprite = new TextureSprite(spriteBatch, body, false);

        // Zombies and rainbow difficulties match every exit type, while easy, medium and hard
        // match only their own; for example, medium difficulty with a hard exit falls through to
        // the plain waypoint animation.
        if (waypoint.exitType == Waypoint.ExitType.none) {
            sprite.setAnimationFromAtlas("gem/waypoint", 1 / 12f);
        } else if ((Game.difficulty == Game.Difficulty.hard || Game.difficulty == Game.Difficulty.zombies || Game.difficulty == Game.Difficulty.rainbow) && waypoint.exitType == Waypoint.ExitType.hard) {
            sprite.setAnimationFromAtlas("gem/endpoint", 1 / 12f);
            isEndpoint = true;
        } else if ((Game.difficulty == Game.Difficulty.medium || Game.difficulty == Game.Difficulty.zombies || Game.difficulty == Game.Difficulty.rainbow) && waypoint.exitType == Waypoint.ExitType.medium) {
            sprite.setAnimationFromAtlas("gem/endpoint", 1 / 12f);
            isEndpoint = true;
        } else if ((Game.difficulty == Game.Difficulty.easy || Game.difficulty == Game.Difficulty.zombies || Game.difficulty == Game.Difficulty.rainbow) && waypoint.exitType == Waypoint.ExitType.easy) {
            sprite.setAnimationFromAtlas("gem/endpoint", 1 / 12f);
            isEndpoint = true;
        } else
            sprite.setAnimationFromAtlas("gem/waypoint", 1 / 12f);

        RenderItemHelper.attach(sprite, layers[4]);

        // Only endpoints get a portal; a hard endpoint gets the portal but no sign, because only
        // easy and medium exit types set playMoreAni.
        if (isEndpoint) {
            portalSprite = new TextureSprite(spriteBatch, body, false);
            portalSprite.setAnimationFromAtlas("flair/portal", 1 / 12f);
            RenderItemHelper.attach(portalSprite, layers[4]);

            String playMoreAni = null;
            if (waypoint.exitType == Waypoint.ExitType.easy)
                playMoreAni = "sign/choose_casual";
            else if (waypoint.exitType == Waypoint.ExitType.medium)
                playMoreAni = "sign/choose_hard";

            if (playMoreAni != null) {
                playMoreSprite = new TextureSprite(spriteBatch, body, false);
                playMoreSprite.setAnimationFromAtlas(playMoreAni, 1 / 12f);
                // The sign starts 50 units above the body at 2.5x scale with alpha 0, so it stays
                // hidden until update fades it in.
                playMoreSprite.setTranslate(0, 50);
                playMoreSprite.setScale(2.5f, 2.5f);
                playMoreSprite.setColor(1,1,1,0);
                RenderItemHelper.attach(playMoreSprite, layers[layers.length - 1]);
            }
        }
    }

    @Override
    public void fixturesReset() {

    }

    @Override
    public void addContact(Fixture me, Fixture other) {

    }

    @Override
    public void removeContact(Fixture me, Fixture other) {

    }

    @Override
    public String getName() {
        return null;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public TextureSprite getSprite() {
        return sprite;
    }

    @Override
    public void update(int numFrames) {
        // The portal and sign code below only runs when preInitialize created those sprites.
        sprite.update(numFrames);

        if (portalSprite != null) {
            aniFrame += numFrames;
            if (aniFrame > 30)
                aniFrame = -30;

            portalSprite.update(numFrames);
            if (Game.winAnimationFrac() == 0) {
                portalSprite.setRotate((portalSprite.getVars().rotateAngle + 2 * numFrames) % 360);
                // With |aniFrame|/60 between 0 and 0.5, alpha pulses between 0.6 and 0.7 and scale
                // between 1 and 1.125.
                portalSprite.setColor(1, 1, 1, (Math.abs(aniFrame) / 60f) / 5 + 0.6f);
                portalSprite.setScale((Math.abs(aniFrame) / 60f) / 4 + 1f, (Math.abs(aniFrame) / 60f) / 4 + 1f);
            } else {
                // After the win animation starts, each frame adds 4 degrees of spin, 2/60 of alpha
                // up to a cap of 1, and 8/60 of scale with no cap, so the portal keeps growing.
                portalSprite.setRotate((portalSprite.getVars().rotateAngle + 4 * numFrames) % 360);
                float alpha = portalSprite.getVars().alpha + 2 * numFrames / 60f;
                if (alpha > 1)
                    alpha = 1;
                portalSprite.setColor(1, 1, 1, alpha);
                float scale = portalSprite.getVars().scaleX + 8 * numFrames / 60f;
                portalSprite.setScale(scale, scale);
            }
        }

        if (playMoreSprite != null) {
            // Start time is recorded only once, on the first update with the player in range.
            if (ShapeUtils.distanceToBody(player.getBody(), sprite.getBody()) < PLAY_MORE_DISTANCE && playMoreStartFrame < 0)
                playMoreStartFrame = Game.currFrame;
            int frames = Game.currFrame - playMoreStartFrame;
            if (playMoreStartFrame > 0) {
                if (frames < PLAY_MORE_FRAMES) {
                    // Over 240 frames the sign grows from 2.5x to 3x and rises from 50 to 100
                    // units; it fades in over the first 15% (36 frames), stays opaque, then fades
                    // out over the last 30%, e.g. frames 204 gives ani 0.85, which maps to (0.85 -
                    // 0.70) / 0.30 = 0.5 alpha.
                    float ani = frames / (float) PLAY_MORE_FRAMES; // 0 -> 1
                    playMoreSprite.setScale(2.5f + .5f * ani, 2.5f + .5f * ani);
                    playMoreSprite.setTranslate(0, 50 + 50 * ani);
                    if (ani < .15f) {
                        playMoreSprite.setColor(1, 1, 1, ani / .15f);
                    } else if (ani > .70f) {
                        ani -= .70f; // 0 -> .30f
                        ani /= .30f; // 0 -> 1
                        playMoreSprite.setColor(1, 1, 1, 1 - ani);
                    } else {
                        playMoreSprite.setColor(1, 1, 1, 1);
                    }
                } else
                    playMoreSprite.setColor(1, 1, 1, 0);
            }
        }
    }
}
