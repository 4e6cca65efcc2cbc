/*
 * Runs a Box2D-backed player character through three parallel arrays: control modes (one running
 * at a time), sub control modes (layered on top), and contact handlers that receive every physics
 * contact. Each frame handleInput first settles queued mode starts and ends. It then merges each
 * mode's PhysicsInfo by priority into one shared physicsInfo, updates the modes, and pushes
 * changed density, facing and friction into the sprite and body before choosing the animation and
 * limiting speed. Weapon, shield and ammo pickups swap equipment and spawn effects from the
 * AllMomentary pool. preInitialize builds the body, sprites and modes and must run before update,
 * and postInitialize stores the item list that new weapons are given.
 */
package com.ixronix.player;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.brashmonkey.spriter.Point;
import com.ixronix.entities.AiSensor;
import com.ixronix.entities.Block;
import com.ixronix.entities.ContactItem;
import com.ixronix.entities.DoAction;
import com.ixronix.entities.Fighter;
import com.ixronix.entities.FixtureInfo;
import com.ixronix.entities.MomentaryShieldOrb;
import com.ixronix.entities.MomentarySparkle;
import com.ixronix.entities.MomentaryWeaponDropped;
import com.ixronix.entities.ShieldDrop;
import com.ixronix.entities.Weapon;
import com.ixronix.entities.WeaponArrow;
import com.ixronix.entities.WeaponAxe;
import com.ixronix.entities.WeaponBomb;
import com.ixronix.entities.WeaponMissile;
import com.ixronix.entities.WeaponSword;
import com.ixronix.entities.WeaponTaser;
import com.ixronix.entities.WorldItem;
import com.ixronix.handlers.Input;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Interp;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderItemHelper;
import com.ixronix.render.RenderLayer;
import com.ixronix.render.SpriterSprite;
import com.ixronix.render.TextureSprite;
import com.ixronix.spriter.SpriterMulti;

import java.util.ArrayList;
import java.util.HashMap;

public class Player implements WorldItem, ContactItem, Fighter, DoAction {

	/**
	 * Used in handleInput while the player is still and on the ground: horizontal velocity is
	 * scaled each call by (1 - min(frames,3) * DAMPING * Tweaks.STEP).
	 */
	public static final float DAMPING = 20.0f; //bigger number slows you down more ... meters/second
	/**
	 * Size of the opposing horizontal impulse handleInput applies on each call while the speed
	 * exceeds the merged maxVelocity.
	 */
	public static final float DAMPING_IMPULSE = 30.0f; //larger value pushes player back towards max more quickly

	public static final String NAME = "player";

	//box2d item stuff
	public static final short BOUNDING_CATEGORY_BITS = B2DVars.BIT_PLAYER; 
	public static final short BOUNDING_MASK_BITS = 26904;
	/**
	 * The foot fixture shares the bounding fixture's category; fixtures are told apart by the
	 * names stored as their user data, as attacked does with DEFEND_NAME.
	 */
	public static final short FOOT_CATEGORY_BITS = B2DVars.BIT_PLAYER; 
	public static final short FOOT_MASK_BITS = 80;
	public static final String FOOT_NAME = "player_foot";
	/**
	 * The defend fixture's category BIT_PLAYER_DEFEND differs from the BIT_ENEMY_ATTACK it collides with.
	 */
	public static final short DEFEND_CATEGORY_BITS = B2DVars.BIT_PLAYER_DEFEND; 
	public static final short DEFEND_MASK_BITS = B2DVars.BIT_ENEMY_ATTACK;
	public static final String DEFEND_NAME = "player_defend";
	public static final short ATTACK_CATEGORY_BITS = B2DVars.BIT_PLAYER_ATTACK; 
	public static final short ATTACK_MASK_BITS = 3072;
	
	public static final String ATTACK_NAME = "player_attack";
	
	/**
	 * Slot indices passed to sprite.setCharacterMap; preInitialize sets a default map in each slot
	 * and shieldTouched swaps the shield slot.
	 */
	public static final int CHAR_MAP_WEAPON = 0; //character map indices of the spriter data
	public static final int CHAR_MAP_SHIELD = 1;
	public static final int CHAR_MAP_FACE = 2;

	//various items
	public static final int MAX_FIGHTER_CONTACTS = 5;
	/**
	 * Sentinel written into overrideAnimation once an override has been handed to the sprite, so
	 * handleInput does not restart it each frame and does not apply the base animation while it
	 * plays.
	 */
	private static final String OVERRIDE_ANIMATION_IS_PLAYING = "<ANIMATION IS PLAYING>";
	private static final String OVERRIDE_ANIMATION_RESTART = "<RESTART>";

	/**
	 * Returned unchanged by getSize.
	 */
	private static final float HENNA_NOMINAL_SIZE = 20.0f; //nominal size

	
	//***************************
	//member vars
	Game game;
	private World world;
	private SpriterSprite sprite;
	private PhysicsInfo physicsInfo = new PhysicsInfo();
	/**
	 * Scratch object, reset before each mode fills it, so a field the mode leaves alone stays at
	 * NEVER priority and is ignored when merged into physicsInfo.
	 */
	private PhysicsInfo tempPhysicsInfo = new PhysicsInfo();
	/**
	 * Filled by attacked just before hurt mode is requested, so the hurt mode can read where the
	 * hit came from.
	 */
	private Fighter.AttackInfo attackInfo = null;	
	/**
	 * null means the base animation plays; a name means an override is waiting for the next
	 * handleInput; the IS_PLAYING sentinel means the override is running.
	 */
	private String overrideAnimation = null;
	private String animation = null;
	private SpriterSprite.AnimationEndListener animationEndListener = null;
	private SpriterSprite.AnimationEndListener overrideAnimationEndListener = null;
	/**
	 * Given to the sprite for every override animation. When it ends, the override is cleared so
	 * the next handleInput returns to the base animation, and the caller's listener fires once.
	 */
	private SpriterSprite.AnimationEndListener animationEndListenerWrapper = new SpriterSprite.AnimationEndListener() {
		@Override
		public void animationEnd() {
			overrideAnimation = null;
			if (overrideAnimationEndListener != null) {
				SpriterSprite.AnimationEndListener listener = overrideAnimationEndListener;
				// Cleared before the call, so a listener installed from inside the callback
				// survives.
				overrideAnimationEndListener = null;
				listener.animationEnd();
			}
		}
	};
	private RenderLayer layersGame[];
	private RenderLayer frontLayer;
	private Weapon weapon = null;
	/**
	 * Fixed length of MAX_FIGHTER_CONTACTS, handed out as-is by getDefenseFixtures.
	 */
	private Fixture[] defenseFixtures = new Fixture[MAX_FIGHTER_CONTACTS];
	private Shield shield = Shield.none;
	/**
	 * Kept in step with shield by setShield: an orb exists exactly while shield is not none, and
	 * shield is only assigned there.
	 */
	private MomentaryShieldOrb shieldOrb = null;
	private TextureSprite ammoSprite;
	private ArrayList<Block> blocksContacted = new ArrayList<Block>(10);
	private int selectedBlock = -1;
	/**
	 * Kept between 0 and the current weapon's ammo limit: ammoTouched clamps to the limit and
	 * useAmmo never goes below zero.
	 */
	private int ammoAvail = 0;
	/**
	 * Zero means no countdown. It holds the frame on which ammo ran out, and handleInput drops the
	 * weapon once more than 180 frames have passed. Picking up a weapon or ammo sets it back to
	 * zero.
	 */
	private int ammoEmptiedFrame = 0;
	private AllMomentary allMomentary;
	
	private Array<WorldItem> theWorld;
	
	//Control Data
	public enum Priority {
		NEVER,
		LOW,
		NORMAL,
		HIGH,
		ALWAYS
	}
	/**
	 * A boolean set by several modes in turn; it remembers the frame of each true and false change
	 * so consumers act only when the value changed.
	 */
	public class PhysicsInfoBoolean {
		private boolean value;
		private Priority priority;
		private int frameSetToTrue = -1;
		private int frameSetToFalse = -1; 
		private int lastFrameUsedToUpdate = -1;
		
		public PhysicsInfoBoolean(boolean value, Priority priority) {
			this.set(value, priority);
		}
		
		public void set(boolean value, Priority priority) {
			this.value = value;
			this.priority = priority;
		}
		
		public void setFrom(PhysicsInfoBoolean from) {
			// Equal priority is accepted, so among equal-priority sources the last one merged
			// wins. Example: current true at LOW, source false at NORMAL gives false, records the
			// current frame as frameSetToFalse and raises priority to NORMAL.
			if (from.priority.ordinal() >= this.priority.ordinal() && from.priority != Priority.NEVER) {
				if (from.value && !this.value) {
					this.value = true;
					frameSetToTrue = Game.currFrame;
				}
				else if (!from.value && this.value) {
					this.value = false;
					frameSetToFalse = Game.currFrame;
				}
				// The priority is raised even when the value is unchanged, so a later,
				// lower-priority source cannot override it.
				this.priority = from.priority;
			}
		}
		
		/**
		 * Keeps the value so a field no mode sets this frame holds last frame's value, while any
		 * source can now override it.
		 */
		public void resetPriorityRetainValue(Priority priority) {
			this.priority = priority;
		}
		
		public void reset() {
			this.value = false;
			this.priority = Priority.NEVER;
		}
		
		public int getFrameSetToFalse() {
			return frameSetToFalse;
		}
		
		public int getFrameSetToTrue() {
			return frameSetToTrue;
		}
		
		public void setNeedsUpdating() {
			lastFrameUsedToUpdate = -1; //-1 is sure to be less than any frameSetto...
		}
		
		public void setIsUpdated() {
			lastFrameUsedToUpdate = Game.currFrame;
		}
		
		public boolean getNeedsUpdating() {
			// Uses <=, so with everything at -1 the first call reports true. A change and
			// setIsUpdated in the same frame still report true on the next frame, and that stops
			// once setIsUpdated runs in a later frame.
			if (lastFrameUsedToUpdate <= frameSetToTrue || lastFrameUsedToUpdate <= frameSetToFalse) {
				return true;
			}
			return false;
		}
		
		public boolean getValue() {
			return this.value;
		}
	}
	
	/**
	 * A float merged by priority like PhysicsInfoBoolean, plus a multiplier that every source
	 * contributes to; getValue returns value times multiplier.
	 */
	public class PhysicsInfoFloat {
		private float value;
		private Priority priority;
		private float multiplier;
		private int lastChangeFrame = -1;
		private int lastFrameUsedToUpdate = -1;
		
		public PhysicsInfoFloat(float value, Priority priority, float multiplier) {
			this.set(value, priority, multiplier);
		}
		
		public void set(float value, Priority priority, float multiplier) {
			this.value = value;
			this.priority = priority;
			this.multiplier = multiplier;
		}
		
		public void setFrom(PhysicsInfoFloat from) {
			// Same priority rule as the boolean version; lastChangeFrame moves only when the
			// stored value actually differs.
			if (from.priority.ordinal() >= this.priority.ordinal() && from.priority != Priority.NEVER) {
				if (this.value != from.value) {
					this.value = from.value;
					lastChangeFrame = Game.currFrame;
				}
				this.priority = from.priority;
			}
			//multiplier applies across all setFroms, regardless of priority
			this.multiplier *= from.multiplier; 
		}
		
		public void reset() {
			this.value = 0.0f;
			this.priority = Priority.NEVER;
			this.multiplier = 1.0f;
		}
		
		/**
		 * Putting the multiplier back to 1 each frame keeps multipliers from piling up over
		 * frames, since setFrom multiplies into it on every merge.
		 */
		public void resetPriorityRetainValue(Priority priority) {
			this.priority = priority;
			this.multiplier = 1.0f;
		}
		
		public int getLastChangeFrame() {
			return lastChangeFrame;
		}
		
		public int getlastFrameUsed() {
			return lastFrameUsedToUpdate;
		}
		
		public void setNeedsUpdating() {
			lastFrameUsedToUpdate = -1; //-1 is sure to be less than any frameset
		}
		
		public void setIsUpdated() {
			lastFrameUsedToUpdate = Game.currFrame;
		}
		
		public boolean getNeedsUpdating() {
			// Strict <, unlike the boolean version: a change followed by setIsUpdated in the same
			// frame is not reported again. Only value changes count; a change in the multiplier
			// alone does not mark the field.
			if (lastFrameUsedToUpdate < lastChangeFrame) {
				return true;
			}
			return false;
		}
		
		public float getValue() {
			return this.value * this.multiplier;
		}
	}
	
	/**
	 * The movement settings each mode proposes and the merged result handleInput acts on.
	 */
	public class PhysicsInfo {
		
		public PhysicsInfoFloat friction = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat weight = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat impulse = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat maxVelocity = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat jumpImpulse = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat jumpImpulseContinue = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat jumpImpulseMax = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);
		public PhysicsInfoFloat jumpFracSidewaysImpulse = new PhysicsInfoFloat(0.0f, Priority.NEVER, 1.0f);;
		public PhysicsInfoBoolean canDoubleJump = new PhysicsInfoBoolean(false, Priority.NEVER);
		public PhysicsInfoBoolean facingLeft = new PhysicsInfoBoolean(false, Priority.NEVER);
		public PhysicsInfoBoolean still = new PhysicsInfoBoolean(false, Priority.NEVER);
		
		/**
		 * Merges field by field, so one source can win friction while another wins facing.
		 */
		public void setFrom(PhysicsInfo from) {
			friction.setFrom(from.friction);
			weight.setFrom(from.weight);
			impulse.setFrom(from.impulse);
			maxVelocity.setFrom(from.maxVelocity);
			jumpImpulse.setFrom(from.jumpImpulse);
			jumpImpulseContinue.setFrom(from.jumpImpulseContinue);
			jumpImpulseMax.setFrom(from.jumpImpulseMax);
			jumpFracSidewaysImpulse.setFrom(from.jumpFracSidewaysImpulse);
			canDoubleJump.setFrom(from.canDoubleJump);
			facingLeft.setFrom(from.facingLeft);
			still.setFrom(from.still);
		}

		/**
		 * resets priorities (and multipliers) while retaining the current values  
		 */
		public void resetAndRetain() {

			friction.resetPriorityRetainValue(Priority.NEVER);
			weight.resetPriorityRetainValue(Priority.NEVER);
			impulse.resetPriorityRetainValue(Priority.NEVER);
			maxVelocity.resetPriorityRetainValue(Priority.NEVER);
			jumpImpulse.resetPriorityRetainValue(Priority.NEVER);
			jumpImpulseContinue.resetPriorityRetainValue(Priority.NEVER);
			jumpImpulseMax.resetPriorityRetainValue(Priority.NEVER);
			jumpFracSidewaysImpulse.resetPriorityRetainValue(Priority.NEVER);
			canDoubleJump.resetPriorityRetainValue(Priority.NEVER);
			facingLeft.resetPriorityRetainValue(Priority.NEVER);
			still.resetPriorityRetainValue(Priority.NEVER);
		}

		/**
		 * Puts every field at zero or false, NEVER priority and multiplier 1, so an untouched
		 * field contributes nothing when merged.
		 */
		public void reset() {

			friction.reset();
			weight.reset();
			impulse.reset();
			maxVelocity.reset();
			jumpImpulse.reset();
			jumpImpulseContinue.reset();
			jumpImpulseMax.reset();
			jumpFracSidewaysImpulse.reset();
			canDoubleJump.reset();
			facingLeft.reset();
			still.reset();
		}
	}
	
	public enum Shield {
		none,
		small,
		medium,
		large
	};
	
	private Point lastCalculatedDistanceToABody = new Point(0,0);
	/**
	 * Returns the vector from this body to the given body in Box2D units, e.g. player at (2,1) and
	 * body at (5,3) gives (3,2). The same Point object is reused by each call, so copy it before
	 * calling again.
	 */
	public Point distanceToBody(Body body) {
		lastCalculatedDistanceToABody.set(body.getPosition().x - getBody().getPosition().x, 
				body.getPosition().y - getBody().getPosition().y);
		return lastCalculatedDistanceToABody;
	}
	
	private ControlMode[] controlModes;
	/**
	 * Matches the exact class, not subclasses, and returns null if no listed mode has that class.
	 */
	public ControlMode getControlMode(Class controlMode) {
		for (int i = 0; i < controlModes.length; i++) {
			if (controlModes[i].getClass().equals(controlMode)) {
				return controlModes[i];
			}
		}
		return null;
	}
	private ControlMode[] subControlModes;
	/**
	 * Same exact-class lookup over the sub modes, cast to the requested type.
	 */
	public <T extends ControlMode> T getSubControlMode(Class<T> controlMode) {
		for (int i = 0; i < subControlModes.length; i++) {
			if (subControlModes[i].getClass().equals(controlMode)) {
				return controlMode.cast(subControlModes[i]);
			}
		}
		return null;
	}
	
	private PlayerContact contacts[];
	/**
	 * Exact-class lookup over the contact handlers; null if none matches.
	 */
	public PlayerContact getContact(Class contact) {
		for (int i = 0; i < contacts.length; i++) {
			if (contacts[i].getClass().equals(contact)) {
				return contacts[i];
			}
		}
		return null;
	}
	private ControlMode runningControlMode = null;
	public ControlMode getRunningControlMode() {
		return runningControlMode;
	}
	
	//******************************
	//controls
	
	//always handled sub controls
	private SubControlAttack attack;
	private SubControlInvincible invincible;
	private SubControlJump jump;
	private SubControlMud mud;
	private SubControlRiver river;
	private SubControlSlide slide;
	private SubControlStorm storm;
	
	private ControlBasic basic;
	private ControlCannon cannon;
	private ControlHurt hurt;
	private ControlOnWall onWall;
	private ControlPulling pulling;
	private ControlCheat cheat;
	
	//contacts
	private ContactAiSensor contactAiSensor;
	private ContactAutoAttack contactAutoAttack;
	private ContactFighter contactFighter;
	private ContactBlockPullable contactBlockPullable;
	private ContactCannon contactCannon;
	private ContactFloor contactFloor;
	private ContactLava contactLava;
	private ContactMud contactMud;
	private ContactRiver contactRiver;
	private ContactSlide contactSlide;
	private ContactSpikes contactSpikes;
	private ContactSpring contactSpring;
	private ContactWall contactWall;
	private ContactSwitch contactSwitch;
	private ContactPit contactPit;
	private ContactWaypoint contactWaypoint;
	private ContactDestruct contactDestruct;
	
	/**
	 * Builds one instance per handler and mode. The array order fixes the order in which contacts
	 * are fanned out and modes are merged and updated. The instances are only initialised later,
	 * in preInitialize.
	 */
	public Player(Game game) {
		contactAiSensor = new ContactAiSensor();
		contactAutoAttack = new ContactAutoAttack();
		contactFighter = new ContactFighter();
		contactBlockPullable = new ContactBlockPullable();
		contactCannon = new ContactCannon();
		contactFloor = new ContactFloor();
		contactLava = new ContactLava();
		contactMud = new ContactMud();
		contactRiver = new ContactRiver();
		contactSlide = new ContactSlide();
		contactSpikes = new ContactSpikes();
		contactSpring = new ContactSpring();
		contactWall = new ContactWall();
		contactSwitch = new ContactSwitch();
		contactPit = new ContactPit();
		contactWaypoint = new ContactWaypoint();
		contactDestruct = new ContactDestruct();
		
		contacts = new PlayerContact[] {contactAiSensor, contactAutoAttack, contactFighter, contactBlockPullable, 
			contactCannon, contactFloor, contactLava, contactMud, contactRiver, contactSlide, 
			contactSpikes, contactSpring, contactWall, contactSwitch, contactPit, contactWaypoint, contactDestruct};
		
		attack = new SubControlAttack();
		invincible = new SubControlInvincible();
		jump = new SubControlJump();
		mud = new SubControlMud();
		river = new SubControlRiver();
		slide = new SubControlSlide();
		storm = new SubControlStorm();

		subControlModes = new ControlMode[] { jump, attack, invincible, mud, river, slide, storm };
		
		basic = new ControlBasic();
		cannon = new ControlCannon();
		hurt = new ControlHurt();
		onWall = new ControlOnWall();
		pulling = new ControlPulling();
		cheat = new ControlCheat();
		
		controlModes = new ControlMode[] {basic, cannon, hurt, onWall, pulling, cheat};
		
		this.game = game;
	}

	public Weapon getWeapon() {
		return weapon;
	}
	
	public Shield getShield() {
		return shield;
	}
	
	public SpriterSprite getSprite() {
		return sprite;
	}
	
	public Fighter.AttackInfo getAttackInfo() {
		return attackInfo;
	}
	
	public PhysicsInfo getPhysicsInfo() {
		return physicsInfo;
	}
	
	public Array<WorldItem> getTheWorld() {
		return theWorld;
	}
	
	public ArrayList<Block> getBlocksContacted() {
		return blocksContacted;
	}
	
	public int getSelectedBlock() {
		return selectedBlock;
	}
	
	public void setSelectedBlock(int select) {
		selectedBlock = select;		
	}
	
	public void setWeapon(Weapon weapon) {
		this.weapon = weapon;
	}

	/**
	 * Needs allMomentary and a body, so only valid after preInitialize. Switching between two
	 * non-none shields keeps the existing orb.
	 */
	public void setShield(Shield shield) {
		this.shield = shield;
		if (shield == Shield.none) {
			if (shieldOrb != null) {
				shieldOrb.stop();
				shieldOrb = null;
				Game.log.lg("shield momentary OFF");
			}
		}
		else {
			if (shieldOrb == null) {
				shieldOrb = (MomentaryShieldOrb) allMomentary.obtain(MomentaryShieldOrb.class);
				// Body coordinates are scaled by Tweaks.PPM into the drawing coordinates the
				// momentary expects.
				shieldOrb.init(this.getBody().getPosition().x * Tweaks.PPM, this.getBody().getPosition().y * Tweaks.PPM, 
						allMomentary.layersGame[2], this.getBody());
				Game.log.lg("shield momentary ON");
			}
		}
	}

	/**
	 * Takes effect on the next handleInput; any previous end listener is dropped.
	 */
	public void setOverrideAnimation(String overrideAnimation) {
		this.overrideAnimation = overrideAnimation;
		this.overrideAnimationEndListener = null;
	}
	
	public void setOverrideAnimation(String overrideAnimation, SpriterSprite.AnimationEndListener listener) {
		this.overrideAnimation = overrideAnimation;
		this.overrideAnimationEndListener = listener;
	}
	
	public void setAnimation(String animation, SpriterSprite.AnimationEndListener listener) {
		this.animation = animation;
		this.animationEndListener = listener;
	}
	
	public void applyLinearImpulse(float xImpulse, float yImpulse) {
		// Applied at the body position with wake set to true, so a sleeping body reacts at once.
		this.getBody().applyLinearImpulse(xImpulse, yImpulse, this.getBody().getPosition().x, this.getBody().getPosition().y, true);		
	}
	
	/**
	 * picks up the named weapon, or only its ammo if the same weapon is already held
	 */
	public boolean weaponTouched(String weaponName) {
		if (Tweaks.debugVerbose) {
			Game.log.lg("picked up " + weaponName);
		}
		// While the storm sub mode runs, nothing is picked up and false is returned.
		if (storm.isStarted()) {
			return false;
		}
		// A repeat pickup of the held weapon becomes an ammo bundle, and its result is returned.
		if (weapon != null && weapon.getName().equals(weaponName)) { //if same weapon, just get ammo
			return ammoTouched(weapon.getName(), weapon.getAmmoBundleSize());
		}
		else {//else get weapon if applicable
			if (weapon != null) { //if drop old weapon
				// While on a wall the stored facing is inverted for the weapon, the same rule
				// dropWeapon uses.
				boolean isFacingLeft = false;
				if (this.getRunningControlMode() == this.getControlMode(ControlOnWall.class)) {
					isFacingLeft = !this.getPhysicsInfo().facingLeft.getValue();
				}
				else {
					isFacingLeft = this.getPhysicsInfo().facingLeft.getValue();
				}
				this.getWeapon().stopAttack(this, this.getBody(), isFacingLeft, allMomentary);
				this.getWeapon().drop(this);
			}
			if (weaponName.equals("axe")) {
				weapon = new WeaponAxe(allMomentary, theWorld, true);
			}
			else if (weaponName.equals("taser")) {
				weapon = new WeaponTaser(allMomentary, theWorld, true);
			}
			else if (weaponName.equals("sword")) {
				weapon = new WeaponSword(allMomentary, theWorld, true);
			}
			else if (weaponName.equals("arrow")) {
				weapon = new WeaponArrow(allMomentary, theWorld, true);
			}
			else if (weaponName.equals("missile")) {
				weapon = new WeaponMissile(allMomentary, theWorld, true);
			}
			else if (weaponName.equals("bomb")) {
				weapon = new WeaponBomb(allMomentary, theWorld, true);
			}
			// Reached with the weapon chosen by name above; the old weapon was already stopped and
			// dropped.
			weapon.pickup(this);
			
			// The sparkle is queued on callDuringPlayUpdates instead of being created here; the
			// body position is read when the queued call runs.
			allMomentary.callDuringPlayUpdates.add(new AllMomentary.CallDuringPlayUpdate() {
				@Override
				public void execute(AllMomentary all) {
					MomentarySparkle momentary = (MomentarySparkle) all.obtain(MomentarySparkle.class);
					momentary.init(getBody().getPosition().x * Tweaks.PPM, getBody().getPosition().y * Tweaks.PPM, 
							all.layersGame[2], getBody());
				}
				
			});
			
			// Clears any pending ammo-empty countdown so the new weapon is not dropped
			// automatically.
			ammoEmptiedFrame = 0;
			Game.input.getHud().setWeapon(true);
		}
		return true;
	}
	
	/**
	 * picks up a shield if it is better than the current one, dropping the old one
	  */
	public boolean shieldTouched(Shield newShield) {
		// Only a strictly larger shield is accepted. Example: holding medium, a small shield
		// returns false, while a large one sets the large map, drops a medium ShieldDrop and keeps
		// the existing orb.
		switch (newShield) {
		case none:
			return false;
		case small:
			if (shield == Shield.small || shield == Shield.medium || shield == Shield.large) {
				return false;
			}
			sprite.setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_small");
			break;
		case medium:
			if (shield == Shield.medium || shield == Shield.large) {
				return false;
			}
			sprite.setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_med");
			break;
		case large:
			if (shield == Shield.large) {
				return false;
			}
			sprite.setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_large");
			break;
		} //end switch
		
		// The old shield, if any, is spawned as a ShieldDrop at the player's position on layer 5,
		// using the current facing.
		switch(shield) {
		case small:
			ShieldDrop shieldDrop = (ShieldDrop) allMomentary.obtain(ShieldDrop.class);
			shieldDrop.init(this.getBody().getPosition().x * Tweaks.PPM, this.getBody().getPosition().y * Tweaks.PPM, 
					layersGame[5], physicsInfo.facingLeft.getValue(), "shield/shield_small");
			break;
		case medium:
			ShieldDrop shieldDropM = (ShieldDrop) allMomentary.obtain(ShieldDrop.class);
			shieldDropM.init(this.getBody().getPosition().x * Tweaks.PPM, this.getBody().getPosition().y * Tweaks.PPM, 
					layersGame[5], physicsInfo.facingLeft.getValue(), "shield/shield_med");
			break;
		case large:
			ShieldDrop shieldDropL = (ShieldDrop) allMomentary.obtain(ShieldDrop.class);
			shieldDropL.init(this.getBody().getPosition().x * Tweaks.PPM, this.getBody().getPosition().y * Tweaks.PPM, 
					layersGame[5], physicsInfo.facingLeft.getValue(), "shield/shield_large");
			break;
		}
		
		this.setShield(newShield);
		
		// The pickup animation starts on the next handleInput, as an override with no end
		// listener.
		this.setOverrideAnimation("pickup_shield");
		
		return true;
	}
	
	/**
	 * adds ammo for the current weapon if the name matches and the limit is not yet reached
	 */
	public boolean ammoTouched(String ammoName, int ammoCount) {
		// Needs a held weapon with a matching name and room below its limit. Example: limit 5,
		// ammoAvail 4, bundle 3 gives 7, clamped to 5, and ammo sprite frame 4 is shown.
		if (weapon != null && ammoName != null && weapon.getName().equals(ammoName) && weapon.getAmmoLimit() > ammoAvail) {
			ammoAvail += ammoCount;
			ammoEmptiedFrame = 0;
			if (ammoAvail > weapon.getAmmoLimit()) {
				ammoAvail = weapon.getAmmoLimit();
			}
			
			//show it
			ammoSprite.setColor(1.0f, 1.0f, 1.0f, 1.0f);
			// Frame index is ammoAvail - 1, so one round shows frame 0.
			ammoSprite.setFrame(ammoAvail - 1);
			ammoSprite.setTweenFrameCount(0); //restart tween			
		}
		else {
			return false;
		}
		return true;
	}
	
	/**
	 * Hides the counter by setting alpha to zero; the emptied countdown is not touched.
	 */
	public void ammoClear() {
		ammoAvail = 0;
		ammoSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f);
	}
	
	/**
	 * Weapons that do not use ammo always succeed. Example: with one round left, the call uses it,
	 * hides the counter, starts the countdown if it was not running and returns true, and the next
	 * call returns false.
	 */
	public boolean useAmmo() {
		if (getWeapon().usesAmmo()) {
			if (ammoAvail > 0) {	
				ammoAvail--;
				//show it
				if (ammoAvail == 0) {
					ammoSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f);
					if (ammoEmptiedFrame == 0) {
						ammoEmptiedFrame = Game.currFrame;
					}
				}
				else {
					ammoSprite.setFrame(ammoAvail - 1);					
				}				
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * The drop effect reads the weapon name before setWeapon(null), so that order must stay. The
	 * sound plays at half the sfx volume.
	 */
	public void dropWeapon() {
		if (this.getWeapon() != null) {
			boolean isFacingLeft = false;
			if (this.getRunningControlMode() == this.getControlMode(ControlOnWall.class)) {
				isFacingLeft = !this.getPhysicsInfo().facingLeft.getValue();
			}
			else {
				isFacingLeft = this.getPhysicsInfo().facingLeft.getValue();
			}
			this.getWeapon().stopAttack(this, this.getBody(), isFacingLeft, allMomentary);
			this.getWeapon().drop(this);
			MomentaryWeaponDropped weaponDropped = (MomentaryWeaponDropped) allMomentary.obtain(MomentaryWeaponDropped.class);
			weaponDropped.init(this.getBody().getPosition().x * Tweaks.PPM, this.getBody().getPosition().y * Tweaks.PPM, 
					allMomentary.layersGame[8], this.getWeapon().getName(), 0.0f);			
			if (Game.soundsOn) {
				Game.ass.get(Tweaks.Assets + "sound/weapon_drop.ogg", Sound.class).play(Tweaks.sfxVolume * 0.5f);
			}
			this.setWeapon(null);
			Game.input.getHud().setWeapon(false);
		}
	}
	
	/**
	 * Looks up the sub mode by exact class; a class not in the list counts as applicable,
	 * otherwise the running mode's class must be in its applicable list.
	 */
	public boolean isControlModeApplicable(Class subControlMode, Class runningControlMode) {
		ControlMode subMode = null;
		for (int i = 0; i < subControlModes.length; i++) {
			if (subControlMode == subControlModes[i].getClass() ) {
				subMode = subControlModes[i];
			}					
		}
		if (subMode == null) {
			return true; //if not listed treat as applicable
		}
		for (int i = 0; i < subMode.getApplicableModes().length; i++) {
			if (subMode.getApplicableModes()[i] == runningControlMode) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * call to set the current control mode... if whenNotInWorldStep is true, the mode is changed later
	 * when not in a world step, otherwise it is changed immediately.
	 * Sub control modes that no longer apply to the new mode are ended.
	 */
	public void setRunningControlMode(ControlMode mode, boolean whenNotInWorldStep) {
		if (mode == runningControlMode) {
			return;
		}
		//cancel any previous calls ...
		for (int i = 0; i < controlModes.length; i++) {
			controlModes[i].cancelStartStopWhenNotInWorldStep();
		}
		
		if (whenNotInWorldStep) {
			if (Tweaks.debugVerbose) {
				Game.log.lg("running control mode will be changed to " + mode.toString() + " when not in a world step (" + Game.currFrame + ")");
			}
			if (runningControlMode != null) {
				// Deferred ends and starts are carried out by the endIfQueued and startIfQueued
				// loops at the top of handleInput.
				runningControlMode.endWhenNotInWorldStep();				
			}
			runningControlMode = mode;
			for (int i = 0; i < subControlModes.length; i++) {
				if (subControlModes[i].isStarted()) {
					if (!isControlModeApplicable(subControlModes[i].getClass(), runningControlMode.getClass())) {
						if (Tweaks.debugVerbose) {
							Game.log.lg("subcontrol mode " + subControlModes[i].toString() + " no longer applicable, ending now...");
						}
						subControlModes[i].endWhenNotInWorldStep();
					}
				}
			}
			// Found by class, which returns the same instance as mode when mode is one of the
			// listed control modes.
			getControlMode(mode.getClass()).startWhenNotInWorldStep();
		}
		else {
			if (Tweaks.debugVerbose) {
				Game.log.lg("running control mode changed to " + mode.toString() + " (" + Game.currFrame + ")");				
			}
			if (runningControlMode != null) {
				runningControlMode.end();
			}
			runningControlMode = mode;
			for (int i = 0; i < subControlModes.length; i++) {
				if (subControlModes[i].isStarted()) {
					if (!isControlModeApplicable(subControlModes[i].getClass(), runningControlMode.getClass())) {
						if (Tweaks.debugVerbose) {
							Game.log.lg("subcontrol mode " + subControlModes[i].toString() + " no longer applicable, ending now...");
						}
						subControlModes[i].end();
					}
				}
			}
			getControlMode(mode.getClass()).start();
		}
	}
	
	/**
	 * Does nothing until preInitialize has made the sprite. After that the order is: settle queued
	 * modes, merge physics, update modes, push changes to sprite and body, choose the animation,
	 * limit speed, damp, handle debug keys, then clear stale contacts.
	 */
	public void handleInput(int frames) {
		if (sprite == null) {
			return;
		}

		if (Tweaks.debugHud) {
			Game.log.setHud(0, "controlMode", this.getRunningControlMode().toString().substring(26));
		}
		
		if (Tweaks.debugHud) {
			Game.log.setHud(1, "onGround", contactFloor.isOnGround(true));
		}

		if (Tweaks.debugHud) {
			Game.log.setHud(2, "attack", this.getSubControlMode(SubControlAttack.class).isStarted());
		}
		
		/**
		 * end and start any queued control modes
		 */ 
		for (int i = 0; i < subControlModes.length; i++) {
			subControlModes[i].endIfQueued();
		}
		for (int i = 0; i < controlModes.length; i++) {
			controlModes[i].endIfQueued();
		}
		for (int i = 0; i < subControlModes.length; i++) {
			subControlModes[i].startIfQueued();
		}
		for (int i = 0; i < controlModes.length; i++) {
			controlModes[i].startIfQueued();
		}
		
		/**
		 * apply any sub control mode and control mode physics changes
		 */ 		
		physicsInfo.resetAndRetain();
		for (int i = 0; i < subControlModes.length; i++) {
			tempPhysicsInfo.reset();
			subControlModes[i].getPhysicsInfo(frames, tempPhysicsInfo);
			physicsInfo.setFrom(tempPhysicsInfo);
		}
		for (int i = 0; i < controlModes.length; i++) {
			tempPhysicsInfo.reset();
			controlModes[i].getPhysicsInfo(frames, tempPhysicsInfo);
			physicsInfo.setFrom(tempPhysicsInfo);
		}
		if (weapon != null) {
			tempPhysicsInfo.reset();
			// The weapon entry uses NEVER priority, so it changes no values and only multiplies
			// in; a velocity multiplier of 0.5 halves the maxVelocity returned by getValue.
			tempPhysicsInfo.maxVelocity.set(0.0f, Priority.NEVER, this.weapon.getVelocityMultiplier());
			tempPhysicsInfo.weight.set(0.0f, Priority.NEVER, this.weapon.getDensityMultiplier());
			physicsInfo.setFrom(tempPhysicsInfo);
		}

		/** 
		 * update any sub control modes and control modes
		 */ 
		for (int i = 0; i < subControlModes.length; i++) {
			subControlModes[i].update(frames);
		}
		for (int i = 0; i < controlModes.length; i++) {
			controlModes[i].update(frames);
		}
		
		/**
		 * see if some physicsInfo need to be updated
		 */ 
		if (physicsInfo.weight.getValue() != getSprite().getDensity()) {
			if (Tweaks.debugVerbose) {
				Game.log.lg("weight changed to " + physicsInfo.weight.getValue());
			}
			this.getSprite().setDensity(physicsInfo.weight.getValue());
			physicsInfo.weight.setIsUpdated();
		}
		// The sprite is flipped and its fixtures updated only on frames where facing changed.
		if (this.getPhysicsInfo().facingLeft.getNeedsUpdating()) {
			this.getSprite().setFlippedAndUpdateFixtures(this.getPhysicsInfo().facingLeft.getValue(), false);
			this.getPhysicsInfo().facingLeft.setIsUpdated();
		}
		//drop the weapon some frames after its ammo ran out
		if (ammoEmptiedFrame > 0) {
			// Example: ammo emptied on frame 1000 drops the weapon on the first call where the
			// frame exceeds 1180.
			if ((ammoEmptiedFrame + 180) < Game.currFrame) {
				dropWeapon();
			}
		}
		// New friction is set on every player fixture, then every contact in the world recomputes
		// its friction, because Box2D contacts keep the friction they had when created.
		if (physicsInfo.friction.getNeedsUpdating()) {
			if (Tweaks.debugHud) {
				Game.log.setHud(3, "friction", physicsInfo.friction.getValue());
			}
			int size = getBody().getFixtureList().size;
			for (int i = 0; i < size; i++) {
				getBody().getFixtureList().get(i).setFriction(physicsInfo.friction.getValue());
			}	
			
			Array<Contact> contacts = world.getContactList();
			for (int i = 0; i < world.getContactCount(); i++) {
				contacts.get(i).resetFriction();
			}			
			
			physicsInfo.friction.setIsUpdated();
		}

		// A waiting override is started once with the wrapper listener, then replaced by the
		// sentinel; with no override the base animation and its listener are set again on each
		// call.
		if (overrideAnimation != null && !overrideAnimation.equals(OVERRIDE_ANIMATION_IS_PLAYING)) {
			this.getSprite().setAnimation(overrideAnimation, this.animationEndListenerWrapper, true);
			overrideAnimation = OVERRIDE_ANIMATION_IS_PLAYING;
		}
		else if (overrideAnimation == null) {
			this.getSprite().setAnimation(animation, this.animationEndListener);
		}
		
		// Example: velocity -7 with a maximum of 5 gives an impulse of +DAMPING_IMPULSE; the
		// impulse repeats on each call until the speed is back under the limit.
		if (Math.abs(this.getBody().getLinearVelocity().x) > physicsInfo.maxVelocity.getValue()) {
			this.applyLinearImpulse(-Math.signum(this.getBody().getLinearVelocity().x) * Player.DAMPING_IMPULSE, 0f); //keep input under max velocity
		}
			
		// Recomputes mass from current fixture densities so a density just set through the sprite
		// affects the body.
		this.getBody().resetMassData();
		
		// Frames are capped at 3 so a long frame cannot scale velocity by a negative factor; e.g.
		// frames 2 gives 1 - 2 * DAMPING * Tweaks.STEP.
		if ((getPhysicsInfo().still.getValue() && contactFloor.isOnGround(false))) {
			//slow down gradually while standing still on the ground
			this.getBody().setLinearVelocity(this.getBody().getLinearVelocity().x * (1.0f - (frames > 3? 3 : frames) * Player.DAMPING * Tweaks.STEP), 
					this.getBody().getLinearVelocity().y);
		}
		
		if (Game.input.getActionPressed(0, Input.TEST)) {
			Game.log.lg("---------------");
			Game.log.lg("control mode: " + this.getRunningControlMode().toString());
			String subModeList = "subcontrol modes: ";
			for (int i = 0; i < subControlModes.length; i++) {
				if (subControlModes[i].isStarted()) {
					subModeList += subControlModes[i].toString() + ",  ";
				}
			}
			Game.log.lg(subModeList);
			if (weapon != null) {
				Game.log.lg("weapon: " + weapon.getName());
			}
			Game.log.lg("friction:" + physicsInfo.friction.getValue() + ", weight:" + physicsInfo.weight.getValue() + ", impulse:" + 
					+ physicsInfo.impulse.getValue() + ", maxVelocity:" + physicsInfo.maxVelocity.getValue());
			Game.log.lg("jumpImpulse:" + physicsInfo.jumpImpulse.getValue() + 
					", jumpImpulseContinue:" + physicsInfo.jumpImpulseContinue.getValue() +
					", jumpImpulseMax:" + physicsInfo.jumpImpulseMax.getValue() + 
					", jumpFracSidewaysImpulse:" + physicsInfo.jumpFracSidewaysImpulse.getValue());
			Game.log.lg("canDoubleJump:" + physicsInfo.canDoubleJump.getValue() + ", facingLeft:" + physicsInfo.facingLeft.getValue() +
					", still:" + physicsInfo.still.getValue());
		}
		
		// In practice mode the cheat key exits the game; otherwise it switches to the cheat mode
		// at once.
		if (Game.input.getActionPressed(0, Input.CHEAT)) {
			if (Game.isPractice) {
				Game.exit();
			}
			else {
				this.setRunningControlMode(this.getControlMode(ControlCheat.class), false);
			}
		}
		
		// Runs last, after modes have read this frame's contact state.
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].checkForStaleContacts();
		}
		
	}//handleInput
	
	//*************
	//Box2d Items
	
	@Override
	public Body getBody() {
		// Null until preInitialize has created the sprite.
		return (sprite == null? null: sprite.getBody());
	}

	@Override
	public void addContact(Fixture myFixture, Fixture theirFixture) {
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].checkContact(PlayerContact.CheckType.add, myFixture, 
					myFixture.getUserData() == null? "": (String) myFixture.getUserData(), myFixture.getFilterData(),
					theirFixture, theirFixture.getUserData() == null? "": (String) theirFixture.getUserData(), theirFixture.getFilterData(),
					theirFixture.getBody(), (theirFixture.getBody() == null? null: theirFixture.getBody().getUserData()) );
		}
	}

	@Override
	public void removeContact(Fixture myFixture, Fixture theirFixture) {
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].checkContact(PlayerContact.CheckType.remove, myFixture, 
					myFixture.getUserData() == null? "": (String) myFixture.getUserData(), myFixture.getFilterData(),
					theirFixture, theirFixture.getUserData() == null? "": (String) theirFixture.getUserData(), theirFixture.getFilterData(),
					theirFixture.getBody(), (theirFixture.getBody() == null? null: theirFixture.getBody().getUserData()) );
		}
	}

	@Override
	public void fixturesReset() {		
		physicsInfo.friction.setNeedsUpdating();
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].fixturesReset();
		}
	}

	@Override
	public boolean isSensorContacted(AiSensor sensor) {
		if (contactAiSensor == null) {
			return false;
		}
		else {
			return contactAiSensor.isSensorContacted(sensor);
		}
	}

	@Override
	public void preInitialize(HashMap<String, String> properties, float x, float y, SpriteBatch batcher, World world,
			RenderLayer layersGame[], RenderLayer frontLayer, AllMomentary allMomentary) {
		this.world = world;
		this.layersGame = layersGame;
		this.frontLayer = frontLayer;
		this.allMomentary = allMomentary;
		BodyDef bdef = new BodyDef();
		bdef.position.set(x, y);
		bdef.type = BodyDef.BodyType.DynamicBody;
		Body body = world.createBody(bdef);
		body.setUserData(this);
		body.setFixedRotation(true);
		
		this.sprite = new SpriterSprite(
			batcher, 
			body, 
			world, 
			Game.ass.get(Tweaks.Assets + "spriter/player/player.scml", SpriterMulti.class),
			new FixtureInfo("player", 
					Player.BOUNDING_CATEGORY_BITS, Player.BOUNDING_MASK_BITS, 
					(short) 0, ControlBasic.FRICTION_HI, ControlBasic.BOUNDING_DENSITY),
			new FixtureInfo(Player.FOOT_NAME, 
					Player.FOOT_CATEGORY_BITS, Player.FOOT_MASK_BITS, 
					(short) 0, 0, 0),
			new FixtureInfo(Player.DEFEND_NAME, 
					Player.DEFEND_CATEGORY_BITS, Player.DEFEND_MASK_BITS, 
					(short) 0, 0, 0),
			new FixtureInfo(Player.ATTACK_NAME, 
					Player.ATTACK_CATEGORY_BITS, Player.ATTACK_MASK_BITS, 
					(short) 0, 0, 0),
			3,
			true);

		sprite.setCharacterMap(Player.CHAR_MAP_WEAPON, "weapon_none");
		sprite.setCharacterMap(Player.CHAR_MAP_SHIELD, "shield_none");
		sprite.setCharacterMap(Player.CHAR_MAP_FACE, "face_normal");
		
		RenderItemHelper.attach(sprite, layersGame[3]);
		
		setAnimation("breathing", null);
		
		/////
		//ammo
		ammoSprite = new TextureSprite(batcher, null, true);
		// Frames are taken from the atlas in order, so frame ammoAvail - 1 matches the ammo count.
		ammoSprite.setAnimation(allMomentary.atlas.findRegions("player/ammo/ammo").toArray(TextureRegion.class), 0.0f);
		ammoSprite.setTranslate(0, 24);
		ammoSprite.setColor(1.0f, 1.0f, 1.0f, 0.0f); //hide
		ammoSprite.setFlipped(false, false, true);
		// Scale tween that ammoTouched restarts through setTweenFrameCount(0).
		TextureSprite.TweenInfo scaleUp = new TextureSprite.TweenInfo(TextureSprite.Tweenable.scale, true, 0, 30, 1.0f, 1.25f, new Interp.Sine(1.0f));
		ammoSprite.setTweens(new TextureSprite.TweenInfo[] {scaleUp});
		RenderItemHelper.attach(ammoSprite, sprite);
		
		/////
		//contacts
		for (int i = 0; i < contacts.length; i++) {
			contacts[i].init(this, allMomentary);
		}

		/////
		//Controls
		for (int i = 0; i < subControlModes.length; i++) {
			subControlModes[i].init(this, allMomentary);
		}
		for (int i = 0; i < controlModes.length; i++) {
			controlModes[i].init(this, allMomentary);
		}
		// Must follow the init loops, because the immediate path calls start on the basic mode.
		setRunningControlMode(basic, false);
		
		Game.log.lg("player created  at (" + x + ", " + y + ")");
	}

	@Override
	public void postInitialize(Array<WorldItem> theWorld) {
		this.theWorld = theWorld;
	}

	@Override
	public void update(int frames) {
		getSprite().update(frames);
		ammoSprite.update(frames);
		
	}

	@Override
	public void attacked(Fixture myFixture, float xFrom, float yFrom, float damage, int damageLevel, int stunLevel) {
		if (damageLevel == Fighter.DAMAGE_TOTAL) { //total damage
			if (!this.getControlMode(ControlCheat.class).isStarted()) {
				if (Tweaks.debugVerbose) {
					Game.log.lg("player TOTAL damaged from" + xFrom + ", " + yFrom + " ... center of " + this.getBody().getPosition().x + ", " + this.getBody().getPosition().y);
				}
				setShield(Shield.none);
				attackInfo = new Fighter.AttackInfo(xFrom, yFrom, damage, damageLevel, stunLevel);
				setRunningControlMode(hurt, true);
			}
		} else {
			if (!invincible.isStarted() && !this.getControlMode(ControlHurt.class).isStarted() && !this.getControlMode(ControlCheat.class).isStarted()) {
				if (myFixture == null || myFixture.getUserData().equals(DEFEND_NAME)) {
					if (Tweaks.debugVerbose) {
						Game.log.lg("player damaged from" + xFrom + ", " + yFrom + " ... center of " + this.getBody().getPosition().x + ", " + this.getBody().getPosition().y);
					}
					attackInfo = new Fighter.AttackInfo(xFrom, yFrom, damage, damageLevel, stunLevel);
					setRunningControlMode(hurt, true);
				}
			}
		}
	}

	@Override
	public boolean isInvincible() {
		if (invincible.isStarted() || this.getControlMode(ControlHurt.class).isStarted() ||
				this.getControlMode(ControlCheat.class).isStarted()) {
			return true;
		}
		return false;
	}

	@Override
	public Fixture[] getDefenseFixtures() {
		return defenseFixtures;
	}

	@Override
	public float getSize() {
		return HENNA_NOMINAL_SIZE;
	}

	@Override
	public void attack(String name) {

	}

	@Override
	public boolean isAlive() {
		return true;
	}

	@Override
	public void jump() {

	}

	@Override
	public void setMovementMode(MoveMode movementMode, String name) {

	}

	@Override
	public void die() {

	}

	@Override
	public void setAnimation(String animationName) {
		animation = animationName;
		animationEndListener = null;
	}

	@Override
	public void setTemporaryAnimation(String animationName, SpriterSprite.AnimationEndListener listener, boolean restart) {
		if (restart) {
			overrideAnimation = OVERRIDE_ANIMATION_RESTART;
		}
		if (animationName.equals("throw")) {
			if (this.getRunningControlMode() == this.getControlMode(ControlOnWall.class)) {
				this.setOverrideAnimation("wall_throw", listener);
			}
			else {
				this.setOverrideAnimation("throw", listener);
			}	
		} else {
			this.setOverrideAnimation(animationName,  listener);
		}		
	}

	@Override
	public void setCharacterMap(int layer, String characterMap) {

	}

	@Override
	public Point getAttackPoint(String attackPointName) {
		return attackPointName == null ? sprite.getPoint() : sprite.getPoint(attackPointName);
	}

	@Override
	public void setFacingDirection(B2DVars.Direction direction) {

	}

	@Override
	public void applyImpulse(float impulse, ImpulseDirection direction, Body toBody) {
		switch (direction) {
		case forward:
			this.applyLinearImpulse(getPhysicsInfo().facingLeft.getValue() ? -impulse : impulse, 0.0f);
			break;
		case reverse:
			this.applyLinearImpulse(getPhysicsInfo().facingLeft.getValue() ? impulse : -impulse, 0.0f);
			break;
		}
	}

	@Override
	public void setDefendMode(boolean smallShieldUp) {

	}

	@Override
	public void bodyDestroyed() {
	}

	@Override
	public void dispose() {
		sprite.dispose();
	}

	@Override
	public String getName() {
		// Returns the constant name player.
		return NAME;
	}

	@Override
	public String getTag() {
		return null;
	}

	@Override
	public boolean isAsleep() {
		return false;
	}
}//Player
