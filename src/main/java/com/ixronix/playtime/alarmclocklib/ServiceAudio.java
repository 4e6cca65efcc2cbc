package com.ixronix.playtime.alarmclocklib;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.ixronix.playtime.R;
import com.ixronix.playtime.android.MainActivity;

@SuppressLint("SimpleDateFormat")
public class ServiceAudio extends Service {

  //  It can be stopped manually by calling stopSelf(), which causes onDestroy to be called.
  //  onStartCommand may be run many times.

  //------------------------------
  // variables
  //------------------------------
  NotificationAudio notificationAudio;
  private final IBinder mBinder = new LocalBinder();

  //------------------------------
  // other
  //------------------------------
  public class LocalBinder extends Binder {
    // class used for the client Binder
    ServiceAudio getService() {
      // Return this instance so clients can call public methods
      return ServiceAudio.this;
    }
  }

  //----------------------------------------------
  // this has to be public for binding to work
  //----------------------------------------------
  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }

  //------------------------------
  // do regular tasks
  //------------------------------
  @Override
  public void onCreate() {

    this.notificationAudio = new NotificationAudio( getApplicationContext(), this );

    LogFile.dout("    (ServiceAudio created)", -1L);

  } //onCreate

  //------------------------------
  // do tasks specified by the intent
  //------------------------------
  @Override
  public int onStartCommand(final Intent intent, final int flags, final int startId) {

    if (intent != null) {

      // Any other action is not played, yet still returns START_STICKY below.
      if ( intent.getAction().equals("start") ) {
        LogFile.dout("    (ServiceAudio started)", -1L);

        playAlarmNotification(true);
      } else {
        // ignore if intent action is not for us
      }
      // After the process is killed, START_STICKY makes the system recreate the service with a
      // null intent. That restart lands in the else branch.
      return START_STICKY;
    } else {
      LogFile.dout("ERROR: onStartCommand started with null intent");
      // option START_NOT_STICKY says don't restart
      return START_NOT_STICKY;
    }
  } //onStartCommand


  //----------------------------------------------
  // send system an alarm notification
  //    replaces any existing notification
  //----------------------------------------------
  private void playAlarmNotification(final boolean on) {

    if (notificationAudio != null) {
      if (on == true) {
        String title = getApplicationContext().getString(R.string.notif_alarm_ringing );

        // Id 2 is the notification slot. Posting again with the same id replaces the shown
        // notification instead of adding one.
        notificationAudio.showNotification(new NotificationItem(
            2,
            title, title, title, R.drawable.notification, MainActivity.class));
      } else {
        notificationAudio.showNotification(null);

        // The service stops itself only after clearing its notification.
        stopSelf();
      }
    }
  }

  //----------------------------------------------
  // the ServiceAudio is being stopped by the system or by a call to stopSelf
  //   remove the notification
  //----------------------------------------------
  @Override
  public void onDestroy() {
    LogFile.dout("Stopped foreground service");

    if (notificationAudio != null) {
      notificationAudio.showNotification(null);
    }
  }

  //----------------------------------------------
  // task (app) is being removed from recent tasks carousel
  //   start the dummy activity in a new task
  //----------------------------------------------
  @Override
  public void onTaskRemoved(final Intent rootIntent) {

    LogFile.dout("    (calling dummy activity", -1L);

    Intent dummyActivity;

    dummyActivity = new Intent(this, ActivityDummy.class);
    // NEW_TASK is required to start an activity from a Service context, which has no task of its
    // own.
    dummyActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(dummyActivity);

  }
}
