package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The app's log. Alarm lines (dout, vout, error) and game lines (gout) go to the Android log and
 * into two persistent logs. SettingsPersistentLog always uses the group name "Log", so each log
 * has a preferences file of its own.
 */
public class LogFile {
    static final String TAG = "PlayTime";
    static final int LEVEL_ALARM = 0;
    static final int LEVEL_VERBOSE = 1;
    static final int LEVEL_GAME = 2;

    /**
     * The text of the last alarm log line, without time stamp.
     */
    public static String lastLineWritten = "";
    public static String lastGameCrumbs = "";
    public static int lastGameLevel = 1;

    private static SettingsPersistentLog alarmLog, gameLog;

    /**
     * Opening a persistent log replays its stored lines to the Android log.
     */
    static synchronized void init(Context context) {
        alarmLog = openLog(context, "AlarmLogFile", LEVEL_ALARM);
        gameLog = openLog(context, "GameLogFile", LEVEL_GAME);
    }

    private static SettingsPersistentLog openLog(Context context, String fileName, int level) {
        SharedPreferences prefs = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return new SettingsPersistentLog(prefs, prefs.edit(), level);
    }

    public static void dout(String s) {
        dWriteInternal(s, true, LEVEL_ALARM);
    }

    /**
     * time is in ms; -1 means no time.
     */
    public static void dout(String s, long time) {
        dWriteInternal(withTime(s, time), true, LEVEL_ALARM);
    }

    /**
     * Written only in verbose builds (Theme.isVerbose).
     */
    public static void vout(String s, long time) {
        dWriteInternal(withTime(s, time), true, LEVEL_VERBOSE);
    }

    public static void gout(String s) {
        dWriteInternal(s, true, LEVEL_GAME);
    }

    /**
     * Logged and sent to the bug report. Every caller passes level 1.
     */
    public static void error(String s, int errorCode, int level) {
        String line = "ERROR " + errorCode + ": " + s;
        dWriteInternal(line, true, LEVEL_ALARM);
        if (X.bugReport != null)
            X.bugReport.handleException(new Exception(line));
    }

    /**
     * store false only writes to the Android log, as when a persistent log replays its old lines.
     */
    static synchronized void dWriteInternal(String s, boolean store, int level) {
        if (level == LEVEL_VERBOSE && !Theme.isVerbose)
            return;
        Log.println((level == LEVEL_VERBOSE) ? Log.VERBOSE : Log.DEBUG, (level == LEVEL_GAME) ? TAG + "Game" : TAG, s);
        if (!store)
            return;
        String line = new SimpleDateFormat("MM-dd HH:mm:ss ").format(new Date()) + s;
        if (level == LEVEL_GAME) {
            if (gameLog != null)
                gameLog.dout(line);
        } else {
            lastLineWritten = s;
            if (alarmLog != null)
                alarmLog.dout(line);
        }
    }

    private static String withTime(String s, long time) {
        if (time == -1)
            return s;
        return s + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }

    /**
     * The stored lines, oldest first, one a line.
     */
    public static synchronized String getPersistentLog(boolean game) {
        SettingsPersistentLog log = game ? gameLog : alarmLog;
        if (log == null)
            return "";
        StringBuilder sb = new StringBuilder();
        int last = log.getPairValueInt(SettingsPersistentLog.LAST_LINE);
        for (int n = 1; n <= SettingsPersistentLog.MAX_LINES; n++) {
            String line = log.getPairValue((last + n) % SettingsPersistentLog.MAX_LINES);
            if (!line.equals(""))
                sb.append(line).append('\n');
        }
        return sb.toString();
    }
}
