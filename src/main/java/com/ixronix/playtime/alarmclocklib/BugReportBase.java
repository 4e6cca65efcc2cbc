/*
 * Abstract sink for exceptions, log text and key/value diagnostic data.
 */
package com.ixronix.playtime.alarmclocklib;

public abstract class BugReportBase {
    public abstract void handleException(Exception e);
    public abstract void putData(String data);
    public abstract void setKey(String key, String value);
}
