package com.ixronix.playtime.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;

//==============================================================================
// intercepts system broadcasts (reboot, time, time zone and locale changes),
// logs them and restarts the ringing alarm where needed
//==============================================================================
public class ReceiverOther extends BroadcastReceiver {

  /**
   * Also read back from LogFile.lastLineWritten, so the logged text and this constant must stay
   * identical.
   */
  static final String timeChangeStr = "======= TIME CHANGE ==========";

  @Override
  public void onReceive(Context context, Intent intent) {

    String action = intent.getAction();

    ContentResolver alarmsCr = context.getContentResolver();
    // Bails out before any logging, so no broadcast is recorded when no resolver is available.
    if (alarmsCr == null) {
      return;
    }

    if (action.equals("android.intent.action.BOOT_COMPLETED") ) {
      LogFile.dout("======= APP STARTED FROM SYSTEM REBOOT ==========");
    } else if (action.equals(Intent.ACTION_TIME_CHANGED) ) {
      // don't repeat this message twice in a row
      // Compares against the last logged line, so a burst of time-change broadcasts logs once. Any
      // other log line in between lets it log again.
      if (LogFile.lastLineWritten.equals(timeChangeStr) == false) {
        LogFile.dout(timeChangeStr);
      }

    } else if (action.equals(Intent.ACTION_TIMEZONE_CHANGED) ) {
      LogFile.dout("======= TIME ZONE CHANGE ==========");

      // A time zone change restarts the ringing alarm. A plain time change only logs.
      X.alarmMaster.startRingingAlarm();

    } else if (action.equals(Intent.ACTION_LOCALE_CHANGED) ) {
      LogFile.dout("======= LOCALE CHANGE ==========");

      X.alarmMaster.startRingingAlarm();

    }

  }
}
