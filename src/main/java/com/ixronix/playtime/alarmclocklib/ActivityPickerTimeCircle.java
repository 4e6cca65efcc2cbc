/*
 * Activity that edits one alarm's time, AM/PM state, challenge flag and weekdays on a circular
 * dial. onCreate reads the alarm index from the intent and loads the saved hour, minute and AM/PM
 * into the temp fields. Dial drags, the AM/PM button and the less/more buttons change only those
 * fields, then call setDigits, which redraws the digits and puts hand angles into the shared style
 * object for circleView. Day and challenge toggles write to the alarm's settings at once; the time
 * is saved in setEverything from onPause. On first creation a pre-draw listener plays an entry
 * animation that sweeps the hands out from zero.
 */
package com.ixronix.playtime.alarmclocklib;

import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronix.playtime.R;
import com.ixronix.playtime.alarmclocklib.Settings.AlarmT;
import com.ixronix.playtime.alarmclocklib.Settings.AmPmT;
import com.ixronix.playtime.alarmclocklib.Settings.OnOffT;
import com.ixronix.playtime.android.ButtonPixel4x7;

import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class ActivityPickerTimeCircle extends Activity {

	/**
	 * Alarm number to set [0...(Number of alarms-1). MUST BE SET
	 * OR THE ACTIVITY FINISHES WITH AN ERROR
	 */
	public static String ALARM_NUM="AlarmNum";

	ViewCircleBase circleView;
	ViewCircleStyle style;
	
	int alarmNum;
	/**
	 * Hour in 12-hour form (1–12), paired with tempAmPm; both the 12- and 24-hour dial branches
	 * convert into this form, and setEverything stores it.
	 */
	int tempHour;
	int tempMinute;
	int tempPreAlarmOffset;
	int tempSnoozeLimit;
	ViewCircleStyle.AmPmButtonT tempAmPm;
	/**
	 * Dial region from the previous touch event, used by the drag lock so a hand keeps being moved
	 * even when the finger strays over another region.
	 */
	ViewCircleStyle.MouseLocationT oldLocation;
	
	ImageView ivHr10;
	ImageView ivHr1;
	ImageView ivMin10;
	ImageView ivMin1;
	ImageView ivColon;
	ImageView ivBack;
	ImageView ivAm;
	ImageView ivPm;
	ImageView ivMore;
	ImageView ivLess;
	LinearLayout lFront;
	LinearLayout lBottom;
	LinearLayout lDaysBack;
	LinearLayout lAmPm;

	ImageView [] ivDays;
	ImageView ivGame;

	ButtonPixel4x7 bSet;

	/**
	 * Dial scale: 12 hours gives 30 degrees per hour, 24 gives 15; a minute is always 360/60 = 6
	 * degrees.
	 */
	int hourPerDay=12;
	float degPerHour=360.0f/hourPerDay;
	float degPerMin=6.0f;
	
	/**
	 * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL on the dial.
	 */
	boolean locationMayBeLocked=false;
		
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setVolumeControlStream(AudioManager.STREAM_ALARM);

		// Set again in onResume, so a 24-hour setting changed while paused is picked up.
		hourPerDay=(X.is24Hour(this))?24:12;
		degPerHour=360.0f/hourPerDay;

		Bundle extras=this.getIntent().getExtras();
		if (extras!=null)
		{
			alarmNum=extras.getInt(ALARM_NUM);
		}
		else
		{
			// finish() does not stop onCreate, so the return is needed to keep the code below from
			// indexing alarmS with an unset alarmNum.
			finish();
			LogFile.error("time picker circle was started without AlarmNum extra", 5, 1);
			return;
		}

		//Initial values
		tempHour=Integer.valueOf(X.s.alarmS[alarmNum].getPairValue(AlarmT.hour.ordinal()));
		tempMinute=Integer.valueOf(X.s.alarmS[alarmNum].getPairValue(AlarmT.minute.ordinal()));
		tempPreAlarmOffset=0;
		if (AmPmT.values()[X.s.alarmS[alarmNum].getPairValIndex(AlarmT.amPm.ordinal())]==AmPmT.am)
			tempAmPm=ViewCircleStyle.AmPmButtonT.am;
		else
			tempAmPm=ViewCircleStyle.AmPmButtonT.pm;

		setContentView(R.layout.time_picker_circle);

		ivHr10 = findViewById(R.id.time_hr10);
		ivHr1 = findViewById(R.id.time_hr1);
		ivMin10 = findViewById(R.id.time_min10);
		ivMin1 = findViewById(R.id.time_min1);
		ivColon = findViewById(R.id.time_colon);
		ivBack = findViewById(R.id.time_picker_circle_back);
		lFront = findViewById(R.id.time_picker_circle_front);
		lBottom = findViewById(R.id.time_picker_circle_bottom);
		ivGame = findViewById(R.id.game);

		lAmPm = findViewById(R.id.am_pm);
		ivAm = findViewById(R.id.am);
		ivPm = findViewById(R.id.pm);
		lAmPm.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_UP)
				{
					// setBackgroundResource can replace the view's padding with the drawable's
					// own, so the start padding is saved here and put back below.
					int pTemp=v.getPaddingStart();

					if (event.getAction()==MotionEvent.ACTION_DOWN)
					{
						lAmPm.setBackgroundResource(R.drawable.button_light_down);
					}
					else if (event.getAction()==MotionEvent.ACTION_UP)
					{
						lAmPm.setBackgroundResource(R.drawable.button_light_up);
						if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
							tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
						else
							tempAmPm=ViewCircleStyle.AmPmButtonT.am;
						// setDigits draws the AM/PM images too
						setDigits(true,false);
					}
					
					lAmPm.setPadding(pTemp, 0, pTemp, 0);
				}

				// Consuming every event keeps this view receiving the gesture, so ACTION_UP
				// arrives after ACTION_DOWN.
				return true;
			}
		});

		
		ivGame.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_UP)
				{
					int pTemp=v.getPaddingStart();

					if (event.getAction()==MotionEvent.ACTION_DOWN)
					{
						ivGame.setBackgroundResource(R.drawable.button_light_down);
					}
					else if (event.getAction()==MotionEvent.ACTION_UP)
					{
						ivGame.setBackgroundResource(R.drawable.button_light_up);
						// The challenge flag is written to settings straight away, unlike the
						// time, which waits for onPause.
						if (X.s.alarmS[alarmNum].getPairValIndex(AlarmT.challengeEnabled.ordinal())==OnOffT.on.ordinal())
						{
							X.s.alarmS[alarmNum].setPair(AlarmT.challengeEnabled.ordinal(), OnOffT.off.ordinal());
							ivGame.setImageResource(R.drawable.alarm_game_off);
						}
						else
						{
							X.s.alarmS[alarmNum].setPair(AlarmT.challengeEnabled.ordinal(), OnOffT.on.ordinal());
							ivGame.setImageResource(R.drawable.alarm_game_on);
						}
					}
					
					ivGame.setPadding(pTemp, 0, pTemp, 0);
				}

				return true;
			}
		});
		if (X.s.alarmS[alarmNum].getPairValIndex(AlarmT.challengeEnabled.ordinal())==OnOffT.on.ordinal())	
			ivGame.setImageResource(R.drawable.alarm_game_on);
		else
			ivGame.setImageResource(R.drawable.alarm_game_off);

		circleView = findViewById(R.id.time_picker_circle_view);
		style=new ViewCircleStyle();

		//Show the initial time and AM/PM state
		setDigits(false,false);

		circleView.setOnTouchListener(new View.OnTouchListener() {			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {	
				ViewCircleStyle.MouseLocationT location;
				// Region and angle are taken from the raw touch point on every event, including
				// moves.
				location=circleView.getMouseLocation(event.getX(), event.getY());
				float degrees=circleView.getMouseDegrees(event.getX(),event.getY());

				boolean mouseAction=false;

				//If we still hold the mouse button, do not switch indicator 
				//(no matter how random the x,y is at the indicator end)
				if (locationMayBeLocked)
				{
					switch (oldLocation)
					{
						case hour:
						case minute:
							location=oldLocation;
							break;
						case none:
							location=oldLocation;
							break;
						default:
							break;
					}
				}
				
				switch (location)
				{
					case hour:
						// Angle to hour by rounding: 95 degrees gives 95/30 ≈ 3.17 → 3 on a
						// 12-hour dial, or 95/15 ≈ 6.33 → 6 on a 24-hour dial.
						int hour=Math.round(degrees/degPerHour);
						if (X.is24Hour(ActivityPickerTimeCircle.this))
						{
							// 24-hour dial to 12-hour form: 0 or 24 → 12 am, 12 → 12 pm, 15 → 3
							// pm, 7 → 7 am.
							if (hour==24||hour==0)
							{
								tempHour=12;
								tempAmPm=ViewCircleStyle.AmPmButtonT.am;
							}
							else if (hour==12)
							{
								tempHour=12;
								tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
							}
							else if (hour>12)
							{
								tempHour=hour-12;
								tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
							}
							else
							{
								tempHour=hour;
								tempAmPm=ViewCircleStyle.AmPmButtonT.am;								
							}
						}
						else
						{
							// The top of a 12-hour dial (12) is folded to 0 so that passing it can
							// be seen; moving between 11 and 12 in either direction crosses noon
							// or midnight and flips AM/PM, e.g. 11 am dragged to the top becomes
							// 12 pm.
							if (hour==12)
								hour=0;
							if (tempHour==11&&hour==0)
							{
								if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
									tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
								else
									tempAmPm=ViewCircleStyle.AmPmButtonT.am;
							}
							if (tempHour==12&&hour==11)
							{
								if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
									tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
								else
									tempAmPm=ViewCircleStyle.AmPmButtonT.am;								
							}
							tempHour=hour;
							if (tempHour==0)
								tempHour=12;
						}
						break;
					case minute:
						// A full turn rounds to 60, which is folded to 0.
						int min=Math.round(degrees/degPerMin);
						if (min==60) min=0;
						// A jump from under 15 to over 45 minutes means the hand went back past
						// the top, so the hour steps down: 3:05 dragged to 3:55 becomes 2:55;
						// reaching 11 (from 12) flips AM/PM.
						if (min>45&&tempMinute<15)
						{
							tempHour--;
							if (tempHour==0)
								tempHour=12;
							if (tempHour==11)
							{
								if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
									tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
								else
									tempAmPm=ViewCircleStyle.AmPmButtonT.am;									
							}
						}
						// The forward case: 2:55 dragged past the top becomes 3:05; 12 wraps to 1
						// by way of 13, and reaching 12 flips AM/PM.
						if (min<15&&tempMinute>45)
						{
							tempHour++;
							if (tempHour==13)
								tempHour=1;
							if (tempHour==12)
							{
								if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
									tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
								else
									tempAmPm=ViewCircleStyle.AmPmButtonT.am;									
							}							
						}
						tempMinute=min;
						break;
					default:
						break;
				}

				// Only a press that lands on a hand marks it pressed and sets mouseAction; the
				// lock is set for any press.
				if (event.getAction()==MotionEvent.ACTION_DOWN)
				{
					locationMayBeLocked=true;

					switch (location)
					{
						case hour:
							style.indicatorPressed=ViewCircleStyle.IndicatorT.hour;	
							//Start checking if it is a minute or hour indicator!
							mouseAction=true;
							break;
						case minute:
							style.indicatorPressed=ViewCircleStyle.IndicatorT.minute;
							//Start checking if it is a minute or hour indicator!
							mouseAction=true;
							break;	
						default:
							break;
					}
				}
				if (event.getAction()==MotionEvent.ACTION_UP
						||event.getAction()==MotionEvent.ACTION_CANCEL)
				{
					locationMayBeLocked=false;
					style.indicatorPressed=ViewCircleStyle.IndicatorT.none;	
				}

				// Redraw on every event; oldLocation is saved after the switch so the next event
				// can reuse it.
				setDigits(true,mouseAction);
				oldLocation=location;
				return true;
			}
		});

		ivDays = new ImageView[7];
		ivDays[0]=findViewById(R.id.days_1);
		ivDays[1]=findViewById(R.id.days_2);
		ivDays[2]=findViewById(R.id.days_3);
		ivDays[3]=findViewById(R.id.days_4);
		ivDays[4]=findViewById(R.id.days_5);
		ivDays[5]=findViewById(R.id.days_6);
		ivDays[6]=findViewById(R.id.days_7);
		lDaysBack = findViewById(R.id.days_back);
		// Each tag is a character position in the days string; when the week does not start on
		// Sunday the positions start at 1 and wrap, so the last button gets position 0.
		int ref=(X.weekStartsOnSunday())?0:1;
		for (int i=0;i<7;i++)
		{
			ivDays[i].setTag(ref);
			ivDays[i].setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction()==MotionEvent.ACTION_DOWN||event.getAction()==MotionEvent.ACTION_UP)
					{
						int pTempH=lDaysBack.getPaddingStart();
						int pTempV=lDaysBack.getPaddingTop();
						if (event.getAction()==MotionEvent.ACTION_DOWN)
						{
							lDaysBack.setBackgroundResource(R.drawable.button_light_down);
						}
						else if (event.getAction()==MotionEvent.ACTION_UP)
						{
							lDaysBack.setBackgroundResource(R.drawable.button_light_up);
							// The days string holds one character per day, "X" for on; the tapped
							// position is flipped, e.g. "X.X...." with x=1 gives "XXX....".
							int x=(Integer)v.getTag();
							String days=X.s.alarmS[alarmNum].getPairValue(Settings.AlarmT.days.ordinal());
							String holdX=(days.substring(x, x+1).equals("X"))?".":"X";
							switch (x)
							{
								case 0:
									days=holdX+days.substring(1);
									break;
								case 6:
									days=days.substring(0, 6)+holdX;
									break;
								default:
									days=days.substring(0,x)+holdX
									+days.substring(x+1);
									break;
							}
							//ensure at least one day is set
							if (!days.contains("X"))
								days=X.s.alarmS[alarmNum].getPairValue(Settings.AlarmT.days.ordinal());
							X.s.alarmS[alarmNum].setPair(Settings.AlarmT.days.ordinal(), days);
							setDays();
						}
						lDaysBack.setPadding(pTempH, pTempV, pTempH, pTempV);
					}
					return true;
				}
			});

			ref=(ref+1)%7;
		}
		setDays();

		ivLess = findViewById(R.id.time_picker_circle_less);
		ivMore = findViewById(R.id.time_picker_circle_more);
		// The less/more buttons exist only in some layouts; when ivLess is found, ivMore is
		// expected to be found too.
		if (ivLess!=null)
		{
			View.OnClickListener less=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One-minute step back that wraps through the hour: 12:00 pm becomes 11:59 am,
					// because reaching 11 flips AM/PM.
					tempMinute--;
					if (tempMinute==-1)
					{
						tempMinute=59;
						tempHour--;
						if (tempHour==0)
							tempHour=12;
						if (tempHour==11)
						{
							if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
								tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
							else
								tempAmPm=ViewCircleStyle.AmPmButtonT.am;							
						}
					}
					setDigits(true,true);
				}
			};

			View.OnClickListener more=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// One-minute step forward: 11:59 am becomes 12:00 pm, and 12:59 becomes 1:00
					// with the AM/PM state kept.
					tempMinute++;
					if (tempMinute==60)
					{
						tempMinute=0;
						tempHour++;
						if (tempHour==13)	
							tempHour=1;
						if (tempHour==12)
						{
							if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
								tempAmPm=ViewCircleStyle.AmPmButtonT.pm;
							else
								tempAmPm=ViewCircleStyle.AmPmButtonT.am;							
						}
					}
					setDigits(true,true);
				}
			};

			ivLess.setOnClickListener(less);
			ivMore.setOnClickListener(more);		
		}

		bSet = findViewById(R.id.time_picker_set);
		bSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)  {
                // Saving happens in onPause, which finish() leads to, as does leaving by any other
                // route.
                finish();
			}
        });

		// The entry animation runs only on a fresh start, not when the activity is recreated from
		// saved state.
		if (savedInstanceState==null)
		{
			circleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						// We have to remove the onPreDrawListener since it will be called more than once.
						circleView.getViewTreeObserver().removeOnPreDrawListener(this);	

						int w=circleView.getWidth();
						int h=circleView.getHeight();
						// At zero size it only logs and lets the frame draw without animation.
						if (w==0||h==0)
						{
							LogFile.error("In TimePickerCircle.onResume runnable, need to use ViewTreeObserver", 22, 1);
							return true;
						}
						else
						{
							// The front fades in, the dial slides up from one view height below,
							// and the bottom bar slides up after a 750 ms delay.
							lFront.setAlpha(0);
							ivBack.setAlpha(0);
							ivBack.animate().alpha(1).setDuration(625).start();
							circleView.setTranslationY(h);
							circleView.animate().translationY(0).setDuration(500).start();
							lFront.animate().alpha(1).setDuration(625).start();
							lBottom.setTranslationY(lBottom.getHeight());
							lBottom.animate().translationY(0).setDuration(500).setStartDelay(750).start();

							circleView.postDelayed(new Runnable() {
								@Override
								public void run() {
									// 250 ms later an animator from 0 to 1 drives CircleEvaluator,
									// which sweeps both hands from zero out to their real angles.
									ValueAnimator animator = ValueAnimator.ofObject(new CircleEvaluator(), 0,1);
									animator.setDuration(500);
									animator.setInterpolator(new AccelerateDecelerateInterpolator());
									animator.start();
								}
							}, 250);
						}

						// Returning false cancels this first frame, so the views are not drawn
						// once at their final places before the start offsets and alphas take
						// effect.
						return false;
					}
			});
		}
	}

	/**
	 * Uses the evaluator callback as a per-frame hook: each fraction scales the hand angles and
	 * redraws the dial with both flags false.
	 */
	private class CircleEvaluator extends FloatEvaluator
	{
		@Override
		public Float evaluate(float fraction, Number startValue, Number endValue) 
		{
			float value=super.evaluate(fraction, startValue, endValue);
			setIndicators(value);

			circleView.setCircle(style, false, false);
			return value;
		}
	}
	
	private void setDays()
	{
		// Reads the saved days string and walks it in the same order as the button tags, so
		// ivDays[i] shows position q with the matching on or off image.
		String days=X.s.alarmS[alarmNum].getPairValue(Settings.AlarmT.days.ordinal());
		int q=(X.weekStartsOnSunday())?0:1;
		for (int i=0;i<7;i++)
		{
			if (days.substring(q, q+1).equals("X"))
				ivDays[i].setImageResource(X.daysOn[q]);
			else
				ivDays[i].setImageResource(X.daysOff[q]);
			q=(q+1)%7;
		}
	}
	
	/**
	 * Refreshes the digits and AM/PM images from the temp fields, sets full hand angles and passes
	 * both flags to circleView.setCircle.
	 */
	public void setDigits(boolean updateCircle,boolean mouseAction)
	{
		Calendar cal=Calendar.getInstance();
		cal.set(Calendar.MINUTE, tempMinute);
		if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
		{
			if (tempHour==12)
				cal.set(Calendar.HOUR_OF_DAY, 0);
			else
				cal.set(Calendar.HOUR_OF_DAY, tempHour);
		}
		else
		{
			if (tempHour==12)
				cal.set(Calendar.HOUR_OF_DAY, tempHour);
			else
				cal.set(Calendar.HOUR_OF_DAY,(tempHour+12));
		}

		// 24-hour display: 12 am shows as 00, 1–11 am as they are, and pm as tempHour%12+12, so 12
		// pm shows 12 and 3 pm shows 15.
		if (X.is24Hour(this))
		{
			if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
			{
				if (tempHour==12)
				{
					ivHr10.setImageResource(X.CLOCK_FONT[0]);
					ivHr1.setImageResource(X.CLOCK_FONT[0]);
				}
				else
				{
					ivHr10.setImageResource(X.CLOCK_FONT[(tempHour)/10]);
					ivHr1.setImageResource(X.CLOCK_FONT[(tempHour)%10]);
				}
			}
			else
			{
				// In 24-hour display, 12 pm is shown as 12.
				ivHr10.setImageResource(X.CLOCK_FONT[(tempHour%12+12)/10]);
				ivHr1.setImageResource(X.CLOCK_FONT[(tempHour%12+12)%10]);
			}			
		}
		else
		{
			// In 12-hour display the tens digit is hidden below 10, so nine o'clock shows one hour
			// digit.
			if (tempHour>=10)
			{
				ivHr10.setVisibility(View.VISIBLE);
				ivHr10.setImageResource(X.CLOCK_FONT[tempHour/10]);
			}
			else
			{
				ivHr10.setVisibility(View.GONE);
			}
			ivHr1.setImageResource(X.CLOCK_FONT[tempHour%10]);
		}
		// Minutes always show two digits, e.g. 5 as 0 and 5.
		ivMin10.setImageResource(X.CLOCK_FONT[tempMinute/10]);
		ivMin1.setImageResource(X.CLOCK_FONT[tempMinute%10]);
		// A drag or less/more can flip AM/PM, so its images follow here.
		ivAm.setImageResource((tempAmPm==ViewCircleStyle.AmPmButtonT.am)?R.drawable.alarm_am:R.drawable.alarm_am_off);
		ivPm.setImageResource((tempAmPm==ViewCircleStyle.AmPmButtonT.pm)?R.drawable.alarm_pm:R.drawable.alarm_pm_off);
		
		// Factor 1 gives the hands their full angles; only the entry animation passes a smaller
		// factor.
		setIndicators(1);
		circleView.setCircle(style,updateCircle,mouseAction);
	}
	
	private void setIndicators(float animateFactor)
	{
		
		// In 24-hour mode the 12-hour form is turned back into a dial hour, 12 am → 0 and 3 pm →
		// 15, giving 15 × 15 = 225 degrees. In 12-hour mode 12 equals hourPerDay and is drawn at 0
		// degrees, and 3:30 gives an hour angle of 90 and a minute angle of 180. The hour hand
		// does not move with the minutes.
		int hr=tempHour;
		if (X.is24Hour(this))
		{
			if (tempAmPm==ViewCircleStyle.AmPmButtonT.am&&tempHour==12)
				hr=0;
			else if (tempAmPm==ViewCircleStyle.AmPmButtonT.pm&&tempHour!=12)
				hr=tempHour+12;
		}
	
		style.indicatorDegrees[ViewCircleStyle.IndicatorT.hour.ordinal()]=(hr!=hourPerDay)?(hr*degPerHour*animateFactor):0;
		style.indicatorDegrees[ViewCircleStyle.IndicatorT.minute.ordinal()]=tempMinute*degPerMin*animateFactor;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		// Saving on every pause stores the time however the screen is left.
		setEverything();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		X.lastActivityShown=ActivityPickerTimeCircle.class;

		hourPerDay=(X.is24Hour(this))?24:12;
        degPerHour=360.0f/hourPerDay;
	}

	/**
	 * Writes hour, minute and AM/PM without committing, then commits all three at once; after that
	 * the alarm is disabled as of the current time, scheduling is rerun, and RESULT_OK is set.
	 */
	private void setEverything()
	{
		LogFile.dout(">alarm "+alarmNum+" time to:"+tempHour+":"+tempMinute+tempAmPm.name()
			+" offset:"+tempPreAlarmOffset+" snooze limit:"+tempSnoozeLimit);

		X.s.alarmS[alarmNum].setPairNoCommit(Settings.AlarmT.hour.ordinal(), String.valueOf(tempHour));
		X.s.alarmS[alarmNum].setPairNoCommit(Settings.AlarmT.minute.ordinal(), String.valueOf(tempMinute));
		if (tempAmPm==ViewCircleStyle.AmPmButtonT.am)
			X.s.alarmS[alarmNum].setPairNoCommit(Settings.AlarmT.amPm.ordinal(), AmPmT.am.ordinal());
		else
			X.s.alarmS[alarmNum].setPairNoCommit(Settings.AlarmT.amPm.ordinal(), AmPmT.pm.ordinal());

		X.s.alarmS[alarmNum].commit();
		X.alarmMaster.getAlarm(alarmNum).disable(System.currentTimeMillis());
		X.alarmMaster.schedule(-1);

        setResult(RESULT_OK, null);
	}
}
