/*
 * Binds alarm rows for a list: each entry before the last names an alarm whose time, weekdays,
 * challenge icon and on/off switch are drawn from X.s.alarmS, and the final position is drawn as
 * an add button. Tapping the add button creates an alarm and opens the time picker for it, and
 * tapping a row's controls opens the picker for that alarm. The switch stores the alarm's on/off
 * value, reschedules through X.alarmMaster.schedule(-1), updates the next-alarm display and
 * rebinds the list once its fade ends. Removing collapses the row's height with HeightEvaluator
 * before deleting the alarm and reloading the adapter from MainActivity.updateAdapter().
 */
package com.ixronix.playtime.alarmclocklib;

import android.animation.Animator;
import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixronix.playtime.R;
import com.ixronix.playtime.android.ButtonPixel3x5;
import com.ixronix.playtime.android.MainActivity;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AdapterAlarms extends ArrayAdapter<Integer>
	{
	/**
	 * Same list handed to ArrayAdapter; its last entry only reserves the add-button row, so alarm
	 * rows are positions 0 to size-2 and each of their values is used as an index into X.s.alarmS.
	 */
	List<Integer> alarmNums;
	MainActivity activity;
	
	/**
	 * Widths in dp of the switch track and its knob; their difference, 39 dp, is how far the knob
	 * slides to show the on position.
	 */
	static final int ON_SWITCH_BACK_WIDTH_DP= 72;
	static final int ON_SWITCH_BUTTON_WIDTH_DP= 33;
	
	
	public AdapterAlarms(
			final MainActivity activity,
			final List<Integer> alarmNums)
		{
		super(activity, R.layout.alarm_view, alarmNums);
		this.alarmNums= alarmNums;
		this.activity= activity;
		}
	
	
	/**
	 * Set as the row's tag, holding the bound position, or -1 for the add row.
	 */
	static class OnOffViews
		{
		int position;
		}
	
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public View getView(final int position, View view_new, final ViewGroup parent)
		{
		final LayoutInflater inflater= (LayoutInflater) activity.getSystemService(Context.
				LAYOUT_INFLATER_SERVICE);
		
		OnOffViews onOffViews= new OnOffViews();
		
		final int mappedAlarm;
		boolean addSlot= false;
		
		// Every position from size-1 on is the add row; e.g. with three entries in alarmNums,
		// positions 0 and 1 are alarms and position 2 is the add button.
		if (position < alarmNums.size()-1)
			{
			onOffViews.position= position;
			mappedAlarm= alarmNums.get(position);
			}
		else
			{
			onOffViews.position= -1;
			addSlot= true;
			mappedAlarm= -1;
			}
		
		// A recycled row keeps the visibility, alpha and listeners of whatever it last showed, so
		// each branch below resets the ones it depends on.
		if (view_new == null)
			{
			view_new= inflater.inflate(R.layout.alarm_view, parent, false);
			}
		
		view_new.setTag(onOffViews);
		
		final View view= view_new;
		
		final ImageView backOn= view.findViewById(R.id.back_on);
		final ImageView ivBackOff= view.findViewById(R.id.back_off);
		final ImageView addButton= view.findViewById(R.id.add);
		final LinearLayout lControls= view.findViewById(R.id.controls_on);
		final LinearLayout timeLayout= view.findViewById(R.id.
				time_layout);
		final ImageView hourTens= view.findViewById(R.id.
				time_hr10);
		final ImageView hourOnes= view.findViewById(R.id.
				time_hr1);
		final ImageView timeColon= view.findViewById(R.id.time_colon);
		final ImageView minuteTens= view.findViewById(R.id.
				time_min10);
		final ImageView minuteOnes= view.findViewById(R.id.time_min1);
		
		final ImageView timeView= view.findViewById(R.id.time);
		
		final LinearLayout otherLayout= view.findViewById(R.id.other_layout);
		final ImageView gameIcon= view.findViewById(R.id.game);
		final ImageView amPm= view.findViewById(R.id.am_pm);
		
		final ImageView[] dayViews= new ImageView[7];
		
		dayViews[0]= view.findViewById(R.id.days_1);
		dayViews[1]= view.findViewById(R.id.days_2);
		dayViews[2]= view.findViewById(R.id.days_3);
		dayViews[3]= view.findViewById(R.id.days_4);
		dayViews[4]= view.findViewById(R.id.days_5);
		dayViews[5]= view.findViewById(R.id.days_6);
		dayViews[6]= view.findViewById(R.id.days_7);
		
		final FrameLayout sliderLayout= view.findViewById(R.id.
				slider_layout);
		final ImageView sliderBack= view.findViewById(R.id.slider_back);
		final ImageView sliderButton= view.findViewById(R.id.
				slider_button);
		
		final ButtonPixel3x5 removeButton= view.findViewById(R.id.
				remove);
		
		if (addSlot)
			{
			ivBackOff.setVisibility(View.GONE);
			backOn.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.VISIBLE);
			lControls.setVisibility(View.GONE);
			sliderLayout.setVisibility(View.GONE);
			removeButton.setVisibility(View.GONE);
			
			addButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
					{
					Integer.valueOf(X.s.aMapS.getPairValue(Settings.MAP_SIZE));
					
					// newAlarm gives the new alarm's index, or a value not above -1 when no more
					// alarms fit, in which case the too-many-alarms message is shown instead.
					int i= X.newAlarm();
					
					if (i > -1)
						{
						// The index is looked up in aMapS at key i+1, and that mapped value is
						// what the time picker is opened with.
						final int mapped= X.s.aMapS.getPairValueInt(i+1);
						
						Integer.valueOf(X.s.aMapS.getPairValue(Settings.MAP_SIZE));
						
						LogFile.dout("new alarm " +i +" mapped to " +mapped);
						
						MainActivity.doAwesomeTransition= true;
						
						activity.startActivity(X.startTimePicker(activity, mapped));
						}
					else
						{
						X.complainTooManyAlarms(activity, null);
						}
					}
			});
			
			return view;
			}
		else
			{
			onOffViews.position= position;
			
			lControls.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(final View view)
					{
					MainActivity.doAwesomeTransition= true;
					activity.startActivity(X.startTimePicker(activity, mappedAlarm));
					}
					
			});
			
			lControls.setOnTouchListener(
					new View.OnTouchListener()
					{
					@Override
					public boolean onTouch(final View v, final MotionEvent event)
						{
						// Tints the controls while pressed and clears the tint on release or
						// cancel; returning false leaves the event unconsumed so the click
						// listener above still fires.
						if (event.getAction() == MotionEvent.ACTION_DOWN)
							{
							lControls.setBackgroundResource(R.color.transparentHilight);
							}
						else if (event.getAction() == MotionEvent.ACTION_UP ||
								 event.getAction() == MotionEvent.ACTION_CANCEL)
							{
							lControls.setBackgroundResource(
									android.R.color.transparent);
							}
						
						return false;
						}
					});
			
			// The days string holds one character per weekday, with "X" marking an enabled day;
			// reading starts at index 0 when weeks start on Sunday and at 1 otherwise.
			final String StringDays= X.s.alarmS[mappedAlarm].getPairValue(
					Settings.AlarmT.days.ordinal());
			
			int dayI= X.weekStartsOnSunday()?
					0:
					1;
			
			int dayS= 0;
			
			// Each pass reads one character with substring(dayI, ++dayI), then wraps dayI with
			// modulo 7; with a Monday start the reads are indices 1 to 6 and then 0, so Sunday
			// lands in the seventh view. dayI-1 is the index just read and picks the matching on
			// or off image, while dayS fills the views in order.
			for (int j= 0; j < 7; j++)
				{
				if (StringDays.substring(dayI, ++dayI).equals("X"))
					{
					dayViews[dayS].setImageResource(X.daysOn[dayI-1]);
					}
				else
					{
					dayViews[dayS].setImageResource(X.daysOff[dayI-1]);
					}
				
				dayS++;
				dayI %= 7;
				}
			
			// The game icon shows whether this alarm's challenge is switched on.
			if (X.s.alarmS[mappedAlarm].getPairValIndex(Settings.AlarmT.challengeEnabled.ordinal()) ==
					Settings.OnOffT.on.ordinal())
				{
				gameIcon.setImageResource(R.drawable.alarm_game_on);
				}
			else
				{
				gameIcon.setImageResource(R.drawable.alarm_game_off);
				}
			
			// The stored hour is a 12-hour value with a separate am/pm setting, converted below
			// for display.
			final Settings.AmPmT amPmNum= Settings.AmPmT.values()[X.s.alarmS[mappedAlarm].getPairValIndex(
					Settings.AlarmT.amPm.ordinal())];
			
			final int hour= X.s.alarmS[mappedAlarm].getPairValueInt(Settings.AlarmT.hour.
					ordinal());
			
			final int minute= X.s.alarmS[mappedAlarm].getPairValueInt(
					Settings.AlarmT.minute.ordinal());
			
			if (X.is24Hour(activity))
				{
				amPm.setVisibility(View.GONE);
				hourTens.setVisibility(View.VISIBLE);
				
				// In 24-hour mode 12 am becomes 00 and other morning hours show as stored, e.g. 7
				// am as 07.
				if (amPmNum == Settings.AmPmT.am)
					{
					if (hour == 12)
						{
						hourTens.setImageResource(X.CLOCK_FONT[0]);
						hourOnes.setImageResource(X.CLOCK_FONT[0]);
						}
					else
						{
						hourTens.setImageResource(X.CLOCK_FONT[hour / 10]);
						hourOnes.setImageResource(X.CLOCK_FONT[hour % 10]);
						}
					}
				else
					{
					// 12 pm is noon, shown as 12
					final int hour24= hour == 12? 12: hour + 12;
					
					// Other afternoon hours gain 12, e.g. 7 pm gives hour24 19 and the digits 1
					// and 9.
					hourTens.setImageResource(X.CLOCK_FONT[hour24 / 10]);
					hourOnes.setImageResource(X.CLOCK_FONT[hour24 % 10]);
					}
				}
			else
				{
				amPm.setVisibility(View.VISIBLE);
				
				if (amPmNum == Settings.AmPmT.am)
					{
					amPm.setImageResource(R.drawable.alarm_am);
					}
				else
					{
					amPm.setImageResource(R.drawable.alarm_pm);
					}
				
				// In 12-hour mode the tens digit is hidden for single-digit hours, so 7 shows as
				// one digit beside the am/pm image.
				if (hour >= 10)
					{
					hourTens.setVisibility(View.VISIBLE);
					hourTens.setImageResource(X.CLOCK_FONT[hour / 10]);
					}
				else
					{
					hourTens.setVisibility(View.GONE);
					}
				
				hourOnes.setImageResource(X.CLOCK_FONT[hour % 10]);
				}
			
			// Minutes show two digits, e.g. 5 as 0 and 5.
			minuteTens.setImageResource(X.CLOCK_FONT[minute / 10]);
			minuteOnes.setImageResource(X.CLOCK_FONT[minute % 10]);
			
			sliderLayout.setVisibility(View.VISIBLE);
			addButton.setVisibility(View.INVISIBLE);
			
			ivBackOff.setVisibility(View.VISIBLE);
			lControls.setVisibility(View.VISIBLE);
			
			view.setScaleX(1);
			
			final View convertView= view;
			
			final View.OnClickListener deleteClick= new View.OnClickListener()
				{
				@Override
				public void onClick(final View view)
					{
					// Collapse the row's height to zero, then delete the alarm
					
					final HeightEvaluator heightEvaluator= new HeightEvaluator(convertView);
					
					// Runs from the row's current pixel height down to 0; HeightEvaluator writes
					// each step into the row's layout params, and the deletion waits for
					// onAnimationEnd.
					final ValueAnimator animator= ValueAnimator.ofObject(heightEvaluator,
							convertView.getHeight(), 0);
					animator.addListener(new Animator.AnimatorListener()
					{
					@Override
					public void onAnimationStart(final Animator animator)
						{
						}
						
					@Override
					public void onAnimationEnd(final Animator animator)
						{
						// Deletes using this row's list position, then clears the adapter and
						// refills it from MainActivity.updateAdapter() so the remaining rows and
						// the add row are rebuilt.
						X.deleteAlarm(position);
						
						clear();
						addAll(MainActivity.updateAdapter());
						
						notifyDataSetChanged();
						}
						
					@Override
					public void onAnimationCancel(final Animator animator)
						{
						}
						
					@Override
					public void onAnimationRepeat(final Animator animator)
						{
						}
						
					});
					animator.start();
					}
				};
			
			removeButton.setOnClickListener(deleteClick);
			
			// The switch's starting look comes from the stored on/off value, and each case
			// installs a click listener that moves to the other state.
			final Settings.OnOffT onOff= Settings.OnOffT.values()[X.s.alarmS[mappedAlarm].
					getPairValIndex(Settings.AlarmT.onOff.ordinal())];
			
			switch (onOff)
				{
				case on:
					{
					lControls.setAlpha(1.0f);
					
					// On: the knob sits dpToPx(72 - 33), i.e. 39 dp, to the right, the off
					// background is fully transparent and the remove button is hidden.
					float distance= X.dpToPx(activity, ON_SWITCH_BACK_WIDTH_DP -
							ON_SWITCH_BUTTON_WIDTH_DP);
					
					sliderButton.setTranslationX(distance);
					
					removeButton.setVisibility(View.GONE);
					
					ivBackOff.setAlpha(0.0f);
					
					sliderLayout.setOnClickListener(new View.OnClickListener()
					{
					@Override
					public void onClick(final View view)
						{
						LogFile.dout("switch animating off...");
						
						// Slides the knob back to 0 and fades the off background in; when that
						// fade ends notifyDataSetChanged rebinds the row, which installs the
						// listener for the new off state.
						sliderButton.animate().translationX(0.0f).start();
						
						ivBackOff.setAlpha(0.0f);
						ivBackOff.animate().alpha(1.0f).setListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(final Animator animator)
								{
								}
								
							@Override
							public void onAnimationEnd(final Animator animator)
								{
								notifyDataSetChanged();
								}
								
							@Override
							public void onAnimationCancel(final Animator animator)
								{
								}
								
							@Override
							public void onAnimationRepeat(final Animator animator)
								{
								}
								
						}).start();
						
						lControls.animate().alpha(0.2f).start();
						
						removeButton.setVisibility(View.VISIBLE);
						removeButton.animate().alpha(1.0f).start();
						
						// The off value is stored first, then alarms are rescheduled, and only
						// after that is AlarmMaster.nextAlarmTime passed to the activity.
						X.s.alarmS[mappedAlarm].setPair(Settings.AlarmT.onOff.ordinal(),
								Settings.OnOffT.off.ordinal());
						
						X.alarmMaster.schedule(-1);
						
						activity.setNextAlarmTime(AlarmMaster.nextAlarmTime);
						}
					});
					
					break;
					}
					
				case off:
					{
					// Off: controls dimmed to 0.2, knob at the left, off background opaque and the
					// remove button shown.
					lControls.setAlpha(0.2f);
					
					// Switch setup
					
					sliderButton.setTranslationX(0.0f);
					
					removeButton.setVisibility(View.VISIBLE);
					removeButton.setAlpha(1.0f);
					
					ivBackOff.setAlpha(1.0f);
					
					sliderLayout.setOnClickListener(new View.OnClickListener()
					{
					@Override
					public void onClick(final View view)
						{
						LogFile.dout("switch animating on...");
						
						// Mirrors the off handler: slides the knob 39 dp right, fades the off
						// background and the remove button out, brightens the controls, stores on
						// and reschedules.
						sliderButton.animate().translationX(X.dpToPx(activity, ON_SWITCH_BACK_WIDTH_DP
								-
								ON_SWITCH_BUTTON_WIDTH_DP)).start();
						
						ivBackOff.setAlpha(1.0f);
						ivBackOff.animate().alpha(0.0f).setListener(new Animator.AnimatorListener()
						{
							@Override
							public void onAnimationStart(final Animator animator)
								{
								}
								
							@Override
							public void onAnimationEnd(final Animator animator)
								{
								notifyDataSetChanged();
								}
								
							@Override
							public void onAnimationCancel(final Animator animator)
								{
								}
								
							@Override
							public void onAnimationRepeat(final Animator animator)
								{
								}
								
						}).start();
						
						lControls.animate().alpha(1.0f).start();
						
						removeButton.animate().alpha(0.0f).start();
						
						X.s.alarmS[mappedAlarm].setPair(Settings.AlarmT.onOff.ordinal(),
								Settings.OnOffT.on.ordinal());
						
						X.alarmMaster.schedule(-1);
						
						activity.setNextAlarmTime(AlarmMaster.nextAlarmTime);
						}
					});
					
					break;
					}
				}
			
			return view;
			}
		}
	
	
	// Evaluator for ValueAnimator that takes a view and animates its height
	// between start and end values.
	public class HeightEvaluator extends IntEvaluator
		{
		/**
		 * The view whose layout height is overwritten on every evaluation.
		 */
		private View v;
		
		
		// Constructor with parameter that provides access to object to animate
		public HeightEvaluator(final View v)
			{
			this.v= v;
			}
		
		
		/**
		 * Interpolates as IntEvaluator does, e.g. fraction 0.25 from 200 to 0 gives 150, and as a
		 * side effect sets that value as the view's layout height before returning it.
		 */
		@Override
		public Integer evaluate(final float fraction, final Integer startValue, final Integer endValue)
			{
			final int intValue= super.evaluate(fraction, startValue, endValue);
			
			final ViewGroup.LayoutParams layoutParams= v.getLayoutParams();
			layoutParams.height= intValue;
			
			v.setLayoutParams(layoutParams);
			
			return intValue;
			}
		}
	}
