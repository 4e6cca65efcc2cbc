package com.ixronix.playtime.alarmclocklib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

//==============================================================================
// logs an app restart after a package install
//==============================================================================

public class ReceiverOnUpgrade extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // The data string holds the package of the installed app. This is a substring match on our
    // package name, not an equality test.
    String dataStr = intent.getDataString();
    // ignore if not for our package
    if (dataStr.contains(Theme.packageName) == true) {
      LogFile.dout("===== APP RESTARTED FROM PACKAGE INSTALL =====");
    }
  }
}
