/*
 * Works out the centre and zoom of a side-scrolling camera. Callers give the map size and the
 * unzoomed viewport size once. Each frame they pass the player state to setPlayerPosition, which
 * also blends a zoom factor from the zoom map objects. update then eases the tracking point
 * camX/camY toward a horizontal band ahead of the player and a vertical band around them, adds any
 * shake, and clamps the view inside the map. The getters return the result of the last update.
 */
package com.ixronix.render;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.ixronix.playtime.Game;

public class CameraController {

	/**
	 * A zoom zone around (x, y). Its weight is 1 within fullWeightRadius and falls linearly to 0
	 * at zeroWeightRadius, beyond which it has no effect.
	 */
	public static class ZoomMapObject{
		public float x, y;
		public float fullWeightRadius, zeroWeightRadius; //убывание от полного веса до нуля
		public float zoomMultiplier; //c координат карты, есть точка (х, у)
		                             // сделаные линии:
		                             // кр - полный вес зум мультипликатор. с - нулевой вес и соответсвенном дефолтом 1 по всей карте
	}
	
	public Array<ZoomMapObject> getZoomMapObjects(){
		return zoomMapObjects;
	}
	
	/**
	 * With left snap, camX stays 0.18 to 0.34 viewport widths right of the player, so the player
	 * sits left of centre. Right snap mirrors this.
	 */
	private Snap currSnap = Snap.left;

	private static float LEFT_MIN_OFFSET = 0.18f;
	private static float LEFT_MAX_OFFSET  = 0.34f;
	private static float RIGHT_MIN_OFFSET = -0.18f;
	private static float RIGHT_MAX_OFFSET = -0.34f;
	/**
	 * Passed as forceDirection to shake, this value makes the shake pick random directions instead
	 * of using a fixed angle.
	 */
	public static float NO_FORCE = -10;
	
	private static float BOTTOM_OFFSET = -0.2f;
	private static float VERTICAL_CENTER_OFFSET = 0;
	private static float TOP_OFFSET = 0.15f;
	
	/**
	 * While the camera is inside its band, the player must keep the new facing for more than this
	 * many frames before the snap side flips.
	 */
	private static int framesToLazySnap = 20;//0.33sec
			
	/**
	 * The per-frame caps on camera movement; update multiplies each by frames.
	 */
	private static float maxSnapChangePerStep = 15;
	private static float maxVertChangePerStep = 5;
	
	Array<ZoomMapObject> zoomMapObjects = new Array<CameraController.ZoomMapObject>(20);	
	float mapWidth, mapHeight;
	float screenWidthWithoutZoom, screenHeightWithoutZoom;
	
	float playerX, playerY;
	boolean playerIsFacingLeft;
	boolean playerIsOnGround;
	
	int lastDirectionChangeFrame = 0;
	
	float camXWithLimits, camYWithLimits;
	float camZoom;
	
	float camX, camY;
	
	float camZoomMultFromMap;	
	
	public void setMapSize(float mapWidth, float mapHeight){
		this.mapWidth = mapWidth;
		this.mapHeight = mapHeight;
	}
	
	public void setViewportSize(float widthWithoutZoom, float heightWithoutZoom){
		screenWidthWithoutZoom = widthWithoutZoom;
		screenHeightWithoutZoom = heightWithoutZoom;
	}	
	
	public void setPlayerPosition(float playerX, float playerY, boolean playerIsFacingLeft, boolean playerIsOnGround){
		this.playerX = playerX;
		this.playerY = playerY;
		
		this.playerIsOnGround = playerIsOnGround;
		
		// Records the frame of each facing change, which update uses to delay a lazy snap switch.
		if (this.playerIsFacingLeft != playerIsFacingLeft) {
			lastDirectionChangeFrame = Game.currFrame;
			this.playerIsFacingLeft = playerIsFacingLeft;
		}
	
		// Zones blend in array order, so later zones act on the result of earlier ones. Example:
		// full 100, zero 200, dist 150 gives weight 0.5, and a multiplier of 2 gives 1*0.5 + 2*0.5
		// = 1.5.
		camZoomMultFromMap = 1;
		for (int i = 0; i<zoomMapObjects.size; ++i){
			float dist = (float)Math.sqrt( Math.pow(playerX - zoomMapObjects.get(i).x, 2) +  Math.pow(playerY - zoomMapObjects.get(i).y, 2));
			if (dist < zoomMapObjects.get(i).zeroWeightRadius){				
				// When both radii are equal, any dist inside zeroWeightRadius also falls inside
				// fullWeightRadius, so the division is never reached.
				float weight = dist < zoomMapObjects.get(i).fullWeightRadius
					? 1: 1 - (dist - zoomMapObjects.get(i).fullWeightRadius) / (zoomMapObjects.get(i).zeroWeightRadius - zoomMapObjects.get(i).fullWeightRadius);				
				camZoomMultFromMap = camZoomMultFromMap*(1-weight) + zoomMapObjects.get(i).zoomMultiplier*weight;
			}
		}	
	}
	
	private boolean isShaking;
	private float shakeForceDirection;
	private float shakeAmplitude, shakeFrequency, shakeStartSpeed, shakeReturnSpeed;
	private float shakeAmplitudeAfterSpeed, shakeCurrAngle, shakeCurrAmplitude;
	private int shakeCurrFrame;
	private int shakeReturnStartFrame;
	private boolean shakeDoReturn;
	private float shakeLastAmplitude;
	
	public void shake(float amplitude, float frequency, float forceDirection, float startSpeed, float returnSpeed, float returnStartSeconds, boolean doReturn){
		isShaking = true;
		this.shakeAmplitude = amplitude;
		this.shakeFrequency = frequency;
		this.shakeForceDirection = forceDirection;
		this.shakeStartSpeed = startSpeed;
		this.shakeReturnSpeed = returnSpeed;
		// Converts seconds to frames at 60 frames per second, the same rate the sine in update
		// assumes.
		this.shakeReturnStartFrame = (int) (returnStartSeconds*60);
		this.shakeDoReturn = doReturn;
		this.shakeAmplitudeAfterSpeed = 0;
		this.shakeCurrFrame = 0;
		// Starting at -1 means the first positive amplitude under NO_FORCE counts as a sign change
		// and picks a random angle.
		this.shakeLastAmplitude = -1;
	}
	private float shakeTranslateX, shakeTranslateY; 
	
	/**
	 * Moves the tracking point directly. The next update still applies snapping, the vertical
	 * limits, shake and the map bounds.
	 */
	public void setCameraPosition(float centerX, float centerY){
		this.camX = centerX;
		this.camY = centerY;
	}
	/**
	 * frames is the number of elapsed frames and scales every per-step limit. Example: w=400 and
	 * playerX=1000 give a left band of 1072..1136, so camX=1000 moves to 1015 when frames=1.
	 */
	public void update(int frames){
		
		camZoom = 1f;
		camZoom *= camZoomMultFromMap;
		
		//актуальные размеры вьюпорта по данному зуму
		float w = screenWidthWithoutZoom*camZoom;
		float h = screenHeightWithoutZoom*camZoom;

		float leftMax = playerX + LEFT_MAX_OFFSET*w;
		float leftMin = playerX + LEFT_MIN_OFFSET*w;		
		float rightMin = playerX + RIGHT_MIN_OFFSET*w;
		float rightMax = playerX + RIGHT_MAX_OFFSET*w;
		
		if (currSnap == Snap.left){
			if (camX < leftMin){
				if (leftMin - camX > maxSnapChangePerStep*frames){
					camX+=maxSnapChangePerStep*frames;
				}else{
					camX = leftMin;
				}
			}else if (camX > leftMax){
				// Switches side without moving the camera this step; the right-snap branch takes
				// over from the next update.
				if (playerIsFacingLeft){
					currSnap = Snap.right;
				}else{
					if (camX - leftMax > maxSnapChangePerStep*frames){
						camX-=maxSnapChangePerStep*frames;
					}else{
						camX = leftMax;	
					}
				}
			}else{
				// Inside the band, the side flips only after the facing has stayed changed longer
				// than framesToLazySnap.
				if (playerIsFacingLeft && Game.currFrame - lastDirectionChangeFrame > framesToLazySnap){
					currSnap = Snap.right;
				}
			}
		}else{
			if (camX > rightMin){
				if (camX - rightMin > maxSnapChangePerStep*frames){
					camX-=maxSnapChangePerStep*frames;
				}else{
					camX = rightMin;
				}
			}else if (camX < rightMax){
				if (!playerIsFacingLeft){
					currSnap = Snap.left;
				}else{
					if (rightMax - camX > maxSnapChangePerStep*frames){
						camX+=maxSnapChangePerStep*frames;
					}else{
						camX = rightMax;
					}
				}
			}else{
				if (!playerIsFacingLeft && Game.currFrame - lastDirectionChangeFrame > framesToLazySnap){
					currSnap = Snap.left;
				}
			}
			
		}
		//vertical
			float top = playerY + TOP_OFFSET*h;				
			float centerY = playerY + VERTICAL_CENTER_OFFSET*h;	
			float bot = playerY + BOTTOM_OFFSET*h;		
			
			// Only on the ground does the camera ease toward the player's height. Example: with
			// h=300 the band is playerY-60 to playerY+45.
			if (playerIsOnGround){
				if (camY > centerY){
					if (camY - centerY > maxVertChangePerStep*frames){
						camY-=maxVertChangePerStep*frames;
					}else{
						camY = centerY;
					}
				}else if (camY < centerY){			
					if (centerY - camY > maxVertChangePerStep*frames){
						camY+=maxVertChangePerStep*frames;
					}else{
						camY = centerY;
					}				
				}
			}			
			// These clamps apply whether or not the player is on the ground, so a jump drags the
			// camera once the player leaves the band.
			if (camY < bot){
				camY = bot;
			}
			if (camY > top){
				camY = top;
			}
		
		//shake
		if (isShaking){
			shakeCurrFrame += frames;
			// The amplitude ramps up at startSpeed per frame to shakeAmplitude. After the return
			// frame it ramps down at returnSpeed toward 0.
			if (shakeDoReturn && shakeCurrFrame > shakeReturnStartFrame){
				shakeAmplitudeAfterSpeed -= shakeReturnSpeed*frames;
			}else{
				shakeAmplitudeAfterSpeed += shakeStartSpeed*frames;
			}
			if (shakeAmplitudeAfterSpeed > shakeAmplitude)
				shakeAmplitudeAfterSpeed = shakeAmplitude;
			if (shakeAmplitudeAfterSpeed < 0)
				shakeAmplitudeAfterSpeed = 0;
			
			
			// The sign flips every 60/shakeFrequency frames. Example: frequency 2 flips it every
			// 30 frames.
			shakeCurrAmplitude = shakeAmplitudeAfterSpeed*MathUtils.sin(MathUtils.PI*shakeCurrFrame / (60/shakeFrequency));
			
			if (shakeForceDirection == NO_FORCE){
				// A random direction is chosen only when the amplitude changes sign, so each swing
				// keeps one line.
				if (shakeCurrAmplitude*shakeLastAmplitude < 0 ){
					shakeCurrAngle = MathUtils.random()*MathUtils.PI*2; //новое случайное направление при смене знака амплитуды
				}				
				shakeLastAmplitude = shakeCurrAmplitude;
			}else{
				// A fixed force direction is used as an angle in radians.
				shakeCurrAngle = shakeForceDirection;
			}			
								
			shakeTranslateX = shakeCurrAmplitude*MathUtils.cos(shakeCurrAngle);
			shakeTranslateY = shakeCurrAmplitude*MathUtils.sin(shakeCurrAngle);
		}else{
				shakeTranslateX = 0;
				shakeTranslateY = 0;
		}		
			
			
		//camera real pos and zoom + shakes
			if (camX + shakeTranslateX < w/2){
				// Near an edge, the shake is applied inward by its absolute value so the view
				// stays inside the map. If the map is narrower than the view, this left limit is
				// used.
				camXWithLimits = w/2 + Math.abs(shakeTranslateX);
			}else if (camX + shakeTranslateX > mapWidth - w/2){
				camXWithLimits = mapWidth - w/2 - Math.abs(shakeTranslateX);
			}else{
				camXWithLimits = camX + shakeTranslateX;
			}
			
			if (camY + shakeTranslateY < h/2){
				// Same clamping vertically, with h and mapHeight.
				camYWithLimits = h/2 + Math.abs(shakeTranslateY);
			}else if (camY + shakeTranslateY > mapHeight - h/2){
				camYWithLimits = mapHeight - h/2 - Math.abs(shakeTranslateY);
			}else{
				camYWithLimits = camY + shakeTranslateY;
			}
	}
	
	public float getCenterX(){		
		return camXWithLimits;
	}
	
	public float getCenterY(){
		return camYWithLimits;
	}
	
	public float getZoom(){		
		return camZoom;
	}	
	
	enum Snap{
		left,
		right,			
	}
}
