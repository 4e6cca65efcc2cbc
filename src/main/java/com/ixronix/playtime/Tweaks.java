/*
 * Global settings kept in static fields: the release and platform choice, debug switches, and
 * constants for the virtual screen and physics. Some values, such as screen size and volume, stay
 * writable at run time.
 */
package com.ixronix.playtime;

public class Tweaks
{
	public static String Assets;
	public static boolean debug;
	public static boolean debugVerbose;
	public static boolean debugHud;
	public static float debugSloMo;
	public static int fakeSlowDevice;

	public static enum ReleaseVersion
	{
		verboseTest, test, alpha, production
	}

	public static ReleaseVersion RELEASE = ReleaseVersion.production;
	public static enum AppType
	{
		android, desktop, html, ios
	}

	public static AppType appType;
	public static enum AndroidType
	{
		android, ouya, fire
	}

	public static AndroidType androidType = AndroidType.android;

	/**
	 * The debug flags are derived from RELEASE once, when the class loads, so changing RELEASE
	 * later does not update them.
	 */
	static
	{
		debug = RELEASE == ReleaseVersion.verboseTest;
		debugVerbose = RELEASE == ReleaseVersion.verboseTest;
		debugHud = RELEASE == ReleaseVersion.verboseTest;
		debugSloMo = 1.0f;
		fakeSlowDevice = 0;
	}

	public static final int MAX_FPS = 60;

	public static final float V_WIDTH = 280;
	public static float vHeight;
	public static float screenW;
	public static float screenH;
	public static final float SCALE = 1;
	public static final float GRAVITY = 98.1f;
	public static final float PLAYER_SPEED = 1;
	public static final float SPRITER_OVERSIZE = 4;
	/**
	 * One physics step is a sixtieth of a second, which matches MAX_FPS.
	 */
	public static final float STEP = (float) (1.0 / 60);
	public static final long CONTROL_LATENCY_FRAMES = 6;
	/**
	 * Ten pixels per meter: shapes built from maps divide by this, and body positions multiply by
	 * it when they are compared with the camera.
	 */
	public static final float PPM = 10; //Pixels Per Meter
	public static float sfxVolume = 0.3f;

	public static int MAP_TILE_SIZE = 24;
}
