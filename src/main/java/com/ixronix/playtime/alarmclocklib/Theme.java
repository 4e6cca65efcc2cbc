package com.ixronix.playtime.alarmclocklib;

import android.content.Context;

import com.ixronix.playtime.Tweaks;

public class Theme {

    // Developer stuff
    public static boolean isDebug = (Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest || Tweaks.RELEASE == Tweaks.ReleaseVersion.test);
    public static boolean isVerbose = (Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest);
    /**
     * Same condition as isDebug, but fixed by the release type.
     */
    public static final boolean writeTextLogFile = (Tweaks.RELEASE == Tweaks.ReleaseVersion.verboseTest || Tweaks.RELEASE == Tweaks.ReleaseVersion.test);

    public static Templates templates;

    public static int version = 3;

    public static int appIcon;
    public static String packageName;
    public static String developerEmail;
    public static String admobID;
    public static String appTitle;
    public static String publicKeyPart1;
    public static String publicKeyPart2;
    public static boolean nothingPurchased = false;
    public static final boolean debugToBeInGdprRegion = false; // For testing, set to true if you want the app to think it's located
                                                            // in the EU and GDPR consent dialog should be shown

    public interface Templates {
        int[]     getAudioFiles();
        int[]     getAudioSeekTime();
        String[]  getAudioTitles(Context context);
        String[]  getAudioBookmarks();
    }


}
