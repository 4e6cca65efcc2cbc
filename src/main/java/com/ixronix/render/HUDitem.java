/*
 * A HUD widget made of up to six sprites that share one centre: an up, a down and a selected
 * image, each with an optional dark variant for night. Only the up image is always created; down
 * and selected exist only when named, and start transparent. setState hides the sprites of the
 * other states, and update, called each frame, sets the current state's alpha from Game.dayFrac.
 * resizeAndTranslate remembers the last scale and vertical offset, so translate and resize can
 * each change one value and keep the other.
 */
package com.ixronix.render;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.Tweaks;

public class HUDitem {
	/**
	 * A dark variant is built only together with its normal image, so a non-null dark field
	 * implies a non-null normal one.
	 */
	public TextureSprite up = null, down = null, selected = null,  upDark = null, downDark = null, selectedDark = null;
	private float sizeMult = 1.0f; // the size to be
	/**
	 * The vertical offset added after scaling, kept so resize can reuse it.
	 */
	private float yAdd = 0.0f;
	
	private boolean enabled = true;
	
	public enum HUDitemState { up, down, selected }
	
	HUDitemState state;
	
	private float x, y, w, h, radius;
	/**
	 * x and y give the bottom-left corner in design units; the constructor stores the centre
	 * instead. All images are found by name under "hud/" in the game atlas.
	 */
	HUDitem(SpriteBatch sb, RenderItem top, float radius, float x, float y, String upName, String downName, String selectedName, String upDarkName, String downDarkName, String selectedDarkName) {
		
		if (upDarkName != null) {
			upDark = new TextureSprite(sb, null, false); 
			upDark.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+upDarkName) }, 0);
			RenderItemHelper.attach(upDark, top);
		}
		up = new TextureSprite(sb, null, upDarkName == null ? true : false); 
		up.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+upName) }, 0.0f);
		RenderItemHelper.attach(up, top);
		
		this.radius = radius;
		
		// Width and height come from the up image, and the other images share the same size.
		w = up.getWidth();
		h = up.getHeight();
		
		// For a width of 20 and x of 2, the stored centre x is 12.
		this.x = x + w/2.0f;
		this.y = y + h/2.0f;
		
		state = HUDitemState.up;
		if (downName != null) {
			if (downDarkName != null) {
				downDark = new TextureSprite(sb, null, false); 
				downDark.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+downDarkName) }, 0);
				downDark.setColor(1.0f, 1.0f, 1.0f, 0);
    			RenderItemHelper.attach(downDark, top);
			}
			down = new TextureSprite(sb, null, downDarkName == null ? true : false); 
			down.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+downName) }, 0);
			down.setColor(1.0f, 1.0f, 1.0f, 0);
			RenderItemHelper.attach(down, top);
		}
		if (selectedName != null) {
			if (selectedDarkName != null) {
				selectedDark = new TextureSprite(sb, null, false); 
				selectedDark.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+selectedDarkName) }, 0);
				selectedDark.setColor(1.0f, 1.0f, 1.0f, 0);
    			RenderItemHelper.attach(selectedDark, top);
			}
			selected = new TextureSprite(sb, null, selectedDarkName == null ? true : false); 
			selected.setAnimation(new TextureRegion[]{ Game.ass.get(Tweaks.Assets + "atlas/game.atlas", TextureAtlas.class).findRegion("hud/"+selectedName) }, 0);
			selected.setColor(1.0f, 1.0f, 1.0f, 0);
			RenderItemHelper.attach(selected, top);
		}
	}
	
	public void translate(float yAdd) {
		resizeAndTranslate(yAdd, sizeMult);
	}
	
	public void resize(float sizeMult) {
		resizeAndTranslate(yAdd, sizeMult);
	}
	/* this sweet mess resizes and translates all sprites around */
	public void resizeAndTranslate(float yAdd, float sizeMult) {
		this.sizeMult = sizeMult;
		this.yAdd=yAdd;
		// For a width of 20 and a sizeMult of 2, each sprite is 40 wide and the centre x of 12
		// becomes 24; yAdd is added after scaling, so it stays in screen units.
		float spriteX = w*sizeMult, spriteY = h*sizeMult;
		float x = this.x * sizeMult, 
			  y = this.y * sizeMult + yAdd;
		up.setSize(spriteX, spriteY);
		up.setTranslate(x, y);
		if (upDark != null) {
			upDark.setSize(spriteX, spriteY);
    		upDark.setTranslate(x, y);
		}
		if (down != null) {
			down.setSize(spriteX, spriteY);
    		down.setTranslate(x, y);
    		if (downDark != null) {
    			downDark.setSize(spriteX, spriteY);
        		downDark.setTranslate(x, y);
    		}
    	}
		if (selected != null) {
			selected.setSize(spriteX, spriteY);
    		selected.setTranslate(x, y);
    		if (selectedDark != null) {
    			selectedDark.setSize(spriteX, spriteY);
        		selectedDark.setTranslate(x, y);
    		}
    	}
	}
	
	/**
	 * When dayFrac is above 0, the normal image is opaque and the dark one gets alpha 1-dayFrac,
	 * so a dayFrac of 0.3 gives 0.7. When dayFrac is 0 or less, only the dark image shows, or the
	 * normal one if no dark image exists.
	 */
	public void update() {
		switch (state) {
		case up:
			if (Game.dayFrac > 0) {
				up.setColor(1,1,1, 1);
				if (upDark != null)
					upDark.setColor(1,1,1, 1-Game.dayFrac);
			} else if (upDark == null) { // normal
				up.setColor(1,1,1, 1);
			} else {
				up.setColor(1,1,1, 0);
				upDark.setColor(1,1,1, 1);    				
			}
			break;
		case down:
			if (Game.dayFrac > 0) {
				down.setColor(1,1,1, 1);
				if (downDark != null)
					downDark.setColor(1,1,1, 1-Game.dayFrac);
			} else if (downDark == null) {
				down.setColor(1,1,1, 1);
			} else {
				down.setColor(1,1,1, 0);
				downDark.setColor(1,1,1, 1);    				
			}
			break;
			
		case selected:
			if (Game.dayFrac > 0) {
				selected.setColor(1,1,1, 1);
				if (selectedDark != null)
					selectedDark.setColor(1,1,1, 1-Game.dayFrac);
			} else if (selectedDark == null) {
				selected.setColor(1,1,1, 1);
			} else {
				selected.setColor(1,1,1, 0);
				selectedDark.setColor(1,1,1, 1);    				
			}
			break;
		}
	}
	/**
	 * Only hides the other states' sprites; the new state's own alpha is set by the next update
	 * call.
	 */
	public void setState(HUDitemState state) {
		this.state = state;
		switch (state) {
		case up:
			if (down != null)
				down.setColor(1,1,1, 0);
			if (downDark != null)
				downDark.setColor(1,1,1, 0);
			if (selected != null)
				selected.setColor(1,1,1, 0);
			if (selectedDark != null)
				selectedDark.setColor(1,1,1, 0);
			break;
			
		case down:
			if (up != null)
				up.setColor(1,1,1, 0);
			if (upDark != null)
				upDark.setColor(1,1,1, 0);
			if (selected != null)
					selected.setColor(1,1,1, 0);
			if (selectedDark != null)
					selectedDark.setColor(1,1,1, 0);
			break;
			
		case selected:
			if (up != null)
				up.setColor(1,1,1, 0);
			if (upDark != null)
				upDark.setColor(1,1,1, 0);
			if (down != null)
				down.setColor(1,1,1, 0);
			if (downDark != null)
				downDark.setColor(1,1,1, 0);
			break;
		}
	}
	
	/**
	 * The centre is read back from the up sprite's position.
	 */
	public float getCenterX() {
		return up.getPosition().x;
	}
	public float getCenterY() {
		return up.getPosition().y;
	}
	/**
	 * The value given to the constructor; this class does not use it.
	 */
	public float getRadius() {
		return radius;
	}
	public boolean isEnabled() {
		return enabled;
	}		
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public float getSizeMult() {
		return sizeMult;
	}
}
