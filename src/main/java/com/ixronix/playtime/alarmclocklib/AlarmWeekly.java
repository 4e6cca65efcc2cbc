package com.ixronix.playtime.alarmclocklib;

import java.util.Calendar;

/**
 * Rings at one set time on each day of the week marked 'X' in its days string.
 */
public class AlarmWeekly extends Alarm {
    public AlarmWeekly(Settings.AlarmSettings settings, int id) {
        super(settings, id);
    }


    /**
     * Minutes are not zero padded, so 7:05 pm reads "7:5pm" followed by the days string.
     */
    public String getHumanReadableTime() {
        int hour = s.getPairValueInt(Settings.AlarmT.hour.ordinal());
        int minute = s.getPairValueInt(Settings.AlarmT.minute.ordinal());
        Settings.AmPmT amPm = Settings.AmPmT.values()[s.getPairValIndex(Settings.AlarmT.amPm.ordinal())];
        String days = s.getPairValue(Settings.AlarmT.days.ordinal());
        return("" + hour + ":" + minute + amPm.name() + " " + days);
    }


    /**
     * Returns the first marked day's alarm time strictly after currentTime, or -1 when the alarm
     * is off or no day is marked. Example: a 7:00am alarm on Mondays only, asked Monday at 8:00,
     * starts at Sunday 7:00 and finds next Monday 7:00 on the ninth step.
     */
    public long getNextAlarmTime(long currentTime) {
        long ret = -1;
        if(isOn()) {

            Calendar cal = getAlarmTime(currentTime);
            cal.add(Calendar.DAY_OF_MONTH, -1);   // scoot back one day to make sure we don't
            // skip the alarm if its still to ring today
            // get day of week, 1 = sunday, 2 = monday, etc
            String days = s.getPairValue(Settings.AlarmT.days.ordinal());
            // Nine steps cover offsets of -1 through +7 days, which the Monday example needs.
            for(int i=0; i<9; i++) {  // only go through a full cycle, by that time we covered next week plus one day
                // DAY_OF_WEEK is 1 for Sunday, so the days string needs seven characters with
                // Sunday first; a shorter one throws StringIndexOutOfBoundsException.
                if(days.charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) == 'X') {
                    // this is an active day, and we've already rolled backed a day, so
                    // if the resulting time is in the future, thats our next alarm!
                    if(cal.getTimeInMillis() > currentTime) {
                        ret = cal.getTimeInMillis();
                        break;
                    }
                }
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }

        }
        return(ret);
    }


    /**
     * Mirror of getNextAlarmTime: the latest marked day's time strictly before currentTime, or -1.
     */
    public long getPreviousAlarmTime(long currentTime) {
        long ret = -1;
        if(isOn()) {
            Calendar cal = getAlarmTime(currentTime);
            cal.add(Calendar.DAY_OF_MONTH, 1);  // scoot forward one day so today's alarm is not skipped walking back
            // get day of week, 1 = sunday, 2 = monday, etc
            String days = s.getPairValue(Settings.AlarmT.days.ordinal());
            for(int i=0; i<9; i++) {  // do a "full cycle" plus one day for good measure
                if(days.charAt(cal.get(Calendar.DAY_OF_WEEK) - 1) == 'X') {
                    // this is an active day, and we've already rolled forward a day, so
                    // if the resulting time is in the past, thats our previous alarm!
                    if(cal.getTimeInMillis() < currentTime) {
                        ret = cal.getTimeInMillis();
                        break;
                    }
                }
                cal.add(Calendar.DAY_OF_MONTH, -1);
            }
        }

        return(ret);
    }


    /**
     * Uses the date of currentTime in the default time zone, with seconds zeroed. The 12-hour
     * value becomes 24-hour: 12am is 0, 12pm is 12, 3pm is 15.
     */
    private Calendar getAlarmTime(long currentTime) {
        Calendar c = Calendar.getInstance();
        int hour = s.getPairValueInt(Settings.AlarmT.hour.ordinal());
        int min = s.getPairValueInt(Settings.AlarmT.minute.ordinal());
        Settings.AmPmT amPm = Settings.AmPmT.values()[s.getPairValIndex(Settings.AlarmT.amPm.ordinal())];

        c.setTimeInMillis(currentTime);
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, min);
        if(amPm == Settings.AmPmT.am) {
            if(hour == 12)
                c.set(Calendar.HOUR_OF_DAY, 0);
            else
                c.set(Calendar.HOUR_OF_DAY, hour);
        } else {
            if(hour == 12)
                c.set(Calendar.HOUR_OF_DAY, hour);
            else
                c.set(Calendar.HOUR_OF_DAY, hour + 12);
        }
        return(c);
    }




}
