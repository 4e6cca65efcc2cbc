package com.ixronix.playtime.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//==============================================================================
// receives the broadcast AlarmMaster schedules for the next alarm or snooze
// expiry and starts, snoozes or stops the ringing alarm
//==============================================================================
public class ReceiverAlarm extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    // The application (X) is set up before any receiver runs, also when this broadcast is what
    // started the process, so X.alarmMaster is ready here.
    X.alarmMaster.startRingingAlarm();
  }
}
