/*
 * Builds and drives the heads-up display: attach creates text labels for the coin count,
 * countdown, wall clock and a win message, plus HUDitem widgets for four control buttons, a
 * cheat-or-exit button, a mute toggle and background pieces, all under one render item. Layout is
 * written in a 100-unit-wide design space, and resize maps it to the screen by multiplying by
 * Tweaks.V_WIDTH/HUD_WIDTH. update runs each frame: it rewrites the countdown and clock text, sets
 * button states from Game.input, slides the cheat button, calls each HUDitem's update so its day
 * and night sprites fade, and plays the win animation. attach must run before update or resize,
 * because it creates every field they use.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

import java.util.Calendar;

public class HUD {
	
//==================================
// Logic
//==================================
	public static float HUD_WIDTH = 100.0f, HUD_HEIGHT = 148.0f; // dimensions
	public static float BUTTON_RAD = 30.0f;
	/**
	 * CHEAT_HEIGHT is how far the cheat button slides down, one unit per frame; the two frame
	 * counts (900 and 1800) are measured from Game.waypointPassedFrame.
	 */
	public static int CHEAT_HEIGHT = 78, FRAMES_BEFORE_SHOWING_CHEAT = 15*60, FRAMES_BEFORE_BLINKING_CHEAT = 30*60;
	
	/**
	 * Slots: 0 left, 1 right, 2 attack, 3 jump, 4 cheat or exit, 5 mute; the slot index is also
	 * the action id passed to Game.input.
	 */
	public HUDitem[] buttons = new HUDitem[6];
	
//==================================
// Rendering
//==================================

	// label sprites
	private NumberSprite winMessageSprite;
	private NumberSprite coinCount, countDown, time;
	private HUDitem leftPaddle, rightPaddle, coin, clock, backTop, backBottom;
	/**
	 * One shared Calendar, set to the current millis before each read.
	 */
	Calendar calendar = Calendar.getInstance();
    
	//===================================================
	// private vars
	//===================================================
	boolean isHoldingWeapon = false;
	int weaponChangeFrame = 0;
	
	Game game;
	public HUD(Game game) {
		this.game = game;
	}
	
	public void attach(RenderItem top, SpriteBatch sb) {
		// Created with the text WIN and then given alpha 0, so it stays invisible until update
		// sees a win animation fraction above zero.
		winMessageSprite = new NumberSprite(sb, NumberSprite.FontType.pixel5x7, 3, false);
    	winMessageSprite.setColor(1.0f, 1.0f, 0.5f, 1.0f);
    	RenderItemHelper.attach(winMessageSprite, top);
    	winMessageSprite.setText("WIN",0);
    	winMessageSprite.setColor(0, 0, 0, 0);
		
		coinCount = new NumberSprite(sb, NumberSprite.FontType.pixel3x5, 2, true);
		coinCount.setColor(0xfb/256.0f, 0xfc/256.0f,0x36/256.0f,1);
		RenderItemHelper.attach(coinCount, top);
		
		// Six characters hold "00 SEC"; update only rewrites the first three.
		countDown = new NumberSprite(sb, NumberSprite.FontType.pixel3x5, 6, true);
		countDown.setColor(0x32/256.0f, 0x3c/256.0f,0x39/256.0f,1);
		RenderItemHelper.attach(countDown, top);
		countDown.setText("00 SEC", 0);
		
		// Button y values are HUD_HEIGHT-131+18 = 35 for slots 0 and 2, and HUD_HEIGHT-143+18 = 23
		// for slots 1 and 3.
		buttons[0] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 2.0f, HUD_HEIGHT-131.0f+18.0f, "left", "left_down", null, "left_dark", "left_down_dark", null);
		buttons[1] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 17.0f, HUD_HEIGHT-143.0f+18.0f, "right", "right_down", null, "right_dark", "right_down_dark", null);
		buttons[2] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 84.0f, HUD_HEIGHT-131.0f+18.0f, "attack", "attack_down", null, "attack_dark", "attack_down_dark", null);
		buttons[3] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 69.0f, HUD_HEIGHT-143.0f+18.0f, "jump", "jump_down", null, "jump_dark", "jump_down_dark", null);
		
		coin = new HUDitem(sb, top, 0.0f, 12.0f, -8.0f, "coins_icon", null, null, null, null, null);

		clock = new HUDitem(sb, top, 0.0f, 0.0f, 0.0f, "clock_icon", null, null, "clock_icon_dark", null, null);
		
		buttons[5] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 0.0f, -21.0f, "mute", null, "mute_on", "mute_dark", null, "mute_on_dark");
		// Starts in the selected (muted) image when sound is already off, so the icon matches the
		// setting before any press.
		if (!Game.soundsOn)
			buttons[5].setState(HUDitem.HUDitemState.selected);
			
		time = new NumberSprite(sb, NumberSprite.FontType.pixel4x7, 5, true);
		time.setColor(50.0f/255.0f, 60.0f/255.0f,57.0f/255.0f,1.0f);
		RenderItemHelper.attach(time, top);
		time.setText("00:00", 0);
		
		backTop = new HUDitem(sb, top, 0.0f, 0.0f, -21.0f, "top", null, null, "top_dark", null, null);
		backBottom = new HUDitem(sb, top, 0.0f, 0.0f, HUD_HEIGHT-148.0f, "controller", null, null, "controller_dark", null, null);
		leftPaddle = new HUDitem(sb, top, 0.0f, 1.0f, HUD_HEIGHT-118.0f+18.0f, "paddle_left", null, null, "paddle_left_dark", null, null);
		rightPaddle = new HUDitem(sb, top, 0.0f, 81.0f, HUD_HEIGHT-118.0f+18.0f, "paddle_right", null, null, "paddle_right_dark", null, null);
		
		// The exit variant has no blink image; the cheat variant uses its selected images as the
		// blink frame.
		if (Game.isPractice) {
			buttons[4] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 73.0f, 0.0f, "exit", "exit", null, "exit_dark", "exit_dark", null);
		} else {
			buttons[4] = new HUDitem(sb, top, BUTTON_RAD*2.0f, 73.0f, 0.0f, "cheat", "cheat_down", "cheat_blink", "cheat_dark", "cheat_down_dark", "cheat_blink_dark");
		}
		
		// resize places and scales every piece, and updateCoins fills in the first coin value.
		resize();
		updateCoins();
	}
	
	/**
	 * weaponChangeFrame takes Game.currFrame only when hasW differs from the stored value;
	 * repeated calls with the same value leave it alone.
	 */
	public void setWeapon(boolean hasW) {
		if (isHoldingWeapon && !hasW) {
			weaponChangeFrame = Game.currFrame;
		} else if (!isHoldingWeapon && hasW) {
			weaponChangeFrame = Game.currFrame;
		}
		isHoldingWeapon = hasW;
	}
	
	public void updateCoins() {
		coinCount.setNumber(Game.numCoins, 0, 2);
	}
	
	/**
	 * Writes the 12-hour time into the five-character label: 11 gives "11:mm", 0 gives "12:mm",
	 * and 3:07 gives "3:07 " with a trailing blank. The label is then centred on design x 51, and
	 * the clock icon sits left of it at 46.5 minus half the label width.
	 */
	private void setClock() {
        // 12-hour time, hour 0 shown as 12
		if (calendar.get(Calendar.HOUR) >= 10) {
			time.setNumber(calendar.get(Calendar.HOUR), 0, 2);
			time.getText()[2] = ':';
			time.setNumber(calendar.get(Calendar.MINUTE), 3, 2);
		} else if (calendar.get(Calendar.HOUR) == 0) {
			time.getText()[0] = '1';
			time.getText()[1] = '2';
			time.getText()[2] = ':';
			time.setNumber(calendar.get(Calendar.MINUTE), 3, 2);
		} else {
			time.getText()[1] = ':';
			// Blanks the fifth character, which a previous two-digit hour would otherwise leave
			// behind.
			time.getText()[4] = ' ';
			time.setNumber(calendar.get(Calendar.HOUR), 0, 1);
			time.setNumber(calendar.get(Calendar.MINUTE), 2, 2);
		}
		time.setTranslate((51-time.getWidth()/2) * Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.vHeight - 2520.0f/HUD_WIDTH);
		
		clock.up.setTranslate((46.5f-time.getWidth()/2) * Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.vHeight - 1540.0f/HUD_WIDTH);
		clock.upDark.setTranslate((46.5f-time.getWidth()/2) * Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.vHeight - 1540.0f/HUD_WIDTH);
	}
	
	public void update() {
		
		int displayTimeRemaining = Game.getTimeRemaining();
		// Cleared every frame so the third digit of a value above 99 does not remain once the
		// value drops to two digits; the three-digit branch writes it again.
		countDown.getText()[2] = ' ';
		
		if (displayTimeRemaining <= 0) { // <= zero
			countDown.setColor(0.8f, 0.1f, 0.1f, countDown.getVars().alpha);
			countDown.getText()[0] = '0';
			countDown.getText()[1] = '0';
		} else if (displayTimeRemaining < Game.getLevelStartingSeconds()/4.0f) { // under quarter of max time left
			countDown.setNumber(displayTimeRemaining, 0, 2);
			if ((Game.currFrame/5)%2 == 0)
				countDown.setColor(0.8f, 0.1f, 0.1f, countDown.getVars().alpha);
			else
				countDown.setColor(0x32/256.0f, 0x3c/256.0f,0x39/256.0f, countDown.getVars().alpha);
		} else if (displayTimeRemaining > 99) { // > 99 s
			countDown.setNumber(displayTimeRemaining, 0, 3);
		} else {
			countDown.setNumber(displayTimeRemaining, 0, 2);
		}
		
		calendar.setTimeInMillis(System.currentTimeMillis());
    	// setClock runs only when the hour or minute differs from timeHr/timeMin.
    	if (calendar.get(Calendar.HOUR) != timeHr || calendar.get(Calendar.MINUTE) != timeMin) {
    		setClock();
    	}    	 
    	// The default offset puts the cheat button CHEAT_HEIGHT above vHeight; the branches below
    	// lower it.
    	float cheatY = Tweaks.vHeight + CHEAT_HEIGHT;
    	
    	for (int i = 0; i <= 5; i++) {
    		
    		// special case for cheat or exit button
    		if (i == 4) { 
    			if (Game.isPractice) { // practice mode
    				cheatY = Tweaks.vHeight - CHEAT_HEIGHT;
    				buttons[i].setState(HUDitem.HUDitemState.up);
    			} else { // not practice
    				// Example with a waypoint at frame 1000: hidden before 1900, sliding from 1900
    				// (reaching vHeight-78 at frame 1978), and blinking after 2800, when
    				// currFrame%30 is 16 to 29.
    				if (Game.waypointPassedFrame + FRAMES_BEFORE_BLINKING_CHEAT < Game.currFrame) { // flashing
    					cheatY = Tweaks.vHeight - CHEAT_HEIGHT;
    					if (Game.input.getActionDown(0, i)) {
    						buttons[i].setState(HUDitem.HUDitemState.down);
    					} else if (Game.currFrame % 30 > 15) {
    						buttons[i].setState(HUDitem.HUDitemState.selected);
    					} else {
    						buttons[i].setState(HUDitem.HUDitemState.up);
    					}
    				} else if (Game.waypointPassedFrame + FRAMES_BEFORE_SHOWING_CHEAT > Game.currFrame) { // not out
    					buttons[i].setEnabled(false);
    				} else { // sliding out
    					// Slides down one unit per frame since frame waypoint+900, capped at
    					// CHEAT_HEIGHT.
    					cheatY = Tweaks.vHeight - Math.min( (float)(Game.currFrame - Game.waypointPassedFrame - FRAMES_BEFORE_SHOWING_CHEAT), CHEAT_HEIGHT);	
    					buttons[i].setEnabled(true);
    					if (Game.input.getActionDown(0, i)) {
    						buttons[i].setState(HUDitem.HUDitemState.down);
    					} else {
    						buttons[i].setState(HUDitem.HUDitemState.up);
    					}
    				}
    			}
    		} 
    		else if (i == 5) { // for the mute button
    			// getActionPressed fires once per press, so holding the button toggles sound only
    			// once; the callback gets true when sound goes off and false when it comes back
    			// on.
    			if (Game.input.getActionPressed(0, i)) {
    				Game.soundsOn = !Game.soundsOn;
    				if (!Game.soundsOn) {
    					if(Game.challengeCallback != null)
    						Game.challengeCallback.interactionRestarted(true);
    					buttons[i].setState(HUDitem.HUDitemState.selected);
    				}
					else {
						if(Game.challengeCallback != null)
							Game.challengeCallback.interactionRestarted(false);
    					buttons[i].setState(HUDitem.HUDitemState.up);
					}
    			}
    		} else {
	    		if (Game.input.getActionDown(0, i)) {
	    			buttons[i].setState(HUDitem.HUDitemState.down);
	    		} else {
	    			buttons[i].setState(HUDitem.HUDitemState.up);
	    		}
    		}
    	}
		
    	// translate changes only the vertical offset and keeps the current scale.
    	buttons[4].translate(cheatY);
    	
    	
    	buttons[5].update();
    	buttons[0].update();
    	buttons[1].update();
    	buttons[2].update();
    	buttons[3].update();
    	// The cheat button's sprites are only refreshed while it is enabled.
    	if (buttons[4].isEnabled()) {
    		buttons[4].update();
    	}
    	
    	coin.update();
    	clock.update();
    	backTop.update();
    	backBottom.update();
    	leftPaddle.update();
    	rightPaddle.update();
    	
    	// The alpha reaches 1 at half the animation, and the scale grows from 2 to 5 design units.
    	// For a fraction of 0.25, the alpha is 0.5 and the scale is 2.75, centred on x 140.
    	if (Game.winAnimationFrac() > 0.0f) {
    		float winAnim = Game.winAnimationFrac();
	    	winMessageSprite.setColor(1.0f, 1.0f, 1.0f, winAnim*2.0f > 1.0f ? 1.0f : winAnim*2.0f);
		    winMessageSprite.setScale((2.0f + winAnim*3.0f) * Tweaks.V_WIDTH/HUD_WIDTH, (2.0f + winAnim*3.0f) * Tweaks.V_WIDTH/HUD_WIDTH);
	    	winMessageSprite.setTranslate(140.0f - winMessageSprite.getWidth() * winMessageSprite.getVars().scaleX/2.0f, (Tweaks.vHeight)/2.0f);
    	}
    }
    
    /**
     * Starts at -1 so the first comparison in update always differs from a real hour or minute.
     */
    int timeMin = -1, timeHr = -1;    

    /**
     * Slots 4 and 5, the coin icon and the top bar are offset from vHeight, the top of the screen;
     * the other widgets keep their own offset.
     */
    public void resize() {
    	buttons[0].resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	buttons[1].resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	buttons[2].resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	buttons[3].resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	buttons[4].resizeAndTranslate(Tweaks.vHeight, Tweaks.V_WIDTH/HUD_WIDTH);
    	buttons[5].resizeAndTranslate(Tweaks.vHeight, Tweaks.V_WIDTH/HUD_WIDTH);
    	
    	coin.resizeAndTranslate(Tweaks.vHeight, Tweaks.V_WIDTH/HUD_WIDTH);
    	
    	clock.resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	
    	backTop.resizeAndTranslate(Tweaks.vHeight, Tweaks.V_WIDTH/HUD_WIDTH);
    	backBottom.resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	leftPaddle.resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	rightPaddle.resize(Tweaks.V_WIDTH/HUD_WIDTH);
    	
    	coinCount.setScale(Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.V_WIDTH/HUD_WIDTH);
    	time.setScale(Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.V_WIDTH/HUD_WIDTH);
    	countDown.setScale(Tweaks.V_WIDTH/HUD_WIDTH, Tweaks.V_WIDTH/HUD_WIDTH);
    	
    	// 140*32/100 gives x 44.8, and the y is vHeight minus 22.4; countDown sits at x 204.4.
    	coinCount.setTranslate(140 * 32.0f/HUD_WIDTH, Tweaks.vHeight-70 * 32.0f/HUD_WIDTH);
    	countDown.setTranslate(20440.0f/HUD_WIDTH, Tweaks.vHeight-70 * 32.0f/HUD_WIDTH);
    	
    	// The clock is laid out again because its position depends on the new scale and vHeight.
    	calendar.setTimeInMillis(System.currentTimeMillis());
    	setClock();
    }
}
