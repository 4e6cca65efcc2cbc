package com.ixronix.playtime.alarmclocklib;

import android.content.SharedPreferences;

import com.ixronix.playtime.Tweaks;

/**
 * Fixed ring buffer of MAX_LINES log lines, kept as pairs keyed "0" to MAX_LINES-1, plus one extra
 * pair at index MAX_LINES holding the index of the newest line (-1 when empty).
 */
public class SettingsPersistentLog extends SettingsGroup {

    final static String LastLine = "LAST_LINE";
    final static int MAX_LINES = ((Tweaks.RELEASE == Tweaks.ReleaseVersion.production) ? 50 : 100);
    final static int LAST_LINE = MAX_LINES; //Stored after the log lines

    SettingsPersistentLog(SharedPreferences systemSettings, SharedPreferences.Editor editor, int verbosityLevel)
    {
        this.systemSettings = systemSettings;
        this.editor         = editor;
        groupName           = "Log";
        numPairs          = MAX_LINES + 1;  //LAST_LINE

        settingsPair = new SettingsPair[numPairs];

        //Fill up log with blank lines
        for (int i = 0; i < MAX_LINES; i++)
            settingsPair[i] = new SettingsPair(String.valueOf(i), "");

        //And initialize "last set line" to -1 (i.e. log is empty)
        settingsPair[LAST_LINE] = new SettingsPair(LastLine, String.valueOf(-1));

        // Lines after the newest one are older, because writing wraps. So they are replayed first.
        // With -1 the first loop covers every line and the second does nothing.
        int lastLineNo = getPairValueInt(LAST_LINE);

        //Oldest part of log is after the last written line
        for (int i = lastLineNo+1; i < MAX_LINES; i++)
            writeToLog(i, verbosityLevel);

        //Newest part of log is at beginning of log array
        for (int i = 0; i <= lastLineNo; i++)
            writeToLog(i, verbosityLevel);

    }

    private void writeToLog(int i, int verbosityLevel)
    {
        String val = getPairValue(i);

        if (!val.equals(""))
            LogFile.dWriteInternal("OLD:"+val, false, verbosityLevel);
    }

    public void dout (String value)
    {
        // Put new value after the last written line and wrap to 0 after MAX_LINES lines
        int l = getPairValueInt(LAST_LINE) + 1;
        // Example with MAX_LINES 50: after index 49 the next line goes to 0 and overwrites the
        // oldest entry.
        if (l >= MAX_LINES)
            l = 0;

        // The line is staged without a commit. The index is then stored with setPair.
        setPairNoCommit(l, value);
        setPair(LAST_LINE, String.valueOf(l));

    }
}
