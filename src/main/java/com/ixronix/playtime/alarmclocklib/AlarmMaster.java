package com.ixronix.playtime.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@SuppressLint("SimpleDateFormat")
public class AlarmMaster {
	// currRingingAlarm equals the 0-n alarm from settings that is currently ringing.
	// if this is -1 then nothing is ringing. see getRingingAlarm() for details
	public static int currRingingAlarm = -1;
	public static int nextAlarmSNum = -1;
	public static long nextAlarmTime = Long.MAX_VALUE;
	static PendingIntent amSender;
	static AlarmManager am;
	public enum AlarmModeT{none,alarm,snooze}
	public Alarm[] alarms = new Alarm[X.s.alarmS.length];
	public String[] alarmHumanReadableTimes = new String[X.s.alarmS.length];
	ActivityAlarmAlarm alarmActivity = null;
	private ServiceConnection connection;
	private ServiceAudio boundService;
	boolean isBound = false;
	boolean isStarted = false;
	Context context;

	public AlarmMaster(Context context) {
		this.context = context;

		LogFile.dout(
				"========================= NEW system startup, building alarms..."
						, -1);
		buildAlarms();
	}
	
	public void setAlarmActivity(ActivityAlarmAlarm a){
		alarmActivity=a;
	}

	private void buildAlarms() {
		for (int i = 0; i < alarms.length; i++) {
			// The array index is passed as alarmSNum. getRingingAlarm returns the index, and
			// startRingingAlarm uses currRingingAlarm as an index into alarms, so the two must
			// stay equal.
			alarms[i] = new AlarmWeekly(X.s.alarmS[i], i);
		}
		// an alarm that is not used still needs an Alarm object
		// because it's used elsewhere and crashes if null
	}

	// the broadcast time is set one millisecond after the next snooze expiry
	// or alarm time, or the broadcast is canceled if there is none
	@SuppressLint("InlinedApi")
	public int schedule(int alarmIndex) {
		long now = System.currentTimeMillis();
		// The statics are reset so an alarm that was turned off is not reported as next.
		AlarmMaster.nextAlarmTime = Long.MAX_VALUE;
		AlarmMaster.nextAlarmSNum=-1;
		long broadcastTime = Long.MAX_VALUE;
		Alarm.AlarmModeInfo info = new Alarm.AlarmModeInfo();

		// get status of passed in alarm and set snooze alarm expire time (if
		// needed)
		if (alarmIndex != -1)
			info = alarms[alarmIndex].getMode(now, Theme.isVerbose);
		LogFile.dout(
				"/////// SCHEDULE, ringing=" + info.mode.name() + ", #"
						+ alarmIndex, -1);
		if (info.mode == AlarmModeT.snooze) {
			broadcastTime = alarms[alarmIndex].getSnoozeExpireTime();
			// A snooze expiry that has already passed is dropped, so no broadcast is set in the
			// past.
			if (broadcastTime <= now)
				broadcastTime = Long.MAX_VALUE;
		}
		// loop all alarms and determine which one is going to go off next
		for (int i = 0; i < alarms.length; i++) {
			if (alarms[i].isOn()) {
				long i_nextAlarmTime = alarms[i].getNextAlarmTime(alarms[i]
						.getTheGreaterOfNowOrDisabledTime(now));
				if (i_nextAlarmTime != -1) {
					// The broadcast goes to the earliest of the snooze expiry and any alarm's next
					// time, while nextAlarmTime tracks alarms only.
					if (i_nextAlarmTime < broadcastTime)
						broadcastTime = i_nextAlarmTime;
					if (i_nextAlarmTime < AlarmMaster.nextAlarmTime) {
						AlarmMaster.nextAlarmTime = i_nextAlarmTime;
						AlarmMaster.nextAlarmSNum=alarms[i].getAlarmSNum();
					}
				}
			}
		}

		if (AlarmMaster.nextAlarmTime < Long.MAX_VALUE) {
			LogFile.vout("  next alarm reported="+AlarmMaster.nextAlarmSNum, AlarmMaster.nextAlarmTime);
		}

		// With nothing pending, any existing broadcast is canceled. Storing -1 makes
		// checkForMissedBroadcast skip its check.
		if (broadcastTime == Long.MAX_VALUE) {
			if (am != null && amSender != null)
				am.cancel(amSender);
			LogFile.dout(
					"  AlarmMaster broadcast canceled at "
							, -1);
			X.s.genS.setPair(
					Settings.GenT.lastAlarmBroadcastMillis
							.ordinal(),
					String.valueOf(-1));
		} else {
			Intent intent = new Intent(context, ReceiverAlarm.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);
			// FLAG_UPDATE_CURRENT so if schedule is called for a snooze alarm
			// and one cycle later it's called for an off alarm, it just alters
			// the existing pending intent and doesn't create a second one.
			amSender = PendingIntent.getBroadcast(context, 1, // requestCode,
					intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			broadcastTime++; // need to be safe and make the broadcast
										// event a millisecond later just in case
										// user hit the snooze but time hasn't
										// progressed to snooze expire time yet
			am.setAlarmClock(
					new AlarmManager.AlarmClockInfo(
							broadcastTime, amSender), amSender);
			LogFile.dout("  AlarmMaster broadcast",
					broadcastTime);
			// The stored broadcast time is read by checkForMissedBroadcast on the next
			// startRingingAlarm.
			X.s.genS.setPair(
					Settings.GenT.lastAlarmBroadcastMillis
							.ordinal(),
					String.valueOf(broadcastTime));
		}

		updateAlarmTimesReport();

		// The argument is returned unchanged.
		return (alarmIndex);
	}
	
	public long getNextNonRingingAlarmTime(){
		long now = System.currentTimeMillis();
		// This returns Long.MAX_VALUE when no alarm is on or none has a next time.
		long nextAlarmTime = Long.MAX_VALUE;
		for (int i = 0; i < alarms.length; i++) {
			if (alarms[i].isOn()) {
				long i_nextAlarmTime = alarms[i].getNextAlarmTime(alarms[i]
						.getTheGreaterOfNowOrDisabledTime(now));
				if(i_nextAlarmTime != -1 && i_nextAlarmTime<nextAlarmTime){
					nextAlarmTime=i_nextAlarmTime;
				}
			}
		}	
		return(nextAlarmTime);
	}

	// this method returns a -1 or the latest started alarm no matter what the
	// mode of the app is. So it can used
	// to determine whether the activity just started an alarm or it is still
	// running
	public int getRingingAlarm(long now) {
		Alarm.AlarmModeInfo checkInfo;

		// loop alarms and collect their status info
		int alarmSNum = -1;
		long alarmStartTime = 0;
		for (int i = 0; i < alarms.length; i++) {
			checkInfo = alarms[i].getMode(now, Theme.isVerbose);

			switch (checkInfo.mode) {
			case none:
				break;
			case alarm:
			case snooze:
				if (Theme.isVerbose) {
					LogFile.dout(
							"--- alarmStartTime:"
									, checkInfo.alarmStartTime);
				}
				// Among ringing or snoozing alarms, the one with the latest start time not after
				// now wins. Ties keep the lower index. Since the search starts at 0, a start time
				// of 0 or less is never chosen.
				if (checkInfo.alarmStartTime <= now) {
					if (checkInfo.alarmStartTime > alarmStartTime) {
						alarmSNum = i;
						alarmStartTime = checkInfo.alarmStartTime;
					}
				}
				break;
			}
		}

		if(alarmSNum!=-1) return(alarmSNum);
		else return(-1);
	}

	// returns the alarm with the given alarmSNum or null if not found
	public Alarm getAlarm(int alarmSNum) {
		for (int i = 0; i < alarms.length; i++) {
			if (alarms[i].getAlarmSNum() == alarmSNum) {
				return (alarms[i]);
			}
		}
		return (null);
	}

	void doBindService() {
		connection = new AlarmServiceConnection();
		boolean ret = context.bindService(
				new Intent(context, ServiceAudio.class), connection,
				Context.BIND_AUTO_CREATE);
		// isBound is set only after bindService succeeds. On failure this throws instead.
		if (!ret) {
			throw new UnsupportedOperationException(
					"ServiceAudio was unable to start!");
		}
		isBound = true;
	}

	void doUnbindService() {
		if (isBound) {
			context.unbindService(connection);
			isBound = false;
		}
	}

	public ServiceAudio getService(String callerTag) {
		if (boundService == null) {
			LogFile.dout("ERROR: AlarmMaster.getService returned null to "
					+ callerTag);
		}
		return (boundService);
	}

	public ServiceAudio getService() {
		if (boundService == null) {
			LogFile.dout("ERROR: AlarmMaster.getService returned null to unknown caller");
		}
		return (boundService);
	}

	public boolean startService(boolean start) {
		// without a context the service can't be started or stopped
		if (context == null)
			return (false);
		Intent i = new Intent(context, ServiceAudio.class);
		if (start) {
			i.setAction("start");
			try {
				// From API 26 a service started from the background must use
				// startForegroundService. An IllegalStateException from either call makes this
				// return false.
				if (Build.VERSION.SDK_INT >= 26) {
					LogFile.dout("callService: startForegroundService, "
							+ start);
					context.startForegroundService(i);
				} else {
					LogFile.dout("callService: startService, " + start);
					context.startService(i);
				}
			} catch (IllegalStateException ex) {
				LogFile.dout("can't start service");
				return (false);
			}
		} else {
			try {
				LogFile.dout("callService: startService, " + start);
				context.stopService(i);
			} catch (IllegalStateException ex) {
				LogFile.dout("can't stop service");
				return (false);
			}
		}
		return (true);
	}

	// starts, snoozes or stops the currently ringing alarm and reschedules
	// the next broadcast. returns false if an alarm is ringing or snoozing.
	public boolean startRingingAlarm() {
		LogFile.dout("////// startRingingAlarm "
				, -1);
		long now = System.currentTimeMillis();

		// this is useful debug info when alarms fail to trigger. it warns
		// whenever the last AlarmMaster broadcast was missed
		checkForMissedBroadcast();

		// get full status of the current alarm
		int newRingingAlarm = getRingingAlarm(now);

		// stop previous ringing alarm if top level alarms don't all match
		if (newRingingAlarm != currRingingAlarm || newRingingAlarm == -1) {
			X.svc.stop("AlarmMaster");
		}
		currRingingAlarm = newRingingAlarm;

		// this sets the alarm manager so that the next alarm or snooze expiry will trigger.
		schedule(currRingingAlarm);

		// start/stop current ringing alarm
		Alarm.AlarmModeInfo alarmModeInfo;
		if (currRingingAlarm != -1) {
			alarmModeInfo = alarms[currRingingAlarm].getMode(now);
			switch (alarmModeInfo.mode) {
			case none:
				LogFile.dout("ActivityAlarmOff called for alarm "
						+ currRingingAlarm, -1);
				X.svc.stop("AlarmMaster");
				break;
			case alarm:
				X.wakeLockOn(context.getApplicationContext());
				X.screenWakeLockOn(context.getApplicationContext());
				startService(true);
				LogFile.dout("ActivityAlarmAlarm called for alarm "
						+ currRingingAlarm, -1);
				X.svc.playAlarm(alarms[currRingingAlarm], "AlarmMaster");
				break;
			case snooze:
				LogFile.dout("ActivityAlarmSnooze called for alarm "
						+ currRingingAlarm, -1);
				X.wakeLockOn(context.getApplicationContext());
				X.screenWakeLockOn(context.getApplicationContext());
				break;
			}

			if (alarmModeInfo.mode != AlarmModeT.none) {
				if(alarmActivity==null){
					// start the ActivityAlarmAlarm activity using intent flags to make it unique
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(context, ActivityAlarmAlarm.class);
					context.startActivity(intent);
				}
				else{
					// activity already started. update it in case something has changed
					alarmActivity.update();
				}
				// This returns false for alarm or snooze. It returns true when nothing rings or
				// the mode came back none.
				return (false);
			}
		}

		return (true);
	}

	public void updateAlarmTimesReport() {
		for (int i = 0; i < alarmHumanReadableTimes.length; i++) {
			String currAlarmHumanReadableTime = "OFF";
			if (alarms[i].isOn()) {
				currAlarmHumanReadableTime = "alarmS:"
						+ alarms[i].getAlarmSNum();
				currAlarmHumanReadableTime += ", time:"
						+ alarms[i].getHumanReadableTime();
				currAlarmHumanReadableTime += ", give up:"
						+ (alarms[i].getGiveUpTime(0) / 60 / 1000);
			}
			// The report is updated only on change. A null entry counts as equal to "OFF", so an
			// alarm that starts off is never reported.
			if ((alarmHumanReadableTimes[i] == null ? currAlarmHumanReadableTime
					.equals("OFF") : currAlarmHumanReadableTime
					.equals(alarmHumanReadableTimes[i]))==false) {
				alarmHumanReadableTimes[i] = currAlarmHumanReadableTime;
				// The key is padded to three digits: i=3 gives "A003" and i=12 gives "A012".
				if (i < 10) {
					X.bugReport.setKey("A00" + i,
							currAlarmHumanReadableTime);
				} else {
					X.bugReport.setKey("A0" + i,
							currAlarmHumanReadableTime);
				}
			}
		}
	}

	class AlarmServiceConnection implements ServiceConnection {
		public void onServiceConnected(ComponentName className,
				IBinder iservice) {
			if (iservice instanceof ServiceAudio.LocalBinder) {
				ServiceAudio.LocalBinder binder = (ServiceAudio.LocalBinder) iservice;
				boundService = binder.getService();
				isStarted = true;
				// Once the service is bound, the ringing state is evaluated straight away.
				startRingingAlarm();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// unexpectedly disconnected -- crashed, maybe?
			boundService = null;
			isStarted = false;
		}
	}

	public void checkForMissedBroadcast(){
		// disregard check if the system just started about 5 
		// minutes ago cause there's a decent chance that the entire
		// android system restarted. if so, the broadcast time from
		// when it shut down long ago is meaningless
		if (SystemClock.uptimeMillis()>(5*60*1000)){
			long lastSystemAlarmBroadcastTime=Long.valueOf(X.s.genS.getPairValue(Settings.GenT.lastAlarmBroadcastMillis.ordinal()));
			if(lastSystemAlarmBroadcastTime!=-1){
				// highly unlikely the system event should ever trigger sooner than 4 mins, but it could be later
				if(System.currentTimeMillis()-lastSystemAlarmBroadcastTime>(1000*60*4)){
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
					Calendar c=Calendar.getInstance();
					c.setTimeInMillis(lastSystemAlarmBroadcastTime);
					LogFile.dout("missed alarm at "+sdf.format(c.getTime()));
				}

				// don't do the check again until we know the system set itself again.
				X.s.genS.setPair(Settings.GenT.lastAlarmBroadcastMillis.ordinal(), String.valueOf(-1));
			}
		}
		else{
			LogFile.dout("canceled startBroadcastMissedErrortimer because system just rebooted");
		}
	}
}
