package com.ixronix.playtime.alarmclocklib;

//==============================================================================
// what NotificationAudio shows: the notification id, its texts, its small icon
// and the activity a tap on it opens
//==============================================================================
public class NotificationItem {
  int id;
  String title;
  String text;
  String ticker;
  int icon;
  Class<?> activity;

  public NotificationItem(int id, String title, String text, String ticker, int icon, Class<?> activity) {
    this.id = id;
    this.title = title;
    this.text = text;
    this.ticker = ticker;
    this.icon = icon;
    this.activity = activity;
  }
}
