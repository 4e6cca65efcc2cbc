package com.ixronix.playtime.alarmclocklib;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.text.format.DateFormat;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.ixronix.playtime.R;

import java.util.Calendar;

/**
 * The Application the manifest names, and the app's shared state. onCreate builds everything the
 * screens, receivers and the service use, in dependency order, once per process.
 */
public class X extends Application {

    public static Settings s;
    public static AlarmMaster alarmMaster;
    public static ServiceAudioNot svc;
    public static Purchases purchases;
    public static BugReportBase bugReport;
    public static Class<?> lastActivityShown;

    public static final String adId = "ca-app-pub-0000000000000000/0000000000";
    public static final String[] adTestDevices = {};
    static final String PUBLISHER_ID = "pub-0000000000000000";

    /**
     * Pixel clock digits 0..9.
     */
    public static final int[] CLOCK_FONT = {R.drawable.clock_0, R.drawable.clock_1, R.drawable.clock_2,
            R.drawable.clock_3, R.drawable.clock_4, R.drawable.clock_5, R.drawable.clock_6, R.drawable.clock_7,
            R.drawable.clock_8, R.drawable.clock_9};
    /**
     * Weekday icons, Sunday first, like the alarm's days string.
     */
    public static final int[] daysOn = {R.drawable.day_on_0, R.drawable.day_on_1, R.drawable.day_on_2,
            R.drawable.day_on_3, R.drawable.day_on_4, R.drawable.day_on_5, R.drawable.day_on_6};
    public static final int[] daysOff = {R.drawable.day_off_0, R.drawable.day_off_1, R.drawable.day_off_2,
            R.drawable.day_off_3, R.drawable.day_off_4, R.drawable.day_off_5, R.drawable.day_off_6};

    private static PowerManager.WakeLock wakeLock, screenWakeLock;

    @Override
    public void onCreate() {
        super.onCreate();
        Context ctx = getApplicationContext();

        // The tone defaults in Settings read the templates.
        Theme.templates = new LifeTimeTemplates();
        Theme.packageName = getPackageName();
        Theme.appTitle = "PLAY TIME";
        Theme.developerEmail = "developer@example.com";
        Theme.appIcon = getApplicationInfo().icon;
        Theme.admobID = adId;

        LogFile.init(ctx);
        s = new Settings(ctx);

        // isUsed is not stored: the alarms in use are the ones the alarm map lists.
        int mapSize = s.aMapS.getPairValueInt(Settings.MAP_SIZE);
        for (int i = 1; i <= mapSize; i++)
            s.alarmS[s.aMapS.getPairValueInt(i)].isUsed = true;

        bugReport = new BugReport();
        purchases = new Purchases(ctx);
        // ServiceAudioNot makes a Handler, so it is built here on the main thread.
        svc = new ServiceAudioNot(ctx);
        alarmMaster = new AlarmMaster(ctx);
        // Alarm broadcasts do not survive a reboot, and the boot receiver only logs, so every
        // start reschedules (and resumes an alarm that is ringing or snoozed).
        alarmMaster.startRingingAlarm();
        getGdprConsent(ctx);
    }

    public static boolean is24Hour(Context context) {
        switch (Settings.OnOffSystemT.values()[s.genS.getPairValIndex(Settings.GenT.time24Hour.ordinal())]) {
            case on:
                return true;
            case off:
                return false;
            default:
                return DateFormat.is24HourFormat(context);
        }
    }

    public static boolean weekStartsOnSunday() {
        switch (Settings.OnOffSystemT.values()[s.genS.getPairValIndex(Settings.GenT.startWeekOnSunday.ordinal())]) {
            case on:
                return true;
            case off:
                return false;
            default:
                return Calendar.getInstance().getFirstDayOfWeek() == Calendar.SUNDAY;
        }
    }

    public static synchronized void wakeLockOn(Context context) {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "playtime:alarm");
            wakeLock.setReferenceCounted(false);
        }
        if (!wakeLock.isHeld())
            wakeLock.acquire();
    }

    public static synchronized void wakeLockOff() {
        if (wakeLock != null && wakeLock.isHeld())
            wakeLock.release();
    }

    @SuppressWarnings("deprecation")
    public static synchronized void screenWakeLockOn(Context context) {
        if (screenWakeLock == null) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            screenWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "playtime:screen");
            screenWakeLock.setReferenceCounted(false);
        }
        if (!screenWakeLock.isHeld())
            screenWakeLock.acquire();
    }

    public static synchronized void screenWakeLockOff() {
        if (screenWakeLock != null && screenWakeLock.isHeld())
            screenWakeLock.release();
    }

    public static Intent startTimePicker(Context context, int alarmNum) {
        Intent intent = new Intent(context, ActivityPickerTimeCircle.class);
        intent.putExtra(ActivityPickerTimeCircle.ALARM_NUM, alarmNum);
        return intent;
    }

    public static float dpToPx(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes the lowest free alarm number, resets it to the defaults and appends it to the alarm
     * map. Returns its list position (the map slot is position+1), or -1 when all alarms are used.
     */
    public static int newAlarm() {
        int mapSize = s.aMapS.getPairValueInt(Settings.MAP_SIZE);
        int n = 0;
        while (n < Settings.MAX_TOTAL_ALARMS && s.alarmS[n].isUsed)
            n++;
        if (mapSize >= Settings.MAX_TOTAL_ALARMS || n >= Settings.MAX_TOTAL_ALARMS)
            return -1;

        Settings.AlarmSettings alarm = s.alarmS[n];
        for (int i = 0; i < alarm.numPairs; i++) {
            if (alarm.settingsPair[i].isString)
                alarm.setPairNoCommit(i, alarm.settingsPair[i].defaultString);
            else
                alarm.setPairNoCommit(i, alarm.settingsPair[i].defaultValue);
        }
        // Occurrences before now count as disabled, so a new alarm never rings for a past time.
        alarm.setPairNoCommit(Settings.AlarmT.lastDisableTime.ordinal(), String.valueOf(System.currentTimeMillis()));
        alarm.isUsed = true;

        s.aMapS.setPairIntNoCommit(mapSize + 1, n);
        s.aMapS.setPairInt(Settings.MAP_SIZE, mapSize + 1);
        alarmMaster.schedule(-1);
        return mapSize;
    }

    /**
     * position is the list position, not the alarm number.
     */
    public static void deleteAlarm(int position) {
        int mapSize = s.aMapS.getPairValueInt(Settings.MAP_SIZE);
        if (position < 0 || position >= mapSize)
            return;
        int n = s.aMapS.getPairValueInt(position + 1);
        for (int i = position + 1; i < mapSize; i++)
            s.aMapS.setPairNoCommit(i, s.aMapS.getPairValue(i + 1));
        s.aMapS.setPairIntNoCommit(mapSize, Settings.MAP_EMPTY);
        s.aMapS.setPairInt(Settings.MAP_SIZE, mapSize - 1);
        s.alarmS[n].isUsed = false;
        LogFile.dout("deleted alarm " + n + " at position " + position);
        alarmMaster.schedule(-1);
    }

    public static void complainTooManyAlarms(Context context, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(context)
                .setMessage("NO MORE ALARMS: " + Settings.MAX_TOTAL_ALARMS + " IS THE LIMIT.")
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }

    /**
     * Asks the consent SDK and stores the answer in gdprConsentBackup when it arrives:
     * notEurope outside the EEA, otherwise the consent status.
     */
    public static void getGdprConsent(Context context) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        consentInformation.requestConsentInfoUpdate(new String[]{PUBLISHER_ID}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                Settings.GdprConsentT consent;
                if (!consentInformation.isRequestLocationInEeaOrUnknown() && !Theme.debugToBeInGdprRegion)
                    consent = Settings.GdprConsentT.notEurope;
                else if (consentStatus == ConsentStatus.PERSONALIZED)
                    consent = Settings.GdprConsentT.personalized;
                else if (consentStatus == ConsentStatus.NON_PERSONALIZED)
                    consent = Settings.GdprConsentT.nonPersonalized;
                else
                    consent = Settings.GdprConsentT.unknown;
                LogFile.dout("gdpr consent: " + consent.name());
                s.genS.setPair(Settings.GenT.gdprConsentBackup.ordinal(), consent.ordinal());
            }

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                LogFile.dout("gdpr consent update failed: " + reason);
            }
        });
    }
}
