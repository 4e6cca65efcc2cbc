/*
 * Gate block whose open state drives its fixtures and its linked switches. openGate and closeGate
 * change the state, play a sound, set each linked switch, and schedule a fixture change. update
 * applies that change once its frame arrives and also fires any scheduled automatic revert.
 * preInitialize reads the mode, delays and revert time from the map, and postInitialize links
 * switches whose tag equals connectTo.
 */
package com.ixronix.entities;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.AllMomentary;
import com.ixronix.playtime.B2DVars;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;
import com.ixronix.render.RenderLayer;

import java.util.HashMap;

/**
 *
 * Gate block that opens and closes, optionally after a delay, and updates its connected switches.
 *
 */
public class BlockGate extends Block {
	
	/**
	 * Frames that must pass after the last contact leaves before isDebounced returns true.
	 */
	private final static int DEBOUNCE_FRAMES = 30;
	
	private final static short CATAGORY_BITS = B2DVars.BIT_MAP;
	private final static short MASK_BITS = B2DVars.BIT_ALL;
	private final static int MAX_SWITCHES = 5;
	
	private boolean open = false;
	/**
	 * True when mode 1 means open; it decides which switch state matches open and how delayTo1,
	 * delayTo2 and revertToMode1after are mapped.
	 */
	private boolean openInMode1 = false;
	
	private BlockSwitch[] switches = new BlockSwitch[MAX_SWITCHES];
	private int numSwitches = 0;
	
	public final static String NAME = "gate";
	
	// User attributes
	String connectTo = null;
	/**
	 * Frames between a state change and the fixture change; zero applies it on the next update.
	 */
	private int delayToOpen = 0;
	private int delayToClose = 0;
	/**
	 * Frames after switchGate closes or opens before the gate switches back by itself; zero means
	 * no revert.
	 */
	private int revertToOpenAfter = 0;
	private int revertToCloseAfter = 0;

	// processing / physics attributes
	private int switchToOpenAtFrame = -1; // gate automatically switched after this frame
	/**
	 * Scheduled frames use -1 for none, and openGate and closeGate clear the pending ones on every
	 * change.
	 */
	private int switchToCloseAtFrame = -1; // gate automatically switched after this frame
	private int bodyToOpenAtFrame = -1; // fixture bits cleared after this frame
	private int bodyToCloseAtFrame = -1; // fixture bits restored after this frame
	/**
	 * firstFrameNoContacts starts at -1, so isDebounced already returns true from frame 29 if no
	 * contact has left yet.
	 */
	private int contactCount = 0;
	private int firstFrameNoContacts = -1;
	
	public BlockGate(Shape shapeIn) {
		super(shapeIn, null, null, true, false, false, false, false, false, 0.5f, 30f, 0.5f, CATAGORY_BITS, MASK_BITS);
	}

	@Override
	public void update(int frames) {
		super.update(frames);
		// If an open and a close are both due, only the open runs, because the close is in the
		// else branch.
		if (switchToOpenAtFrame > -1 && switchToOpenAtFrame <= Game.currFrame) {
			openGate();
		} else if (switchToCloseAtFrame > -1 && switchToCloseAtFrame <= Game.currFrame) {
			closeGate();
		}
		
		// Clearing both bits lets bodies pass through; restoring them makes the gate solid again.
		// Each schedule is reset so its change runs once.
		if (bodyToOpenAtFrame > -1 && bodyToOpenAtFrame <= Game.currFrame) {
			bodyToOpenAtFrame = -1;
			setFixtureBits(B2DVars.BIT_NONE,B2DVars.BIT_NONE);
		} else if (bodyToCloseAtFrame > -1 && bodyToCloseAtFrame <= Game.currFrame) {
			bodyToCloseAtFrame = -1;
			setFixtureBits(CATAGORY_BITS,MASK_BITS);
		}
	}
	
	@Override
	public void preInitialize(HashMap<String, String> pList, float x, float y, SpriteBatch spriteBatch, World worldIn, RenderLayer[] layers, RenderLayer allLayer, AllMomentary all) {
		super.preInitialize(pList, x, y, spriteBatch, worldIn, layers, allLayer, all);
		
		// Only the exact string "true" makes mode 1 open. Since open starts false, closeGate here
		// does nothing, and no switches are linked yet.
		if (pList.containsKey("openInMode1")) {
			if (pList.get("openInMode1").equals("true")) {
				openGate();
				openInMode1 = true;
			} else {
				closeGate();
				openInMode1 = false;
			}
		} else {
			// by default, open in mode 2.
			closeGate();
			openInMode1 = false;
		}
		
		if (pList.containsKey("connectTo")) connectTo = pList.get("connectTo");
		
		// delayTo1 is the delay for entering mode 1; for example, openInMode1 true and delayTo1
		// "10" set delayToOpen to 10.
		if (pList.containsKey("delayTo1")) {
			if (openInMode1) delayToOpen = Integer.valueOf(pList.get("delayTo1"));
			else delayToClose = Integer.valueOf(pList.get("delayTo1"));
		}
		if (pList.containsKey("delayTo2")) {
			if (openInMode1) delayToClose = Integer.valueOf(pList.get("delayTo2"));
			else delayToOpen = Integer.valueOf(pList.get("delayTo2"));
		}
		if (pList.containsKey("revertToMode1after")) {
			if (openInMode1) revertToOpenAfter = Integer.valueOf(pList.get("revertToMode1after"));
			else revertToCloseAfter = Integer.valueOf(pList.get("revertToMode1after"));
		}
	}
	
	@Override
	public void postInitialize(Array<WorldItem> worldItemsSoFar) {
		super.postInitialize(worldItemsSoFar);
		// Only BlockSwitch items whose tag equals connectTo are linked.
		for (int itemCount=0; itemCount<worldItemsSoFar.size; itemCount++) {
			if (worldItemsSoFar.get(itemCount).getTag() != null && worldItemsSoFar.get(itemCount).getTag().equals(connectTo) && worldItemsSoFar.get(itemCount) instanceof BlockSwitch) {
				switches[numSwitches] = (BlockSwitch) worldItemsSoFar.get(itemCount);
				numSwitches++;
			}
		}
	}
	
	/**
	 * For example, closing at frame 1000 with revertToOpenAfter 120 lets update reopen the gate
	 * from frame 1120.
	 */
	public void switchGate() {
		if (open) {
			closeGate();
			if (revertToOpenAfter > 0) switchToOpenAtFrame = Game.currFrame + revertToOpenAfter;
		} else {
			openGate();
			if (revertToCloseAfter > 0) switchToCloseAtFrame = Game.currFrame + revertToCloseAfter;
		}
	}
	
	public void openGate() {
		// Does nothing if already open; clearing the pending switches lets a manual change cancel
		// a scheduled revert.
		if (!open) {
			if (Tweaks.debugVerbose) Game.log.lg("OPENED GATE");
			switchToOpenAtFrame = -1; // reset
			switchToCloseAtFrame = -1; // reset
			if (Game.soundsOn) {
				Sound sound = Game.ass.get(Tweaks.Assets + "sound/gate_open.ogg", Sound.class);
				sound.play(Tweaks.sfxVolume * 0.5f);
			}
			open = true;
			// Cancelling a pending restore stops the gate turning solid again after it opened.
			bodyToCloseAtFrame = -1; // reset
			bodyToOpenAtFrame = Game.currFrame + delayToOpen;
			for (int i=0; i<numSwitches; i++) {
				if (openInMode1) switches[i].switchTo1();
				else switches[i].switchTo2();
			}
		}
	}
	
	public void closeGate() {
		// Mirror of openGate: the fixtures are restored after delayToClose, and the switches get
		// the other state.
		if (open) {
			if (Tweaks.debugVerbose) Game.log.lg("CLOSED GATE");
			switchToOpenAtFrame = -1; // reset
			switchToCloseAtFrame = -1; // reset
			if (Game.soundsOn) {
				Sound sound = Game.ass.get(Tweaks.Assets + "sound/gate_closed.ogg", Sound.class);
				sound.play(Tweaks.sfxVolume * 0.5f);
			}
			open = false;
			bodyToOpenAtFrame = -1; // reset
			bodyToCloseAtFrame = Game.currFrame + delayToClose;
			for (int i=0; i<numSwitches; i++) {
				if (openInMode1) switches[i].switchTo2();
				else switches[i].switchTo1();
			}
		}
	}

	public int getContactCount() {
		return contactCount;
	}

	public void addContact() {
		contactCount++;
	}

	public void removeContact() {
		contactCount--;
		
		// if no more contacts, set the first frame with no contacts
		if (contactCount == 0) {
			firstFrameNoContacts = Game.currFrame;
		}
	}
	
	public boolean isDebounced() {
		// For example, if the last contact left at frame 500, this returns true from frame 530.
		if (firstFrameNoContacts + DEBOUNCE_FRAMES <= Game.currFrame) {
			return true;
		} else return false;
	}

}
