/*
 * Runs the full-screen alarm screen, shown over the lock screen, with an embedded libGDX game as
 * an optional wake-up challenge. onCreate binds the views, wires the swipe-to-disable and snooze
 * touch handlers, reads difficulty, level and coins from settings, builds the level strip, then
 * calls update() and loadAd() before embedding Game. update() reads the ringing alarm's mode from
 * AlarmMaster.currRingingAlarm and refreshes the snooze button, message and clock; onResume
 * re-runs it and restarts the runnables posted on handler, which onPause clears and nulls.
 * Disabling always ends in disableAlarmInternal, either straight from the swipe or after the game
 * reports completion through disableAlarmFromGame. adState carries the outcome of loadAd to what
 * is shown after disabling.
 */
package com.ixronix.playtime.alarmclocklib;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ixronix.playtime.Game;
import com.ixronix.playtime.R;
import com.ixronix.playtime.Tweaks;
import com.ixronix.playtime.alarmclocklib.AlarmMaster.AlarmModeT;
import com.ixronix.playtime.android.ButtonPixel4x7;
import com.ixronix.playtime.android.MainActivity;
import com.ixronix.states.LoadPlay;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityAlarmAlarm extends AndroidApplication {
	LinearLayout libgdxContainer;
	LinearLayout snooze;
	LinearLayout lFiller;
	LinearLayout lLevels;
	FrameLayout disable;
	FrameLayout lAd;
	FrameLayout lAdFree;
	FrameLayout lHouseAd;
	AdView adView;

	ImageView ivHr10;
	ImageView ivHr1;
	ImageView ivMin10;
	ImageView ivMin1;
	ImageView ivColon;

	TextView message;
	TextView endCoins;
	TextView endToLevel;
	TextView swipeTo;
	TextView swipeToBlink;
	ImageView snoozeImage;
	ImageView wakeUp;
	ImageView adFree;

	ImageView swipeOn[];
	ImageView swipeOff[];

	LinearLayout lTime;
	Game game;

	View libgdx;

	ButtonPixel4x7 houseAd;

	/**
	 * notShown is the start, failure and destroyed state; loaded means AdMob delivered an ad that
	 * is paused and hidden; shown means it is visible; houseAd and adFree are picked by loadAd
	 * instead of requesting a network ad.
	 */
	enum AdStateT {notShown, loaded, shown, houseAd, adFree}
	AdStateT adState = AdStateT.notShown;

	/**
	 * Stays null until update() runs; onPause and onBackPressed treat null the same as none, so
	 * the activity may close.
	 */
	AlarmMaster.AlarmModeT mode = null;		//current mode of this alarm

	/**
	 * Set by disableAlarmInternal so a second disable path returns early; reset in update() and
	 * read by onAdLoaded to show a late ad at once.
	 */
	boolean disablePressed = false;
	boolean snoozePressed = false;
	Alarm alarm = null;

	/**
	 * X position of the finger at ACTION_DOWN on the disable strip, set back to -1 after a swipe
	 * that was too short.
	 */
	int originalX = -1;
	/**
	 * -2 only until update() copies AlarmMaster.currRingingAlarm, where -1 means no alarm is
	 * ringing.
	 */
	int alarmNum = -2;

	/**
	 * Set to null in onPause, which stops setTime and disablePulseRunnable from reposting
	 * themselves; the disable listener and onResume create a new one when needed.
	 */
	Handler handler;

	private RecyclerView recyclerView;
	private RecyclerView.Adapter rAdapter;
	private RecyclerView.LayoutManager rLayoutManager;
	private ArrayList<Integer> levelSet;


	@Override
	@SuppressLint("ClickableViewAccessibility")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_new);

		snooze = findViewById(R.id.snooze);
		snoozeImage = findViewById(R.id.snooze_image);
		lTime = findViewById(R.id.time_layout);
		lAd = findViewById(R.id.ad_frame);
		lFiller = findViewById(R.id.filler_layout);
		lLevels = findViewById(R.id.levels_layout);
		disable = findViewById(R.id.disable);
		message = findViewById(R.id.message);
		endCoins = findViewById(R.id.end_coins);
		endToLevel = findViewById(R.id.end_to_level);
		swipeTo = findViewById(R.id.swipe_to);
		swipeToBlink = findViewById(R.id.swipe_to_blink);
		wakeUp = findViewById(R.id.wake_up);
		recyclerView = findViewById(R.id.levels_list);
		lAdFree = findViewById(R.id.adfree_frame);
		lHouseAd = findViewById(R.id.house_ad_frame);
		houseAd = findViewById(R.id.house_ad);
		adFree = findViewById(R.id.adfree);

		ivHr10 = findViewById(R.id.time_hr10);
		ivHr1 = findViewById(R.id.time_hr1);
		ivMin10 = findViewById(R.id.time_min10);
		ivMin1 = findViewById(R.id.time_min1);
		ivColon = findViewById(R.id.time_colon);

		// Six arrows, each as an on/off image pair at the same index; every arrow loop below
		// hardcodes 6 to match these arrays.
		swipeOn = new ImageView[]{findViewById(R.id.swipe_1_on), findViewById(R.id.swipe_2_on), findViewById(R.id.swipe_3_on), findViewById(R.id.swipe_4_on), findViewById(R.id.swipe_5_on), findViewById(R.id.swipe_6_on)};
		swipeOff = new ImageView[]{findViewById(R.id.swipe_1_off), findViewById(R.id.swipe_2_off), findViewById(R.id.swipe_3_off), findViewById(R.id.swipe_4_off), findViewById(R.id.swipe_5_off), findViewById(R.id.swipe_6_off)};

		handler = new Handler();

		// Swipe-to-disable: DOWN and MOVE light the arrows near the finger, and UP either disables
		// the alarm or resets the arrows and restarts the idle pulse.
		disable.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, MotionEvent event) {
				if(handler == null) handler = new Handler();
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					originalX = (int) event.getX();
					slideAnimate(originalX);
					// The pulse is stopped, both the queued repost and the animations in flight,
					// so it does not overwrite the values slideAnimate sets directly.
					handler.removeCallbacks(disablePulseRunnable);
					disablePulseRunnableCancel();
				}else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					slideAnimate((int)event.getX());
				} else {
					// Success needs the finger lifted more than 30% of the strip width to the
					// right of where it went down; e.g. width 1000, down at 100, up at 450 gives
					// 350 > 300, which counts. ACTION_CANCEL and short swipes fall to the reset
					// branch.
					if (event.getAction() == MotionEvent.ACTION_UP && ((int) event.getX() - originalX) > (view.getWidth() * 30 / 100)) {
						Runnable disableRun = new Runnable() {
							@Override
							public void run() {
								//Challenge Stuff Starts here
								if (alarmNum > -1) {
									// The challenge flag of this alarm's settings decides between
									// starting the game and turning the alarm off at once.
									if (X.s.alarmS[alarmNum].getPairValIndex(Settings.AlarmT.challengeEnabled.ordinal()) == Settings.OnOffT.on.ordinal()) {
										//if challenge enabled
										doChallenge();
									} else {
										//if challenge disabled
										disableAlarm();
									}
								} else {
									LogFile.error("disabled alarm #-1", 20, 1);
									disableAlarm();
								}
							}
						};

						//check that we don't have a race condition where the notification is still being broadcast
						long lastBroadcast = Long.valueOf(X.s.genS.getPairValue(Settings.GenT.lastAlarmBroadcastMillis.ordinal()));
						// The disable is posted only when the last broadcast time is already past
						// or more than 2000 ms ahead; a swipe while it is 0 to 2000 ms ahead is
						// dropped and leaves the arrows as they were.
						if (lastBroadcast - System.currentTimeMillis() > 2000 || System.currentTimeMillis() > lastBroadcast)
							handler.postDelayed(disableRun, 100);
					} else {
						// A short swipe clears the start point, restarts the idle pulse after 100
						// ms and returns the arrows to rest.
						originalX = -1;
						handler.postDelayed(disablePulseRunnable, 100);
						slideAnimateCancel();
					}
				}
				// Consuming every event keeps the MOVE and UP events of the gesture coming to this
				// view.
				return true;
			}
		});

		snooze.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(final View view, MotionEvent event) {
				// Padding is read only on DOWN and UP, the two events that swap the background,
				// and is restored after the swap further down.
				int top = 0;
				int bottom = 0;
				int start = 0;
				int end = 0;
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
					top = view.getPaddingTop();
					bottom = view.getPaddingBottom();
					start = view.getPaddingStart();
					end = view.getPaddingEnd();
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundResource(R.drawable.button_blue_pressed);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundResource(R.drawable.button_blue);
					// On release the button grows to 1.5x while fading out; snoozeAlarm runs from
					// both the end and the cancel callbacks, and its snoozePressed check makes any
					// repeat call return early.
					view.animate().scaleX(1.5f).scaleY(1.5f).alpha(0).setListener(new Animator.AnimatorListener() {
						@Override
						public void onAnimationStart(Animator animation) {
						}

						@Override
						public void onAnimationEnd(Animator animation) {
							snoozeAlarm();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							snoozeAlarm();
						}

						@Override
						public void onAnimationRepeat(Animator animation) {
						}
					}).start();
				}

				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
					/** keep the same padding after changing the background **/
					view.setPaddingRelative(start, top, end, bottom);
				}

				return true;
			}
		});

		//set up game to get difficulty and levelSet info
		int coins=0, level=1, numLevels=0;
		// The stored setting is the ordinal of ChallengeDiffT; the default branch covers medium
		// and any value not listed, wherever it sits in the switch.
		Settings.ChallengeDiffT difficulty = Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
		switch(difficulty) {
			case easy:
				numLevels = LoadPlay.LEVELS_EASY.length;
				level = X.s.genS.getPairValueInt(Settings.GenT.levelEasy.ordinal());
				coins = X.s.genS.getPairValueInt(Settings.GenT.coinsEasy.ordinal());
				break;
			default:
				numLevels = LoadPlay.LEVELS_MEDIUM.length;
				level = X.s.genS.getPairValueInt(Settings.GenT.levelMedium.ordinal());
				coins = X.s.genS.getPairValueInt(Settings.GenT.coinsMedium.ordinal());
				break;
			case hard:
				numLevels = LoadPlay.LEVELS_HARD.length;
				level = X.s.genS.getPairValueInt(Settings.GenT.levelHard.ordinal());
				coins = X.s.genS.getPairValueInt(Settings.GenT.coinsHard.ordinal());
				break;
			case zombies:
				numLevels = LoadPlay.LEVELS_ZOMBIES.length;
				level = X.s.genS.getPairValueInt(Settings.GenT.levelZombies.ordinal());
				coins = X.s.genS.getPairValueInt(Settings.GenT.coinsZombies.ordinal());
				break;
			case rainbow:
				numLevels = LoadPlay.LEVELS_RAINBOW.length;
				level = X.s.genS.getPairValueInt(Settings.GenT.levelRainbow.ordinal());
				coins = X.s.genS.getPairValueInt(Settings.GenT.coinsRainbow.ordinal());
				break;
		}
		LogFile.dout("starting game, level "+level+", coins "+coins+", difficulty "+difficulty.toString());

		// The adapter gets the zero-based indices 0 to numLevels-1; e.g. 20 levels give 0..19.
		levelSet = new ArrayList<>();
		for(int i=0; i<numLevels; i++) levelSet.add(i);
		recyclerView.setHasFixedSize(true);
		rLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		recyclerView.setLayoutManager(rLayoutManager);
		rAdapter = new AdapterLevels(levelSet);
		recyclerView.setAdapter(rAdapter);

		// update() must run before the challenge check below, because it replaces the -2 in
		// alarmNum with the ringing alarm index.
		update();

		loadAd();


        /*
         *Load Game and show graphics
         */

		Game.LogCallback logCallback = new Game.LogCallback() {
			public void error(String s, int i) {
				LogFile.error(s, i, 1);
			}
			public void dout(String s) {
				LogFile.gout(s);
			}
		};
		//hook up debug logging (but don't run yet)
		//if there's no alarm or alarm is off, do demo game
		boolean demoGame = false;
		// With no ringing alarm or the challenge off, the game starts in demo mode and the message
		// shows GAME OFF.
		if (alarmNum > -1 && X.s.alarmS[alarmNum].getPairValIndex(Settings.AlarmT.challengeEnabled.ordinal()) == Settings.OnOffT.on.ordinal()) {
			message.setText("PLAY LEVEL " + String.valueOf(level));
			// The level is kept in the tag so update() can rebuild the PLAY LEVEL text on later
			// resumes.
			message.setTag(level);
		} else {
			demoGame = true;
			message.setText("GAME OFF");
		}
		Tweaks.appType = Tweaks.AppType.android;
		game = new Game(demoGame, false, difficulty.ordinal(), level, coins,
				X.s.genS.getPairValIndex(Settings.GenT.startGameMuted.ordinal()) == Settings.OnOffT.off.ordinal(), //turn on sounds only if sounds are option is on in startGameMuted setting
				logCallback);

		final AndroidApplicationConfiguration conf = new AndroidApplicationConfiguration();
		// initializeForView returns the game's view; doChallenge later stretches it to
		// MATCH_PARENT and disableAlarmFromGame shrinks it to 1x1.
		libgdx = initializeForView(game, conf);
		libgdxContainer = findViewById(R.id.libgdx);
		libgdxContainer.addView(libgdx);
	}


	/**
	 * Refreshes state from AlarmMaster: mode, alarm index, the screen flags, the wake lock, the
	 * message, whether snooze is offered, and the clock.
	 */
	public void update() {
		if (AlarmMaster.currRingingAlarm > -1) {
			mode = X.alarmMaster.alarms[AlarmMaster.currRingingAlarm].getMode(System.currentTimeMillis()).mode;
		}else {
			mode = AlarmModeT.none;
		}
		alarmNum = AlarmMaster.currRingingAlarm;
		disablePressed = false;
		// These flags let the window show over the keyguard and turn the screen on while the alarm
		// rings.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		boolean showSnooze = true;
		if (alarmNum != -1) {
			alarm = X.alarmMaster.alarms[alarmNum];
			if (mode != null && alarm != null) {
				//turn on lock screen
				if (mode != AlarmModeT.none) {
					X.wakeLockOn(getApplicationContext());
				}

				// In alarm mode the ringing start time is recorded and snooze is hidden once the
				// alarm's snoozedCount reaches the limit; e.g. a limit of 3 and a count of 3 hides
				// it, and snoozeNone (limit 0) hides it always.
				if (mode == AlarmModeT.alarm) {
					alarm.ringingStarted(System.currentTimeMillis());
					LogFile.dout("alarm will give up at:", alarm.getGiveUpTime(alarm.getRingingStartedTime()));
					if (alarmNum > -1 && X.s.alarmS[alarmNum].getPairValIndex(Settings.AlarmT.challengeEnabled.ordinal()) == Settings.OnOffT.on.ordinal()) {
						if(message.getTag() != null) {
							message.setText("PLAY LEVEL "+String.valueOf((int)message.getTag()));
						} else {
							message.setText("PLAY LEVEL");
						}
					} else {
						message.setText("GAME OFF");
					}
					if (X.s.alarmS[alarmNum].getPairValueInt(Settings.AlarmT.snoozedCount.ordinal()) >= getSnoozesAllowed())
						showSnooze = false;
				} else if (mode == AlarmModeT.snooze) {
					// In snooze mode ringingStarted gets 0 instead of the current time.
					alarm.ringingStarted(0);
				}
			}
		} else {
			if (mode != AlarmModeT.none) {
				LogFile.dout("ERR: ActivityAlarmAlarm started with -1 alarm and mode != none", -1L);
			}
		}

		// Snooze is shown only when the alarm is not already snoozing and the limit is not
		// reached; scale and alpha are reset because the release animation leaves the button at
		// 1.5x and transparent.
		if (mode != AlarmModeT.snooze && showSnooze) {
			snoozePressed = false; //reset snooze status
			snooze.setVisibility(View.VISIBLE);
			snooze.setScaleX(1.0f);
			snooze.setScaleY(1.0f);
			snooze.setAlpha(1f);
		}else {
			snooze.setVisibility(View.GONE);
		}

		// run() draws the clock now and also schedules its own redraw 5 s later while handler is
		// non-null.
		setTime.run();
	}
	/**
	 * Draws the time with digit images, where X.CLOCK_FONT is indexed by the digit value 0 to 9.
	 */
	Runnable setTime = new Runnable() {
		@Override
		public void run() {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(System.currentTimeMillis());
			// Calendar.HOUR is 0 to 11 and is paired with AM_PM; e.g. 3 PM gives tempH 3, which
			// the 24-hour branch turns into 15 and draws as 1 and 5.
			int tempH = cal.get(Calendar.HOUR);
			int tempM = cal.get(Calendar.MINUTE);

			if(X.is24Hour(ActivityAlarmAlarm.this)) {
				// 24-hour time
				if(cal.get(Calendar.AM_PM) == Calendar.AM) {
					//AM time
					if (tempH == 12) {
						//midnight
						ivHr10.setImageResource(X.CLOCK_FONT[0]);
						ivHr1.setImageResource(X.CLOCK_FONT[0]);
					} else {
						ivHr10.setImageResource(X.CLOCK_FONT[tempH / 10]);
						ivHr1.setImageResource(X.CLOCK_FONT[tempH % 10]);
					}
				}else {
					//PM time
					ivHr10.setImageResource(X.CLOCK_FONT[(tempH + 12) / 10]);
					ivHr1.setImageResource(X.CLOCK_FONT[(tempH + 12) % 10]);
				}
			}else {
				// AM/PM
				if (tempH >= 10) {
					ivHr10.setVisibility(View.VISIBLE);
					ivHr10.setImageResource(X.CLOCK_FONT[tempH / 10]);
					ivHr1.setImageResource(X.CLOCK_FONT[tempH % 10]);
				} else {
					if (tempH == 0) {
						ivHr10.setVisibility(View.VISIBLE);
						ivHr10.setImageResource(X.CLOCK_FONT[1]);
						ivHr1.setImageResource(X.CLOCK_FONT[2]);
					} else {
						ivHr10.setVisibility(View.GONE);
						ivHr1.setImageResource(X.CLOCK_FONT[tempH % 10]);
					}
				}
			}
			ivMin10.setImageResource(X.CLOCK_FONT[tempM / 10]);
			ivMin1.setImageResource(X.CLOCK_FONT[tempM % 10]);

			// Reposting stops once onPause has nulled handler.
			if(handler != null) handler.postDelayed(this, 5000);
		}
	};

	/**
	 * Each arrow starts 80 ms after the one before (0 to 400 ms), runs 300 ms, and repeats every 2
	 * s; DisableInterpolator returns to 0 at the end, so each arrow ends at the alpha and scale it
	 * started from.
	 */
	Runnable disablePulseRunnable = new Runnable() {
		@Override
		public void run() { //pulses arrows when alarm rings.
			for(int i=0; i<6; i++) {
				swipeOn[i].animate().alpha(0.8f).scaleX(1.2f).scaleY(1.2f).setStartDelay(i*80).setInterpolator(new DisableInterpolator()).setDuration(300).start();
				swipeOff[i].animate().scaleX(1.2f).scaleY(1.2f).setStartDelay(i*80).setInterpolator(new DisableInterpolator()).setDuration(300).start();
			}
			if(handler != null) handler.postDelayed(this, 2000);
		}
	};

	private void disablePulseRunnableCancel() { //cancel disable pulse
		for(int i=0; i<6; i++) {
			swipeOn[i].animate().cancel();
			swipeOff[i].animate().cancel();
		}
	}

	/**
	 * Brightness falls linearly from 1 at an arrow's center to 0 at a quarter of the strip width;
	 * e.g. width 800 gives 200, so an arrow centered at 300 with the finger at 350 gets 1 - 50/200
	 * = 0.75, alpha 0.75 and scale 1.3.
	 */
	private void slideAnimate(int fingerX) { //animates arrows based on finger position
		float quarterDisableScreen = disable.getWidth()/4f;
		for(int i=0; i<6; i++){
			float percentEstimate = Math.abs(fingerX - (swipeOn[i].getLeft()+(swipeOn[i].getWidth()/2f))) / quarterDisableScreen;

			if (percentEstimate > 1) {
				percentEstimate = 0;
			} else {
				percentEstimate = 1 - percentEstimate;
			}
			swipeOn[i].setAlpha(percentEstimate);
			swipeOn[i].setScaleX(1 + (0.4f * percentEstimate));
			swipeOn[i].setScaleY(1 + (0.4f * percentEstimate));

			swipeOff[i].setScaleX(1 + (0.4f * percentEstimate));
			swipeOff[i].setScaleY(1 + (0.4f * percentEstimate));
		}
	}

	/**
	 * Resets every arrow to rest, then blinks the swipe-to-blink label with alpha 1, three blinks
	 * over 500 ms after a 300 ms delay.
	 */
	private void slideAnimateCancel() { //animates arrows back to off position
		for(int i=0; i<6; i++) {
			swipeOn[i].setAlpha(0);
			swipeOn[i].setScaleX(1);
			swipeOn[i].setScaleY(1);

			swipeOff[i].setScaleX(1);
			swipeOff[i].setScaleY(1);
		}

		swipeToBlink.animate().alpha(1f).setInterpolator(new BlinkInterpolator(3)).setDuration(500).setStartDelay(300).start();
	}

	/**
		 Get the number of snoozes the user is allowed based on their settings.
		 */
	private int getSnoozesAllowed() {
		Settings.MaxSnoozes maxSnoozes = Settings.MaxSnoozes.values()[X.s.toneS.getPairValIndex(Settings.ToneT.maxSnoozes.ordinal())];
		int maxSnoozesint = 0;
		// Maps the stored enum to a count of 0 to 5; any other value allows 0 snoozes.
		switch(maxSnoozes) {
			case snoozeNone: maxSnoozesint = 0; break;
			case snooze1 : maxSnoozesint = 1; break;
			case snooze2 : maxSnoozesint = 2; break;
			case snooze3 : maxSnoozesint = 3; break;
			case snooze4 : maxSnoozesint = 4; break;
			case snooze5 : maxSnoozesint = 5; break;
			default : maxSnoozesint = 0; break;
		}
		return maxSnoozesint;
	}

	//turns off snooze alarm
	private void snoozeAlarm() {
		// The release animation can call this from both its cancel and end callbacks; the flag
		// lets only the first call act until update() clears it.
		if(snoozePressed) {
			LogFile.dout("skipping snooze because it was already pressed");
			return;
		} else {
			snoozePressed = true;
		}
		LogFile.dout(">Snoozed Alarm", -1L);
		if (alarm != null) {
			// The alarm computes the time it will ring again, and snoozeAlarm reschedules it for
			// that time.
			long snoozedMillis = alarm.getSnoozeButtonTime(System.currentTimeMillis());

			alarm.snoozeAlarm(snoozedMillis);

			String hrMin;
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(snoozedMillis);
			int calTempH = cal.get(Calendar.HOUR);
			int calTempM = cal.get(Calendar.MINUTE);
			// Same hour rules as setTime, but as text; e.g. 2:30 PM in 24-hour mode gives 14:30,
			// and 9:07 AM in 12-hour mode gives 9:07 with no leading zero.
			if(X.is24Hour(ActivityAlarmAlarm.this)) {
				// 24-hour time
				if(cal.get(Calendar.AM_PM) == Calendar.AM) {
					//AM time
					if (calTempH == 12) {
						//midnight
						hrMin = "00" + ":";
					} else {
						hrMin = Integer.toString(calTempH/10) + Integer.toString(calTempH%10) + ":";
					}
				}else {
					//PM time
					hrMin = Integer.toString((calTempH+12)/10) + Integer.toString((calTempH+12)%10) + ":";
				}
			}else {
				// AM/PM
				if (calTempH >= 10) {
					hrMin = Integer.toString(calTempH/10) + Integer.toString(calTempH%10) + ":";
				} else {
					if (calTempH == 0) {
						hrMin = "12:";
					} else {
						hrMin = Integer.toString(calTempH) + ":";
					}
				}
			}
			hrMin += Integer.toString(calTempM/10) + Integer.toString(calTempM%10);

			message.setText("ALARM RINGS AT "+hrMin);

			LogFile.dout("Alarm " + alarm.getAlarmSNum() + " snoozed at ", -1L);
			// Stops the alarm service, then keeps the screen awake so the next ring time stays
			// visible.
			X.svc.stop("ActivityAlarmAlarm.snoozeAlarm");

			X.screenWakeLockOn(getApplicationContext());

		}
		// Runs even when alarm is null, so AlarmMaster always gets to start any other alarm that
		// should be ringing.
		X.alarmMaster.startRingingAlarm();
	}

	//turns off alarm normal (no challenge)
	private void disableAlarm() {
		disableAlarmInternal();
		endCoins.setVisibility(View.GONE);
		endToLevel.setVisibility(View.GONE);
		lLevels.setVisibility(View.GONE);
	}

	/**
	 * Runs on the UI thread after the game reports completion; it scores the run, moves level
	 * progress for the chosen difficulty, shows the result, then disables the alarm and shrinks
	 * the game view.
	 */
	private void disableAlarmFromGame(int points, int timeLeftSec) {
		Settings.ChallengeDiffT difficulty = Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
		Settings.LevelSettings[] levels;
		LoadPlay.LevelInfo[] levelsInfo;
		boolean paywall = false;
		int coinsSetting, levelSetting, unlockedLevelSetting;
		Purchases.PurchaseT packName = null;

		switch(difficulty) {
			case easy:
				coinsSetting = Settings.GenT.coinsEasy.ordinal();
				levelSetting = Settings.GenT.levelEasy.ordinal();
				unlockedLevelSetting = Settings.GenT.unlockedLevelEasy.ordinal();
				levels = X.s.levelSeasy;
				levelsInfo = LoadPlay.LEVELS_EASY;
				break;
			default:
				coinsSetting = Settings.GenT.coinsMedium.ordinal();
				levelSetting = Settings.GenT.levelMedium.ordinal();
				unlockedLevelSetting = Settings.GenT.unlockedLevelMedium.ordinal();
				levels = X.s.levelSmedium;
				levelsInfo = LoadPlay.LEVELS_MEDIUM;
				break;
			case hard:
				coinsSetting = Settings.GenT.coinsHard.ordinal();
				levelSetting = Settings.GenT.levelHard.ordinal();
				unlockedLevelSetting = Settings.GenT.unlockedLevelHard.ordinal();
				levels = X.s.levelShard;
				levelsInfo = LoadPlay.LEVELS_HARD;
				break;
			case zombies:
				coinsSetting = Settings.GenT.coinsZombies.ordinal();
				levelSetting = Settings.GenT.levelZombies.ordinal();
				unlockedLevelSetting = Settings.GenT.unlockedLevelZombies.ordinal();
				levels = X.s.levelSzombies;
				levelsInfo = LoadPlay.LEVELS_ZOMBIES;
				// Only zombies and rainbow can be paywalled, when their pack is not purchased;
				// every other difficulty leaves paywall false and packName null.
				paywall = !X.purchases.isPurchased(Purchases.PurchaseT.zombies);
				packName = Purchases.PurchaseT.zombies;
				break;
			case rainbow:
				coinsSetting = Settings.GenT.coinsRainbow.ordinal();
				levelSetting = Settings.GenT.levelRainbow.ordinal();
				unlockedLevelSetting = Settings.GenT.unlockedLevelRainbow.ordinal();
				levels = X.s.levelSrainbow;
				levelsInfo = LoadPlay.LEVELS_RAINBOW;
				paywall = !X.purchases.isPurchased(Purchases.PurchaseT.rainbow);
				packName = Purchases.PurchaseT.rainbow;
				break;
		}

		int oldPoints = X.s.genS.getPairValueInt(coinsSetting);
		int level = X.s.genS.getPairValueInt(levelSetting);
		int unlockedLevel = X.s.genS.getPairValueInt(unlockedLevelSetting);
		// Levels are 1-based in settings, while the arrays are 0-based.
		int levelIndex = level - 1;
		int levelScore = levels[levelIndex].getPairValueInt(Settings.LevelT.coins.ordinal());
		// The game was started with the stored coins, so its points include them; e.g. stored 40,
		// reported 70 and 5 s left give earned 30 and total 75.
		int earnedPoints = points - oldPoints;
		int totalPoints = points + timeLeftSec;
		// The target is the coins-to-beat of the highest unlocked level; e.g. unlockedLevel 3
		// reads the entry at index 2.
		int pointsToUnlock = levelsInfo[unlockedLevel-1].getCoinsToBeat();

		endCoins.setVisibility(View.VISIBLE);
		endToLevel.setVisibility(View.VISIBLE);
		lLevels.setVisibility(View.VISIBLE);

		// A demo run saves no progress; both result texts open MainActivity with the pack set as
		// the purchase to make on resume.
		if(paywall) {
			endCoins.setText("!! " + difficulty.toString().toUpperCase() + " DEMO !!");
			endToLevel.setText(X.purchases.getPrice(packName) + " CLICK TO PURCHASE");

			final Purchases.PurchaseT refinedPackName = packName;
			endCoins.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.purchaseTomakeOnResume = refinedPackName;
					Intent intent = new Intent(ActivityAlarmAlarm.this, MainActivity.class);
					startActivity(intent);
				}
			});
			endToLevel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MainActivity.purchaseTomakeOnResume = refinedPackName;
					Intent intent = new Intent(ActivityAlarmAlarm.this, MainActivity.class);
					startActivity(intent);
				}
			});
		}else {
			if (timeLeftSec > 0)
				endCoins.setText(earnedPoints + " COINS + " + timeLeftSec + " TIME BONUS!");
			else
				endCoins.setText(earnedPoints + " COINS COLLECTED!");
			// Beating the target unlocks the next level and makes it current; e.g. unlocked 3
			// becomes 4. Once every level is unlocked, the current level advances instead,
			// wrapping from the last back to 1, and the stored coins are reset to 0.
			if (totalPoints >= pointsToUnlock) {
				//beat level
				if (unlockedLevel >= levelsInfo.length) {
					//loop around to level 1 if beat last level
					level = level + 1 > levelsInfo.length ? 1 : level + 1;
					endToLevel.setText("YOU BEAT THE GAME!!!");
				} else {
					//beat unlocked level
					unlockedLevel++;
					level = unlockedLevel;
					endToLevel.setText("YOU UNLOCKED LEVEL " + (unlockedLevel) + "!");
				}
				// The unlocked and current levels use the NoCommit setters and are followed by the
				// coins write through setPairInt.
				X.s.genS.setPairIntNoCommit(unlockedLevelSetting, unlockedLevel);
				X.s.genS.setPairIntNoCommit(levelSetting, level);
				totalPoints = 0;    //set to 0 to clean up old points
			} else {
				//did not unlock level
				if (unlockedLevel == levelsInfo.length) {
					//review level mode
					endToLevel.setText(totalPoints + "/" + pointsToUnlock + " TO BEAT THE GAME!");
				} else {
					//unlockable level
					endToLevel.setText(totalPoints + "/" + pointsToUnlock + " TO UNLOCK LEVEL " + (unlockedLevel + 1));
				}
			}
			X.s.genS.setPairInt(coinsSetting, totalPoints);
			// Keeps the best run per level; e.g. 30 earned plus 5 bonus is 35, which replaces a
			// stored 20.
			int levelPlusBonus = earnedPoints + timeLeftSec;
			if (levelPlusBonus > levelScore)
				levels[levelIndex].setPairInt(Settings.LevelT.coins.ordinal(), levelPlusBonus);
		}

		if(rAdapter != null)
			rAdapter.notifyDataSetChanged();
		if(recyclerView != null) {
			int screenWidthDp = getResources().getConfiguration().smallestScreenWidthDp;
			int levelWidthDp = 84;
			// Levels are 84 dp wide, so a 360 dp screen fits 4; unlocked 10 gives 6, plus 1.1
			// truncates to 7. With unlocked 2 the result is -2 + 1.1 = -0.9, which truncates to 0.
			int scrollPoint = unlockedLevel - (screenWidthDp/levelWidthDp);
			LogFile.dout("scrolling to "+unlockedLevel+" minus "+(screenWidthDp/levelWidthDp)+" minus 1, screen width:"+screenWidthDp);
			recyclerView.scrollToPosition((int)(scrollPoint+1.1f) < 0 ? 0 : (int)(scrollPoint+1.1f)); //push to end
		}

		// The shared disable runs after the result texts are set; the game view is then shrunk to
		// 1x1 so the result views show.
		disableAlarmInternal();

		//shrink libGDX layout
		if(libgdxContainer != null) {
			ViewGroup.LayoutParams lp = libgdxContainer.getLayoutParams();
			lp.width = 1;
			lp.height = 1;
			libgdxContainer.setLayoutParams(lp);
			lp = libgdx.getLayoutParams();
			lp.width = 1;
			lp.height = 1;
			libgdx.setLayoutParams(lp);
		}
	}


	//turns off alarm
	private void disableAlarmInternal() {
		if(disablePressed) {
			LogFile.dout("skipping disable because it was already pressed");
			return;
		} else {
			disablePressed = true;
		}
		// Setting none lets onPause finish the activity and lets the back button work.
		mode = AlarmModeT.none;
		LogFile.dout(">Disabled Alarm", -1L);

		X.svc.stop("ActivityAlarmAlarm.disableAlarm");
		// Every other alarm that is on and currently in a ringing or snooze mode is disabled too.
		for(int a =0; a< X.alarmMaster.alarms.length; a++) {
            /* make sure no additional alarms are firing (in case of collisions) */
			if (X.alarmMaster.alarms[a] != null && X.alarmMaster.alarms[a].isOn() && X.alarmMaster.alarms[a].getMode(System.currentTimeMillis()).mode != AlarmModeT.none)
				X.alarmMaster.alarms[a].disableRingingAlarm(X.alarmMaster.alarms[a].getMode(System.currentTimeMillis()));
		}
		X.alarmMaster.startService(false);

		snooze.setVisibility(View.GONE);
		System.out.println("SNOOZEIS GONE");
		disable.setVisibility(View.GONE);
		message.setVisibility(View.GONE);
		lFiller.setVisibility(View.VISIBLE);

		//show ad if ready and we need to start another alarm
		boolean startRinging = X.alarmMaster.startRingingAlarm();


		if ((startRinging)){
			if(adState == AdStateT.loaded) {
				showAd();
			}else if (adState == AdStateT.houseAd) {
				lAd.setVisibility(View.GONE);
				lHouseAd.setVisibility(View.VISIBLE);
				lAdFree.setVisibility(View.GONE);
				double rand = Math.random();
				// A house ad picks zombies below 0.35, rainbow below 0.7 and ad-free otherwise, so
				// about 35/35/30 percent; the tag holds the pack for onClickHouseAd.
				if (rand < 0.35f) {
					houseAd.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ad_zombies, getTheme()), null, null);
					houseAd.setText("DLC + AD-FREE\n" + X.purchases.getPrice(Purchases.PurchaseT.zombies));
					houseAd.setTag(Purchases.PurchaseT.zombies);
				} else if (rand < 0.7f) {
					houseAd.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ad_rainbow, getTheme()), null, null);
					houseAd.setText("DLC + AD-FREE\n" + X.purchases.getPrice(Purchases.PurchaseT.rainbow));
					houseAd.setTag(Purchases.PurchaseT.rainbow);
				} else {
					houseAd.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.ad_adfree, getTheme()), null, null);
					houseAd.setText("GO AD-FREE\n" + X.purchases.getPrice(Purchases.PurchaseT.adfree));
					houseAd.setTag(Purchases.PurchaseT.adfree);
				}
			}else if (adState == AdStateT.adFree) {
				lAd.setVisibility(View.GONE);
				lHouseAd.setVisibility(View.GONE);
				lAdFree.setVisibility(View.VISIBLE);
			}else {
				LogFile.dout("not showing ad b/c not loaded");
			}
		}else {
			LogFile.dout("not showing ad b/c startRingingAlarm returned false");
		}

		//increment ratings nag counter
		int ratingsCount = X.s.genS.getPairValueInt(Settings.GenT.alarmsSinceLastRatingsNag.ordinal());
		X.s.genS.setPairInt(Settings.GenT.alarmsSinceLastRatingsNag.ordinal(), ratingsCount+1);

		X.screenWakeLockOff();
		X.wakeLockOff();
	}

	/**
	 * Opens MainActivity with the pack from the view's tag as the purchase to make on resume, and
	 * does nothing when the tag is not a PurchaseT.
	 */
	public void onClickHouseAd(View view) {
		if(view.getTag() != null && view.getTag() instanceof Purchases.PurchaseT) {
			MainActivity.purchaseTomakeOnResume = (Purchases.PurchaseT)view.getTag();
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * With no adView, as with house ads, ad-free or after onDestroy, the state falls back to
	 * notShown and nothing is shown.
	 */
	private void showAd() {
		LogFile.dout("admob shown");
		if(adView != null) {
			adState = AdStateT.shown;
			adView.resume();
			lAd.setVisibility(View.VISIBLE);
		}else
			adState = AdStateT.notShown;
	}

	/**
	 * Decides adState once per creation: adFree if anything was bought, houseAd with 20% chance,
	 * otherwise an AdMob request whose result arrives in the listener.
	 */
	private void loadAd() {
		//check if we should have ad at all
		if (X.purchases.isAnythingPurchased()) {
			adState = AdStateT.adFree;
			LogFile.dout("serving NO ad, ad-free");
			return;
		}

		//Now load the actual ad
		final boolean serveHouseAd = Math.random() < 0.20f;
		if(serveHouseAd) {
			adState = AdStateT.houseAd;
			return;
		}

		//show real ad
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		for(int idx=0; idx<X.adTestDevices.length; idx++)
			adRequestBuilder = adRequestBuilder.addTestDevice(X.adTestDevices[idx]);
		Bundle extras = new Bundle();
		// Unknown consent is treated like non-personalized; the npa extra set to 1 asks AdMob for
		// non-personalized ads.
		Settings.GdprConsentT currConsent = Settings.GdprConsentT.values()[X.s.genS.getPairValIndex(Settings.GenT.gdprConsentBackup.ordinal())];
		switch(currConsent) {
			case nonPersonalized:
			case unknown:
				LogFile.dout( "serving NONPERSONALIZED ad for: "+X.s.genS.getPairValue(Settings.GenT.gdprConsentBackup.ordinal()) );
				extras.putString("npa", "1");
				break;
			case personalized:
			case notEurope:
				LogFile.dout("serving PERSONALIZED ad for: "+X.s.genS.getPairValue(Settings.GenT.gdprConsentBackup.ordinal()) );
				break;
		}
		adRequestBuilder = adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		adView = new AdView(this);
		adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
		adView.setAdUnitId(X.adId);
		// The ad view is added to lAd here, but lAd is shown only through showAd.
		lAd.addView(adView);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				LogFile.dout("admob ready to load");
				// A loaded ad is paused until needed, or shown at once if the alarm was disabled
				// while it was loading; a shown ad is not reset to loaded.
				if (adView != null && adState != AdStateT.shown) {
					adState = AdStateT.loaded;
					//show if disable was already pressed
					if (disablePressed)
						showAd();
					else {
						adView.pause();
						LogFile.dout("admob paused after load");
					}
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				adState = AdStateT.notShown;
				LogFile.dout("ad failed "+errorCode+" from "+adState.toString());
			}
		});
		adView.loadAd(adRequestBuilder.build());
	}

	/**
	 * Starts the challenge: restarts the alarm sound in snooze mode, ducks it, expands the game
	 * view and starts play with callbacks for completion, crumbs and the user leaving or
	 * returning.
	 */
	private void doChallenge() {
		if(mode == AlarmModeT.snooze) {
			if (X.svc != null && AlarmMaster.currRingingAlarm > -1) {
				LogFile.dout("starting alarm music for challenge");
				X.svc.playAlarm(X.alarmMaster.alarms[AlarmMaster.currRingingAlarm], "doChallenge");
			}
		}

		if(X.svc != null) {
			// defaultUnmute is true when startGameMuted is on and is passed through to the
			// service.
			boolean defaultUnmute = X.s.genS.getPairValIndex(Settings.GenT.startGameMuted.ordinal()) == Settings.OnOffT.on.ordinal();
			X.svc.duckAlarm(true, defaultUnmute, "ActivityAlarmAlarm.doChallenge");
		}

		//expand libGDX area
		ViewGroup.LayoutParams lp = libgdxContainer.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		libgdxContainer.setLayoutParams(lp);
		lp = libgdx.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		libgdx.setLayoutParams(lp);

		//start playing game, give hooks back to alarm about level completion and crumbs
		game.startPlaying(new Game.ChallengeCallback() {
			@Override
			public void completed(final int pointsFinal, final int timeRemainingFinal) {
				LogFile.dout("Alarm Disabled from Challenge", -1L);
				// Result handling changes views, so it is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						disableAlarmFromGame(pointsFinal, timeRemainingFinal);
					}
				});
			}

			@Override
			public void setCrumbs(String crumbs, final int level) {
				LogFile.lastGameCrumbs = crumbs;
				LogFile.lastGameLevel = level;

				// Crumbs go to the level settings of the current difficulty, with default covering
				// medium and unlisted values as above; the level is 1-based.
				Settings.ChallengeDiffT difficulty = Settings.ChallengeDiffT.values()[X.s.genS.getPairValIndex(Settings.GenT.challengeDiff.ordinal())];
				Settings.LevelSettings[] levels;
				switch(difficulty) {
					case easy:
						levels = X.s.levelSeasy;
						break;
					default:
						levels = X.s.levelSmedium;
						break;
					case hard:
						levels = X.s.levelShard;
						break;
					case zombies:
						levels = X.s.levelSzombies;
						break;
					case rainbow:
						levels = X.s.levelSrainbow;
						break;
				}

				levels[LogFile.lastGameLevel-1].setPair(Settings.LevelT.lastCrumbs.ordinal(), crumbs);
			}

			@Override
			public void interactionStopped(boolean defaultUnmute) {
				//user left game, mute
				X.svc.duckAlarm(false, defaultUnmute, "ActivityAlarmAlarm.doChallenge1");

			}

			@Override
			public void interactionRestarted(boolean defaultUnmute) {
				//user returned to game, unmute
				X.svc.duckAlarm(true, defaultUnmute, "ActivityAlarmAlarm.doChallenge2");
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		X.lastActivityShown = ActivityAlarmAlarm.class;
		// All pending callbacks are cleared first, then the pulse is posted at 500 ms and the
		// clock at 10 s; update() below also draws the clock right away.
		if(handler == null) handler = new Handler();
		else handler.removeCallbacksAndMessages(null);
		handler.postDelayed(disablePulseRunnable, 500);
		handler.postDelayed(setTime, 10000);
		if(adView != null && adState == AdStateT.shown) {
			adView.resume();
			LogFile.dout("admob resumed");
		}

		// Registers this activity with AlarmMaster while it is in the foreground; onPause removes
		// it.
		X.alarmMaster.setAlarmActivity(this);
		update();
	}

	@Override
	public void onPause() {
		super.onPause();
		if(adView != null) {
			adView.pause();
			LogFile.dout("admob paused");
		}
		X.alarmMaster.setAlarmActivity(null);

		if(handler != null) {
			// Nulling handler stops both self-reposting runnables.
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		// only close the activity once no alarm is active anymore
		if (mode == null || mode == AlarmModeT.none) finish();
	}

	@Override
	public void onDestroy() {
		if(adView != null) {
			adView.destroy();
			LogFile.dout("admob destroyed");
			adView = null;
		}
		adState = AdStateT.notShown;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while an alarm is active; otherwise mode is set to null and the activity
		// closes.
		if (mode == null || mode == AlarmModeT.none) {
			LogFile.dout( "back pressed from alarm" );
			mode = null;
			super.onBackPressed();
		} else {
			LogFile.dout("back rejected from alarm");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwards results to the purchase helper.
		X.purchases.purch.handleActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Gives only 0 or 1, switching blinksPerPeriod times per run; with 3, input 0.2 gives 0.6 mod
	 * 1 > 0.5, so 1, and 0.4 gives 0.2, so 0. At input 1.0 it gives 0, leaving the view at the
	 * value it started from.
	 */
	class BlinkInterpolator implements TimeInterpolator {
		int blinksPerPeriod;

		public BlinkInterpolator(int blinksPerPeriod) {
			this.blinksPerPeriod = blinksPerPeriod;
		}

		@Override
		public float getInterpolation(float input) {
			if((input * blinksPerPeriod) % 1 > 0.5f) return 1;
			else return 0;
		}
	}

	/**
	 * Rises linearly to 1 at input 0.75, then falls to 0 at 1.0; e.g. 0.375 gives 0.5 and 0.875
	 * gives 0.5.
	 */
	class DisableInterpolator implements TimeInterpolator {
		@Override
		public float getInterpolation(float input) {
			if(input>0.75f) return  4*(1-input);
			else return 4f*input/3f;
		}
	}
}
