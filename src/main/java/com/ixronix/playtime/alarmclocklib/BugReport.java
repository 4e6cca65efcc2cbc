/*
 * Sends exceptions, log text and key/value pairs to Crashlytics, but only when Theme.isDebug is
 * false; otherwise each call does nothing.
 */
package com.ixronix.playtime.alarmclocklib;

import com.crashlytics.android.Crashlytics;

public class BugReport extends BugReportBase {
    @Override
    public void handleException(Exception e) {
        if(!Theme.isDebug)
            Crashlytics.logException(e);
    }

    @Override
    public void putData(String data) {
        if(!Theme.isDebug)
            Crashlytics.log(data);
    }

    @Override
    public void setKey(String key, String value) {
        if(!Theme.isDebug)
            Crashlytics.setString(key, value);
    }
}
