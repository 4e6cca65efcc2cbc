/*
 * Abstract base for a Box2D enemy driven per frame by a set of trigger states that a concrete
 * subclass reads in doActions. preInitialize creates the dynamic body, the Spriter sprite and the
 * life bar sprite. postInitialize then links trigger entries to the AiSensors and BlockSwitches in
 * the world and sets up the life bar. update refreshes viewport, distance and relative-velocity
 * triggers, applies any hit queued by attacked, runs any attack cached by addContact, then calls
 * doActions and updates both sprites. Contact callbacks track touching sensors in a fixed array of
 * counted slots, and fixturesReset pauses slot release for the current frame. Subclasses must set
 * spriterName, the fixture infos and numCharacterMaps before preInitialize, and the three calls
 * must come in that order.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Filter;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Point;
import com.ixronix.player.Player;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Interp;
import com.ixronix.playtime.ShapeUtils;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.SpriterSprite;
import com.ixronix.render.TextureSprite;
import com.ixronix.spriter.SpriterMulti;

import java.util.HashMap;

/**
 * Many interface methods below have empty bodies or constant results here, so a subclass only
 * overrides the behaviour it uses.
 */
public abstract class Enemy implements WorldItem, ContactItem, Fighter, DoAction
{
	/**
	 * Threshold on the relative horizontal velocity, in Box2D units (not scaled by PPM). Within
	 * plus or minus this value, neither playerMovingAway nor playerMovingTowards is set.
	 */
	public final static float STILL_VELOCITY = 1f;
	/**
	 * Life bar frame shown at full life; removeLife scales the remaining life into 0..MAX_LIFE by
	 * integer division.
	 */
	public final static int MAX_LIFE = 12;
	/**
	 * Number of sensor slots. A sensor arriving when all slots are taken is only logged and never
	 * gets an onSensor change.
	 */
	public final static int MAX_SENSOR_CONTACTS = 10;
	
    /**
     * always runs the full update everywhere; never runs it only while in view;
     * alwaysAfterFirstSight becomes always on the first frame the body is in view.
     */
    public enum ProcessWhenOutsideViewport
    {
        always, never, alwaysAfterFirstSight,
    }
    
    
    /** Fixture user data names */
    protected static final String
            BOUNDARY_NAME = "enemy",
            DEFEND_NAME = "enemy_defend",
            ATTACK_NAME = "enemy_attack",
            FOOT_NAME = "enemy_foot";
    
    /** Fixture info for each fixture */
    protected FixtureInfo
            fixtureBoundary,
            fixtureDefend,
            fixtureAttack,
            fixtureFoot;
    
    protected RenderLayer frontLayer;
    protected RenderLayer[] layersGame;
    protected AllMomentary allMomentary;
    protected Player player;
    protected Array<WorldItem> theWorld;
    protected World world;
    protected String name;
    protected SpriterSprite sprite;
    /**
     * Selects the asset "spriter/<spriterName>.scml" loaded in preInitialize, so it must be set
     * before that call.
     */
    protected String spriterName;
    protected float density, friction;
    /** Set once the enemy has started dying */
    private boolean isDying = false;
    /** Set to false once the death is complete */
    protected boolean alive = true;
    /**
     * Once true, getBody returns null, and resetIfAlive returns early.
     */
    protected boolean isBodyDestroyed = false;
    

    
    /** Atack related variables ***********************************/
    protected Fighter.AttackInfo attackInfo = null;
    /** min frames to wait before next hit */
    protected int minFramesBetweenHits;
    /**
     * Frame of the last processed hit. With lastHitFrame 100 and minFramesBetweenHits 10, attacked
     * ignores hits on frames 101 to 109 and accepts one on frame 110.
     */
    protected int lastHitFrame = 0;

    /**
     * One-shot callback for the current temporary animation, run and cleared by the wrapper below.
     */
    private SpriterSprite.AnimationEndListener overrideAnimationEndListener = null;
    /**
     * Given to the sprite by setTemporaryAnimation. When the temporary animation ends, it runs the
     * override once, clears it, and returns the sprite to runningAnimation.
     */
    private SpriterSprite.AnimationEndListener animationEndListenerWrapper = new SpriterSprite.AnimationEndListener()
    {
        @Override
        public void animationEnd()
        {
            if (overrideAnimationEndListener != null)
            {
                overrideAnimationEndListener.animationEnd();
                overrideAnimationEndListener = null;
            }
            sprite.setAnimation(runningAnimation);
        }
    };
    /**
     * Last animation set through setAnimation; temporary animations fall back to it.
     */
    private String runningAnimation;
    
    /** The contact with player/player fixture that will cause do attack action */
    private Fighter doAttackFighterCache = null;
    /**
     * Filled by addContact and consumed once by the next update that gets past the viewport check.
     * A second contact before then overwrites the first.
     */
    private Fixture doAttackFixtureCache = null;

    /** A cache of the sensors currently touching this enemy */
    private AiSensor[] contactedSensors = new AiSensor[MAX_SENSOR_CONTACTS];
    /**
     * Parallel to contactedSensors: how many begun-but-not-ended contacts the boundary fixture has
     * with that sensor's body, so one sensor touched through several fixtures stays a single slot.
     */
    private int[] contactedSensorCount = new int[MAX_SENSOR_CONTACTS];
    /** Variable to pause remove contact listener in this object after fixtures have
     * been reset. Store the frame on which this happened */
    int pauseAddRemoveOnFrame = -1;
    /**
     * Spawn position recorded in preInitialize and restored by resetIfAlive.
     */
    private float initialX, initialY;
    protected String tag = null;
    protected ProcessWhenOutsideViewport processWhenOutsideViewport = ProcessWhenOutsideViewport.alwaysAfterFirstSight;
    
    /** Number of character maps passed to the sprite */
    protected int numCharacterMaps;

    /**
     * removeLife divides MAX_LIFE by this. For values above MAX_LIFE the quotient is 0, and the
     * bar frame becomes 0 after any non-fatal hit.
     */
    protected int lifeInitial;
    protected int lifeUsed = 0;
    /**
     * Vertical translate of the life bar relative to the enemy sprite.
     */
    protected float lifeYpos;
    private TextureSprite lifeSprite;
    /**
     * When null, die clears alive at once; otherwise alive is cleared when this animation ends.
     */
    protected String dieAnimation = null;
    
    protected Weapon weapon = null;

    protected DoAction.MoveMode moveMode;
    protected Triggers triggers = new Triggers();

    

    
    /** The triggers data structure */
    protected class Triggers
    {
        /** Distance and closing speed of player */
        TriggerStateDistance playerClose = new TriggerStateDistance();
        /**
         * Receives the same distance data as playerClose in update, but its state is computed from
         * playerClose's limits, not its own.
         */
        TriggerStateDistance playerFar = new TriggerStateDistance();
        TriggerStateVelocity playerMovingAway = new TriggerStateVelocity();;
        TriggerStateVelocity playerMovingTowards = new TriggerStateVelocity();
        TriggerState<Boolean> playerStopped = new TriggerStateBoolean();
        /** Is player attacking enemy? */
        TriggerState<Boolean> playerAttack = new TriggerStateBoolean();
        TriggerState<Boolean> playerJump = new TriggerStateBoolean();
        Array<TriggerStateAiSensor> playerOnSensor = new Array<TriggerStateAiSensor>(MAX_SENSOR_CONTACTS / 2);
        /**
         * Its offset is passed to the camera-view test as an extra margin.
         */
        TriggerStateInViewport inViewport = new TriggerStateInViewport();
        TriggerState<DoAction.MoveMode> moveMode = new TriggerStateMoveMode();
        TriggerState<Boolean> stoppedAtPathLimit = new TriggerStateBoolean();
        TriggerState<String> pathName = new TriggerStateString();
        TriggerState<String> stateName = new TriggerStateString();
        TriggerState<String> animationName = new TriggerStateString();
        TriggerState<Boolean> onGround = new TriggerStateBoolean();
        /** Life used, not remaining! */
        TriggerState<Integer> lifeUsed = new TriggerStateInteger();
        TriggerState<Integer> lifeRemaining = new TriggerStateInteger();
        TriggerState<Boolean> dead = new TriggerStateBoolean();
        /**
         * One entry per link from a sensor to this enemy, built in postInitialize and switched by
         * doTriggerForSensor.
         */
        Array<TriggerStateAiSensor> onSensor = new Array<TriggerStateAiSensor>(MAX_SENSOR_CONTACTS / 2);
        /**
         * postInitialize only fills blockSwitch for entries already present with a tag, matched
         * against BlockSwitch tags.
         */
        Array<TriggerStateBlockSwitch> switchState = new Array<TriggerStateBlockSwitch>(MAX_SENSOR_CONTACTS / 2);
    }

    /** Trigger state functions. All triggers share this. Will record if state has
     * changed, at what frame and how many times since last reset */
    public abstract class TriggerState<T>
    {
        T state = null;
        /**
         * -1 means the state has not changed since creation or the last reset.
         */
        int lastChangeFrame = -1;
        int changeCount = 0;
        /** This should be set after a trigger change is processed (and its consequences) */
        boolean isChangeProcessed = true;
        
        /**
         * A change is detected by reference (!=). Boxed booleans are cached, so equal values never
         * count; boxed integers outside -128..127, and strings built at run time, can count as a
         * change even when equal.
         */
        public void setTo(T t)
        {
            if (state != t)
            {
                lastChangeFrame = Game.currFrame;
                changeCount++;
                isChangeProcessed = false;
                state = t;
            }
        }
        /** Returns the trigger to its initial state */
        public void reset()
        {
            state = null;
            lastChangeFrame = -1;
            changeCount = 0;
            isChangeProcessed = true;
        }
    }

    /** A boolean trigger with helper functions */
    public class TriggerStateBoolean extends TriggerState<Boolean>
    {
        /**
         * Starting at false means a first setTo(false) is not counted as a change.
         */
        public TriggerStateBoolean()
        {
            super();
            state = false;
        }
        @Override
        public void reset()
        {
            super.reset();
            state = false;
        }
    }
    /** An integer trigger with helper functions */
    public class TriggerStateInteger extends TriggerState<Integer>
    {
        /**
         * Starting at 0 means a first setTo(0) is not counted as a change.
         */
        public TriggerStateInteger()
        {
            super();
            state = 0;
        }
        @Override
        public void reset()
        {
            super.reset();
            state = 0;
        }
    }
    /** A string trigger with helper functions */
    public class TriggerStateString extends TriggerState<String>
    {
    }
    /** A move mode trigger */
    public class TriggerStateMoveMode extends TriggerState<DoAction.MoveMode>
    {
    }
    /** A distance trigger */
    public class TriggerStateDistance extends TriggerStateBoolean
    {
        /**
         * Player minus enemy position, scaled by PPM; dx is positive when the player is to the
         * right and dy positive when above.
         */
        public float d, dx, dy;
        /**
         * -1 disables the check on that measure. With every limit at -1, both playerClose and
         * playerFar are set true.
         */
        public float dLimit = -1, dxLimit = -1, dyLimit = -1;
        public boolean isToLeft, isAbove;
        public float vPath, dPath;
    }
    /** A velocity trigger */
    public class TriggerStateVelocity extends TriggerStateBoolean
    {
        /**
         * Player velocity minus enemy velocity in Box2D units; v is its length.
         */
        public float vx, vy, v;
    }
    /** An AiSensor trigger with helper functions */
    public class TriggerStateAiSensor extends TriggerStateBoolean
    {
        public AiSensor aiSensor;
        /**
         * Returns this so postInitialize can build and add the entry in one expression.
         */
        TriggerStateAiSensor setAiSensor(AiSensor sensor)
        {
            aiSensor = sensor;
            return this;
        }
    }
    /** A trigger for being inside the camera view */
    public class TriggerStateInViewport extends TriggerStateBoolean
    {
        public float offset = 0;
    }
    /** A block switch trigger with helper functions */
    public class TriggerStateBlockSwitch extends TriggerStateInteger
    {
        String tag;
        BlockSwitch blockSwitch;
        /**
         * Returns this for chaining, as setAiSensor does.
         */
        TriggerStateBlockSwitch setTag(String tag)
        {
            this.tag = tag;
            return this;
        }
    }
    
    /**
     * attackInfo starts marked as processed so the first update does not apply an empty hit.
     */
    Enemy(Player player)
    {
        this.player = player;
        attackInfo = new Fighter.AttackInfo(0, 0, 0, 0, 0);
        attackInfo.isProccessed = true; // no processing to do at init
    }
    
    /**
     * Puts a live enemy back at its spawn point at rest and drops any cached attack and pending
     * hit. The early return also keeps getBody from being used after it has started returning
     * null.
     */
    public void resetIfAlive()
    {
        if (isDestroyed() || !isAlive() || isDying())
        {
            return;
        }
        getBody().setTransform(initialX, initialY, 0);
        getBody().setLinearVelocity(0, 0);
        doAttackFighterCache = null;
        doAttackFixtureCache = null;
        attackInfo.isProccessed = true;
        // Reset writable triggers
        triggers.inViewport.reset();

        // Slots are cleared and their onSensor triggers set to false, since the moved body's
        // contacts end without a slot. Any pending change is then marked processed so it does not
        // act after the reset.
        for (int i = 0; i < contactedSensors.length; i++)
        {
            if (contactedSensors[i] != null) doTriggerForSensor(contactedSensors[i], false);
            contactedSensors[i] = null;
            contactedSensorCount[i] = 0;
        }
        for (int i = 0; i < triggers.onSensor.size; i++)
            triggers.onSensor.get(i).isChangeProcessed = true;
    }
    
    public SpriterSprite getSprite()
    {
        return sprite;
    }

    public Array<TriggerStateAiSensor> getPlayerOnSensorTriggers()
    {
        return triggers.playerOnSensor;
    }

    @Override
    public float getSize()
    {
        return 0;
    }
    
    /**
     * Two independent checks. The attack fixture touching a "player_defend" fixture on a Fighter
     * body caches that target for update. The boundary fixture touching an AiSensor body is
     * counted in a slot: the first touch takes a free slot with count 1 and sets the sensor's
     * onSensor triggers true, and a second touch by the same sensor only raises the count to 2.
     */
    @Override
    public void addContact(Fixture thisFixture, Fixture otherFixture)
    {
        // Check fixtures at start because they will tell you if you are in correct 
        // class for which the fixtures are created for
        if (thisFixture.getUserData() != null &&
            thisFixture.getUserData().equals(Enemy.ATTACK_NAME) &&
            otherFixture.getUserData() != null &&
            otherFixture.getUserData().equals("player_defend") &&
            otherFixture.getBody().getUserData() != null &&
            otherFixture.getBody().getUserData() instanceof Fighter)
        {
            doAttackFighterCache = (Fighter) otherFixture.getBody().getUserData();
            doAttackFixtureCache = otherFixture;
        }

        if (thisFixture.getUserData() != null && thisFixture.getUserData().equals(BOUNDARY_NAME) &&
            otherFixture.getBody() != null && otherFixture.getBody().getUserData() != null &&
            otherFixture.getBody().getUserData() instanceof AiSensor)
        {
            AiSensor s = (AiSensor) otherFixture.getBody().getUserData();
            // found is the slot already holding this sensor, empty the first free slot; -1 means
            // none.
            int i = 0, found = -1, empty = -1;
            for (i = 0; i < contactedSensors.length; i++)
                if (contactedSensors[i] == s)
                {
                    found = i;
                    break;
                }

            if (found == -1)
            {
                // Check for empty space in contact list
                for (i = 0; i < contactedSensors.length; i++)
                    if (contactedSensors[i] == null)
                    {
                        empty = i;
                        break;
                    }
                if (empty != -1) // space exists, tell sensor it is contacted
                {
                    contactedSensors[empty] = s;
                    contactedSensorCount[empty] = 1;
                    doTriggerForSensor(s, true);
                }
                else
                    Game.log.lg("WARNING: sensor contact is full for enemy " + name);
            }
            else
                contactedSensorCount[found]++;
        }
    }

    /**
     * Lowers the sensor's slot count. The slot is released and its triggers set false only when
     * the count reaches 0 outside the frame of a fixturesReset. A slot left at count 0 on that
     * frame is released by a later update, unless a new addContact raises the count first, in
     * which case the onSensor trigger never flips.
     */
    @Override
    public void removeContact(Fixture thisFixture, Fixture otherFixture)
    {
        if (thisFixture.getUserData() != null && thisFixture.getUserData().equals(BOUNDARY_NAME) &&
                otherFixture.getBody() != null && otherFixture.getBody().getUserData() != null &&
                otherFixture.getBody().getUserData() instanceof AiSensor)
        {
            AiSensor s = (AiSensor) otherFixture.getBody().getUserData();
            int i = 0, found = -1;
            for (i = 0; i < contactedSensors.length; i++)
                if (contactedSensors[i] == s)
                {
                    found = i;
                    break;
                }

            if (found > -1 && --contactedSensorCount[found] == 0 && pauseAddRemoveOnFrame != Game.currFrame)
            {
                doTriggerForSensor(contactedSensors[found], false);
                contactedSensors[found] = null;
            }
        }
    }

    /**
     * Records the frame so that removals caused by rebuilt fixtures do not release sensor slots on
     * that frame.
     */
    @Override
    public void fixturesReset()
    {
        pauseAddRemoveOnFrame = Game.currFrame; 
    }
    
	/**
	 * Sets every onSensor entry linked to s. A sensor that did not list this enemy in
	 * postInitialize has no entry, so nothing changes.
	 */
	private void doTriggerForSensor(AiSensor s, boolean b)
	{
    	for (int i = triggers.onSensor.size - 1; i >= 0; i--)
    		if (triggers.onSensor.get(i).aiSensor == s)
    			triggers.onSensor.get(i).setTo(b);
	}

	@Override
    public Point getAttackPoint(String name)
    {
        // A null name asks the sprite for its default point.
        if (name == null)
            return sprite.getPoint();
        else
            return sprite.getPoint(name);
    }

    /**
     * Marks the enemy dying, clears alive now or when dieAnimation ends, and changes each
     * fixture's mask. It then plays the death sound and pushes the body away from where the last
     * stored hit came from.
     */
    @Override
    public void die()
    {
    	Game.log.lg("death of " + name);
    	isDying  = true;
    	// Listen to animation completion if we should and set alive to false 
    	// before changing animations
        if (dieAnimation == null)
        {
        	alive = false;
            fallOutOfScreen();
        }
        else
        {
        	// The listener goes straight to the sprite, not through the wrapper, so the sprite
        	// does not return to runningAnimation afterwards.
        	sprite.setAnimation(dieAnimation, 
        	    new SpriterSprite.AnimationEndListener()
    	        {
    	            @Override
    	            public void animationEnd()
    	            {
    	                alive = false;
    	            }
    	        }
    	   );
            fallOutOfScreen();
        }
        if (Game.soundsOn) Game.ass.get(Tweaks.Assets + "sound/enemy_death.ogg", Sound.class).play(Tweaks.sfxVolume * .5f);
        // Direction from the attack origin to the body. Attacked from (0,0) with the body at
        // (1,0), the angle is 0 and the whole impulse goes along +x.
        float dirAngle = MathUtils.atan2(getBody().getPosition().y - attackInfo.attackedFromY, 
                                         getBody().getPosition().x - attackInfo.attackedFromX);
		getBody().applyLinearImpulse(attackInfo.impulse * MathUtils.cos(dirAngle),
									 attackInfo.impulse * MathUtils.sin(dirAngle),
									 getBody().getPosition().x, getBody().getPosition().y, true);
    }
    
    /**
     * Sets every fixture's mask bits to B2DVars.BIT_NONE. The filter is written back with
     * setFilterData, which is what applies it to the fixture.
     */
    private void fallOutOfScreen()
    {
    	Array<Fixture> fixturesList = getBody().getFixtureList();
    	for (int i = 0; i < fixturesList.size; i++)
    	{
    		Filter f = fixturesList.get(i).getFilterData();
			f.maskBits = B2DVars.BIT_NONE;
			fixturesList.get(i).setFilterData(f);
    	}
    }

    @Override
    public String getName()
    {
        return name;
    }
    
    @Override
    public String getTag()
    {
        return tag;
    }

    @Override
    public void setFacingDirection(B2DVars.Direction dir)
    {
    }

    /**
     * Recorded as runningAnimation so temporary animations return here when they end.
     */
    @Override
    public void setAnimation(String name)
    {
    	runningAnimation = name;
        sprite.setAnimation(name);
    }

    /**
     * Only one override is held. A second call before the first animation ends replaces its
     * listener, so the first listener never runs.
     */
    @Override
    public void setTemporaryAnimation(String name, 
            SpriterSprite.AnimationEndListener animationEndListener, boolean canOverrideItself)
    {
        overrideAnimationEndListener = animationEndListener;
        sprite.setAnimation(name, animationEndListenerWrapper, canOverrideItself);
    }

    @Override
    public void setCharacterMap(int i, String map)
    {
    }

    @Override
    public Fixture[] getDefenseFixtures()
    {
        // The base enemy reports no defence fixtures.
        return new Fixture[0];
    }

    @Override
    public void attack(String attackType)
    {
    }

    /**
     * Stores the hit for the next processed update instead of acting inside the contact callback.
     * A null fixture is accepted; otherwise only the defend fixture counts. Since lastHitFrame
     * moves only when a hit is processed, a later hit in the same frame overwrites an earlier one.
     */
    @Override
    public void attacked(Fixture f, float x, float y, float impulse, int dmg, int stun)
    {
        // Ignore hits that come too soon after the last one
        if (Game.currFrame - lastHitFrame >= minFramesBetweenHits && (f == null ||
            f.getUserData().equals(Enemy.DEFEND_NAME)) && isAlive())
        {
            attackInfo.attackedFromX = x;
            attackInfo.attackedFromY = y;
            attackInfo.impulse = impulse;
            attackInfo.damageLevel = dmg;
            attackInfo.stunLevel = stun;
            // Store the attack to be processed on next update
            attackInfo.isProccessed = false;
        }
    }
    
    public boolean isDying()
    {
        return isDying;
    }

    public void setDying(boolean isDying)
    {
        this.isDying = isDying;
    }

    public boolean isDestroyed()
    {
        return isBodyDestroyed;
    }

    /**
     * Detaches the sprite from rendering; from now on getBody returns null.
     */
    @Override
    public void bodyDestroyed()
    {
    	isBodyDestroyed = true;
    	if (sprite != null)
    	    RenderItemHelper.detach(sprite);
    }

    /**
     * Null before preInitialize and after bodyDestroyed. update, die and resetIfAlive dereference
     * the result.
     */
    @Override
    public Body getBody()
    {
        if (sprite != null && !isBodyDestroyed)
            return sprite.getBody();
        else
            return null;
    }
    
    @Override
    public boolean isAlive()
    {
        return alive;
    }
    
    @Override
    public boolean isInvincible()
    {
        return false;
    }

    @Override
    public boolean isAsleep()
    {
        return false;
    }

    @Override
    public void setDefendMode(boolean defend)
    {
    }
    
    @Override
    public void jump()
    {
    }
    
    @Override
    public void dispose()
    {
        // Requires preInitialize to have created the sprite.
        sprite.dispose();
    }
    
    @Override
    public void applyImpulse(float impulse, DoAction.ImpulseDirection dir, Body otherBody)
    {
    }

    @Override
    public void setMovementMode(DoAction.MoveMode moveMode, String path)
    {
    }

    /**
     * Creates a dynamic, fixed-rotation body at (x, y) whose user data is this enemy, then builds
     * the Spriter sprite from the subclass's fixture infos and attaches it to layersGame[4], so
     * that array needs at least five entries.
     */
    @Override
    public void preInitialize(HashMap<String, String> tiledProperties, float x, float y,
                              SpriteBatch batch, World world, RenderLayer[] layersGame,
                              RenderLayer frontLayer, AllMomentary allMomentary)
    {
        this.world = world;
        this.layersGame = layersGame;
        this.frontLayer = frontLayer;
        this.allMomentary = allMomentary;
        this.initialX = x;
        this.initialY = y;
        
        // override tag using objects tag 
        if (tiledProperties.containsKey("tag"))
        	tag = tiledProperties.get("tag");
        
        // Created here, but configured and attached in postInitialize.
        lifeSprite = new TextureSprite(batch, null, false);
        if (Tweaks.debugVerbose) Game.log.lg("enemy " + name + " created at (" + x + ", " + y + ")");

        BodyDef bodyDef = new BodyDef();
        bodyDef.position.set(x, y);
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        Body body = world.createBody(bodyDef);
        body.setUserData(this);
        body.setFixedRotation(true);

        sprite = new SpriterSprite(batch, body, world, 
                Game.ass.get(Tweaks.Assets + "spriter/" + spriterName + ".scml", SpriterMulti.class),
                fixtureBoundary, fixtureFoot, fixtureDefend, fixtureAttack, numCharacterMaps, true);
        RenderItemHelper.attach(sprite, layersGame[4]);
    }
    
    /**
     * Called once the full world list exists. For each link from a sensor to this enemy, it adds
     * one onSensor and one playerOnSensor trigger, so a sensor listing the enemy twice yields two
     * of each.
     */
    @Override
    public void postInitialize(Array<WorldItem> world)
    {
        // The world is created and ready to be used here
        theWorld = world;
        
        // Connect with sensors
        for (AiSensor sensor : allMomentary.allSensors)
        	if (sensor.getConnectedItems() != null)
	            for (int i = sensor.getConnectedItems().size - 1; i >= 0; i--)
	                if (sensor.getConnectedItems().get(i) == this)
	                {
	                	triggers.onSensor.add(new TriggerStateAiSensor().setAiSensor(sensor));
	                    triggers.playerOnSensor.add(new TriggerStateAiSensor().setAiSensor(sensor));
	                }
        // Connect with switches
        for (WorldItem i : world)
        {
        	if (i instanceof BlockSwitch)
        	for (int j = triggers.switchState.size - 1; j >= 0; j--)
        		if (i.getTag().equals(triggers.switchState.get(j).tag))
        			triggers.switchState.get(j).blockSwitch = (BlockSwitch) i;
        }
                	
        // The life bar starts at frame MAX_LIFE and fully transparent, and it is only shown by
        // removeLife. It gets three tweens on angle, scale and alpha.
        lifeSprite.setAnimation(allMomentary.atlas.findRegions("enemy/life_bar").toArray(TextureRegion.class), 0);
        lifeSprite.setTranslate(0, lifeYpos);
        lifeSprite.setColor(1, 1, 1, 0);
        lifeSprite.setFlipped(false, false, true);
        lifeSprite.setFrame(MAX_LIFE);
        lifeSprite.setTweens(new TextureSprite.TweenInfo[] {
        		new TextureSprite.TweenInfo(TextureSprite.Tweenable.angle, true, 0, 20, 0, 20, new Interp.Jiggle(6f)),
        		new TextureSprite.TweenInfo(TextureSprite.Tweenable.scale, true, 0, 40, 1, 1.5f, new Interp.Sine(1)),
        		new TextureSprite.TweenInfo(TextureSprite.Tweenable.alpha, true, 45, 45, 1, 0, new Interp.LinearClamp())
        	});
        // Attached to the enemy sprite rather than a layer so it follows the enemy.
        RenderItemHelper.attach(lifeSprite, sprite);
    }
    
    @Override
    public void update(int dt)
    {
        // The viewport trigger is updated on every frame, even when the rest of the update is
        // skipped.
        triggers.inViewport.setTo(ShapeUtils.isBodyInCamView(getBody(), 0, 0,
                triggers.inViewport.offset, sprite.getCam()));
        
        // If not to be processed when outside of view
        if (triggers.inViewport.state &&
                processWhenOutsideViewport == ProcessWhenOutsideViewport.alwaysAfterFirstSight)
            processWhenOutsideViewport = ProcessWhenOutsideViewport.always;
        // The sprite is made fully transparent while out of view.
        getSprite().setColor(1, 1, 1, triggers.inViewport.state ? 1 : 0);
        
        // When skipped, the cached attack and pending hit are discarded so they do not fire once
        // the enemy comes back into view. Neither sprite is updated.
        if (!(processWhenOutsideViewport == ProcessWhenOutsideViewport.always ||
            triggers.inViewport.state))
        {
            doAttackFighterCache = null;
            doAttackFixtureCache = null;
            attackInfo.isProccessed = true;
            return;
        }
        // Release contacted sensors whose contact count dropped to zero
        if (pauseAddRemoveOnFrame < Game.currFrame)
            for (int i = 0; i < contactedSensors.length; i++)
                if (contactedSensors[i] != null && contactedSensorCount[i] == 0)
                {
                    doTriggerForSensor(contactedSensors[i], false);
                    contactedSensors[i] = null;
                }
            
        // Get distance from player and store it in player trigger
        float ox = player.getBody().getPosition().x, oy = player.getBody().getPosition().y;
        float mx = getBody().getPosition().x, my = getBody().getPosition().y;
        // Box2D metres scaled by PPM. A player offset of (3, 4) gives d = 5 * PPM, dx = 3 * PPM
        // and dy = 4 * PPM.
        triggers.playerClose.d = (float) Math.sqrt((ox - mx) * (ox - mx) + (oy - my) * (oy - my)) * Tweaks.PPM;
        triggers.playerClose.dx = (ox - mx) * Tweaks.PPM; triggers.playerClose.dy = (oy - my) * Tweaks.PPM;
        triggers.playerClose.isToLeft = triggers.playerClose.dx < 0;
        triggers.playerClose.isAbove = triggers.playerClose.dy > 0;
        // Copy distance data to playerFar trigger
        triggers.playerFar.d = triggers.playerClose.d;
        triggers.playerFar.dx = triggers.playerClose.dx;
        triggers.playerFar.dy = triggers.playerClose.dy;
        triggers.playerFar.isToLeft = triggers.playerClose.isToLeft;
        triggers.playerFar.isAbove = triggers.playerClose.isAbove;
        // Set distance reach triggers
        triggers.playerClose.setTo(
            (triggers.playerClose.dLimit == -1 || triggers.playerClose.d <= triggers.playerClose.dLimit) &&
            (triggers.playerClose.dxLimit == -1 || Math.abs(triggers.playerClose.dx) <= triggers.playerClose.dxLimit) &&
            (triggers.playerClose.dyLimit == -1 || Math.abs(triggers.playerClose.dy) <= triggers.playerClose.dyLimit));
        // True only when every enabled limit is exceeded. With dLimit 100, dxLimit 50, d 120 and
        // |dx| 40, neither playerClose nor playerFar is true.
        triggers.playerFar.setTo(
                (triggers.playerClose.dLimit == -1 || triggers.playerClose.d > triggers.playerClose.dLimit) &&
                (triggers.playerClose.dxLimit == -1 || Math.abs(triggers.playerClose.dx) > triggers.playerClose.dxLimit) &&
                (triggers.playerClose.dyLimit == -1 || Math.abs(triggers.playerClose.dy) > triggers.playerClose.dyLimit));

        // Player relative velocity
        float ovx = player.getBody().getLinearVelocity().x, ovy = player.getBody().getLinearVelocity().y;
        float mvx = getBody().getLinearVelocity().x, mvy = getBody().getLinearVelocity().y;
        // Relative to the enemy, so a player and an enemy running together give vx near 0.
        triggers.playerMovingAway.v = (float) Math.sqrt((ovx - mvx) * (ovx - mvx) + (ovy - mvy) * (ovy - mvy));
        triggers.playerMovingAway.vx = ovx - mvx; triggers.playerMovingAway.vy = ovy - mvy;
        triggers.playerMovingTowards.v = triggers.playerMovingAway.v;
        triggers.playerMovingTowards.vx = triggers.playerMovingAway.vx;
        triggers.playerMovingTowards.vy = triggers.playerMovingAway.vy;
        // player away when on left and velocity is left or not on left and velocity is right
        triggers.playerMovingAway.setTo((triggers.playerClose.isToLeft  && triggers.playerMovingAway.vx < -STILL_VELOCITY) ||
                                        (!triggers.playerClose.isToLeft && triggers.playerMovingAway.vx > STILL_VELOCITY));
        // With the player to the left (dx < 0) and relative vx -2, playerMovingAway is true. With
        // vx +2 playerMovingTowards is true, and with |vx| of 1 or less both are false.
        triggers.playerMovingTowards.setTo((triggers.playerClose.isToLeft  && triggers.playerMovingAway.vx > STILL_VELOCITY) || 
                                           (!triggers.playerClose.isToLeft && triggers.playerMovingAway.vx < -STILL_VELOCITY));
        
        // Do this after trigger processing but before sprites and actions
        if (!attackInfo.isProccessed)
        {
            // Applies the hit stored by attacked. lastHitFrame is taken from this frame, so the
            // gap between hits counts from processing, not from arrival.
            processAttack(attackInfo);
            attackInfo.isProccessed = true;
            lastHitFrame = Game.currFrame;
        }
        if (doAttackFighterCache != null)
        {
            // Cleared after use, so each cached contact triggers doAttack once; another needs a
            // new addContact.
            doAttack(doAttackFighterCache, doAttackFixtureCache);
            doAttackFighterCache = null;
            doAttackFixtureCache = null;
        }
        // doActions() is implemented by the concrete enemy class
        doActions(dt);

        // Updated after doActions so animations set there take effect this frame.
        getSprite().update(dt);

        lifeSprite.update(dt);
    }
    
    
    public abstract void processAttack(Fighter.AttackInfo attackInfo);
    
    public abstract void doAttack(Fighter f, Fixture targetFixture);
    
    /**
     * A slot whose count has dropped to 0 but is not yet released still counts as contacted.
     */
    public boolean isSensorContacted(AiSensor s)
    {
        for (int i = 0; i < contactedSensors.length; i++)
        {
            if (contactedSensors[i] == s)
                return true;
        }
        return false;
    }
    
    public abstract void doActions(int dt);
    
    /**
     * Adds r to the life used, clamped to lifeInitial, and returns true once all life is used.
     * Otherwise it shows the bar, sets its frame and resets its tween frame count. With
     * lifeInitial 4, lifeUsed 1 and r 2, the frame is (4-3)*(12/4) = 3. A fatal hit leaves the bar
     * unchanged.
     */
    protected boolean removeLife(int r)
    {
        lifeUsed += r;
        if (lifeUsed > lifeInitial)
            lifeUsed = lifeInitial;
        if (lifeUsed != lifeInitial)
        {
            lifeSprite.setColor(1, 1, 1, 1);
            lifeSprite.setFrame((lifeInitial - lifeUsed) * (MAX_LIFE / lifeInitial));
            lifeSprite.setTweenFrameCount(0);
        }
            
        if (Tweaks.debugVerbose) Game.log.lg("enemy " + name + " life to " + (lifeInitial - lifeUsed));
        
        // True when all life is used
        return lifeUsed == lifeInitial;
    }
}
