package com.ixronix.playtime.alarmclocklib;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

//==============================================================================
// posts the ringing notification of a service and keeps that service in the
// foreground while it is shown
//==============================================================================
public class NotificationAudio {

  // The tone is played by ServiceAudioNot, so the channel itself stays silent.
  static final String CHANNEL_ID = "alarm";

  Context context;
  Service service;
  NotificationManager notificationManager;
  int shownId = -1;

  public NotificationAudio(Context context, Service service) {
    this.context = context;
    this.service = service;
    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  //----------------------------------------------
  // shows the item, replacing any notification with the same id
  //    null takes the notification down and the service out of the foreground
  //----------------------------------------------
  public void showNotification(NotificationItem item) {

    if (item == null) {
      service.stopForeground(true);
      if (shownId != -1) {
        notificationManager.cancel(shownId);
        shownId = -1;
      }
      return;
    }

    if (Build.VERSION.SDK_INT >= 26) {
      notificationManager.createNotificationChannel(
          new NotificationChannel(CHANNEL_ID, item.title, NotificationManager.IMPORTANCE_LOW));
    }

    Intent intent = new Intent(context, item.activity);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    int flags = PendingIntent.FLAG_UPDATE_CURRENT;
    if (Build.VERSION.SDK_INT >= 23) {
      flags |= PendingIntent.FLAG_IMMUTABLE;
    }
    PendingIntent contentIntent = PendingIntent.getActivity(context, item.id, intent, flags);

    Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
        .setSmallIcon(item.icon)
        .setContentTitle(item.title)
        .setContentText(item.text)
        .setTicker(item.ticker)
        .setContentIntent(contentIntent)
        .setCategory(NotificationCompat.CATEGORY_ALARM)
        .setOngoing(true)
        .build();

    // startForeground also posts the notification.
    service.startForeground(item.id, notification);
    shownId = item.id;
  }
}
