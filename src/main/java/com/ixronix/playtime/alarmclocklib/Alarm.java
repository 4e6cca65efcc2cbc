package com.ixronix.playtime.alarmclocklib;

/**
 * This is the base class for one alarm slot. Its state lives as string pairs in s; subclasses
 * supply the schedule times.
 */
public abstract class Alarm {
  	protected int alarmSNum;
  	protected Settings.AlarmSettings s;

	public Alarm(Settings.AlarmSettings s,  int alarmSNum){
		this.s=s;
		this.alarmSNum=alarmSNum;
	}
	
	public int getAlarmSNum(){
		return(alarmSNum);
	}
	
	public AlarmModeInfo getMode(long now){
		return(getMode(now, false));
	}
	
	public AlarmModeInfo getMode(long now, boolean isVerbose){
		AlarmModeInfo alarmModeDetails=new AlarmModeInfo();
		
		if(!isOn()) {
			alarmModeDetails.mode=AlarmMaster.AlarmModeT.none;
		}
		else{
			if(isVerbose) LogFile.dout("----------------- verbose output for alarm #"+getAlarmSNum());
			long previousAlarmTime=getPreviousAlarmTime(now);
			alarmModeDetails.alarmStartTime=previousAlarmTime;
			if(isVerbose){
				LogFile.dout("--------- previousalarmtime:",previousAlarmTime);
				LogFile.dout("-------------- disabledtime:",getDisabledTime());
				LogFile.dout("----------------------- now:",now);
			}
			// Both comparisons are strict. disable() stores the occurrence's start time as
			// lastDisableTime, so that occurrence never counts as ringing again.
			if(previousAlarmTime<now && previousAlarmTime>getDisabledTime()){
				// alarm is either ringing or in snooze mode
				if(getSnoozedCount()>0){
					// snoozeExpireTime will be in the future or the past, but either way
					// looking at it should indicate whether we're in snozemode or not.
					if(getSnoozeExpireTime()>now){
						alarmModeDetails.mode=AlarmMaster.AlarmModeT.snooze;
					}
					else{
						if(isVerbose) LogFile.dout("---------- getSnoozeExpireTime <= now");
						alarmModeDetails.mode=AlarmMaster.AlarmModeT.alarm;
					}
				}
				else{
					alarmModeDetails.mode=AlarmMaster.AlarmModeT.alarm;
				}
			}
			else{
				if(isVerbose){
					LogFile.dout("------- getDisabledTime():",getDisabledTime());
					LogFile.dout("----------- nextAlarmTime:",previousAlarmTime);
					LogFile.dout("--------------------- now:",now);
				}
				alarmModeDetails.mode=AlarmMaster.AlarmModeT.none;
			}
			
			if(alarmModeDetails.mode!=AlarmMaster.AlarmModeT.none){
				// app is either in alarm or snooze state.
				// in alarm mode, determine if it has given up on the alarm yet
				long giveUpTime;
				// The give-up base is the later of ringing start and snooze expiry, else the alarm
				// time. For example, an alarm at 07:00 that never started ringing and was never
				// snoozed gives up after 07:30.
				if(getRingingStartedTime()>getSnoozeExpireTime()){
					// if ringing started after any snooze, the give up timer runs
					// from when ringing started
					giveUpTime=getGiveUpTime(getRingingStartedTime());
					if(isVerbose) LogFile.dout("---------- ringingStartedTime:",getRingingStartedTime());
				}
				else if(getSnoozeExpireTime()>0){
					// if the alarm was snoozed, the give up timer runs from
					// when the snooze expires
					giveUpTime=getGiveUpTime(getSnoozeExpireTime());
					if(isVerbose) LogFile.dout("---------- snoozeExpireTime:",getSnoozeExpireTime());
				}
				else{
					// neither ringingStartedTime nor snoozeExpireTime is set (defaults are zero),
					// so the give up time is counted from the original alarm time
					giveUpTime=getGiveUpTime(alarmModeDetails.alarmStartTime);
					if(isVerbose) LogFile.dout("---------- alarmStartTime:",alarmModeDetails.alarmStartTime);
				}
				
				if(giveUpTime<now){
					if(isVerbose) LogFile.dout("---------- alarm has given up:",giveUpTime);
					// set mode to none so ringing stops forever
					alarmModeDetails.mode=AlarmMaster.AlarmModeT.none;
				}
			}
		}
		return alarmModeDetails;
	}

	public long getDisabledTime() {
		// Long.valueOf throws NumberFormatException if the stored pair is not numeric.
		return(Long.valueOf(s.getPairValue(Settings.AlarmT.lastDisableTime.ordinal())));
	}
	
	// compare now with disabledTime and return whichever one is greater
	public long getTheGreaterOfNowOrDisabledTime(long now) {
		return(Math.max(now, getDisabledTime()));
	}

	public long getSnoozeButtonTime(long now) {
		long newSnoozeTime=0;
		// The stored index is used as a SnoozeDurationT ordinal. A constant the switch does not
		// list leaves the offset at 0, so the snooze ends at now.
		Settings.SnoozeDurationT snoozeDuration=Settings.SnoozeDurationT.values()[X.s.toneS.getPairValIndex(Settings.ToneT.snoozeTime.ordinal())];

		switch(snoozeDuration){
		case min1:
			// This is int arithmetic. The largest case is 20*60*1000 = 1,200,000 ms, which fits an
			// int.
			newSnoozeTime=1*60*1000;
			break;
		case min2:
			newSnoozeTime=2*60*1000;
			break;
		case min3:
			newSnoozeTime=3*60*1000;
			break;
		case min5:
			newSnoozeTime=5*60*1000;
			break;
		case min8:
			newSnoozeTime=8*60*1000;
			break;
		case min10:
			newSnoozeTime=10*60*1000;
			break;
		case min12:
			newSnoozeTime=12*60*1000;
			break;
		case min15:
			newSnoozeTime=15*60*1000;
			break;
		case min20:
			newSnoozeTime=20*60*1000;
			break;
		}
		return(now+newSnoozeTime);
	}

	public long getSnoozeExpireTime() {
		return(Long.valueOf(s.getPairValue(Settings.AlarmT.snoozeExpireTime.ordinal())));
	}
	
	public long getRingingStartedTime() {
		return(Long.valueOf(s.getPairValue(Settings.AlarmT.ringingStartedTime.ordinal())));
	}
	
	public void ringingStarted(long now){
		s.setPair(Settings.AlarmT.ringingStartedTime.ordinal(), String.valueOf(now));	
	}

	public int getSnoozedCount() {
		return(s.getPairValueInt(Settings.AlarmT.snoozedCount.ordinal()));
	}

	public boolean isUsed(){
		return(s.isUsed);
	}
	
	public boolean isOn(){
		return(isUsed() && (Settings.OnOffT.values()[s.getPairValIndex(Settings.AlarmT.onOff.ordinal())]==Settings.OnOffT.on));
	}
	
	/**
	 * Zeroing the snooze and ringing fields makes the next occurrence's give-up time count from
	 * its own alarm time.
	 */
	public void disable(long alarmStartTime){
		LogFile.vout("Alarm.disable for alarm:"+alarmSNum+" at ",alarmStartTime);
		s.setPair(Settings.AlarmT.lastDisableTime.ordinal(), String.valueOf(alarmStartTime));
		s.setPair(Settings.AlarmT.snoozeExpireTime.ordinal(), String.valueOf(0));
		s.setPair(Settings.AlarmT.ringingStartedTime.ordinal(), String.valueOf(0));
		s.setPair(Settings.AlarmT.snoozedCount.ordinal(), String.valueOf(0));
	}
	
	public void disableRingingAlarm(AlarmModeInfo alarmModeInfo){
		disable(alarmModeInfo.alarmStartTime);
	}
	
	/**
	 * getMode consults snoozeExpireTime only while snoozedCount is above 0, so the count must be
	 * raised along with the expiry.
	 */
	public void snoozeAlarm(long snoozeTime){
		LogFile.vout("Alarm.snoozeAlarm for alarm:"+alarmSNum+" expires at ",snoozeTime);
		s.setPair(Settings.AlarmT.snoozeExpireTime.ordinal(), String.valueOf(snoozeTime));
		s.setPair(Settings.AlarmT.snoozedCount.ordinal(), 
				String.valueOf(s.getPairValueInt(Settings.AlarmT.snoozedCount.ordinal())+1));
	}
	
	public abstract String getHumanReadableTime();

	///////////////////
	// future-looking
	///////////////////
	public abstract long getNextAlarmTime(long now);
	public abstract long getPreviousAlarmTime(long now);
	
	public long getGiveUpTime(long startTime){
		// 60*30*1000 = 1,800,000 ms, which is 30 minutes after startTime.
		return(startTime+(60*30*1000));
	}

	public long getSnoozeLimitTime(long now) {
		// 60*1000 = 60,000 ms, which is one minute after now.
		return(now+(60*1000));
	}
	
	public static class AlarmModeInfo{
		public AlarmModeInfo(){
			mode=AlarmMaster.AlarmModeT.none;
			// A start time of -1 remains when the alarm is off and no occurrence was computed.
			alarmStartTime=-1;
		}
		
		public AlarmMaster.AlarmModeT mode;
		public long alarmStartTime;
	}
}
