/*
 * Defines every persisted setting of the alarm app and builds them as SettingsGroup subclasses
 * over one private SharedPreferences file: general options, forty per-alarm groups, tone options,
 * an alarm map, and one group per game level for each difficulty. Each group fills a SettingsPair
 * array indexed by its enum's ordinal, so callers pass an enum ordinal to the SettingsGroup
 * getters and setters. All groups share one SharedPreferences and one Editor, so a no-commit write
 * in any group stays pending until some group calls commit, which applies every pending edit at
 * once. Stored keys are the group name, a dot, then the pair name, and a value is first read from
 * storage only when a pair is first queried.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.ixronix.states.LoadPlay;

public class Settings
{
    /**
     * Key of AlarmMapSettings slot 0, the slot that holds the map's size.
     */
    public static final String MAP_SIZE_STR = "MAP_SIZE";
    /**
     * Used twice: as the index of the size slot in the map and as that slot's starting count.
     */
    public static final int MAP_SIZE = 0;
    /**
     * Stored in each map slot that holds no alarm.
     */
    public static final int MAP_EMPTY = -1;

    public GeneralSettings genS;
    /**
     * Sized by MAX_TOTAL_ALARMS, a static final constant, so it is already set when this field
     * initializer runs.
     */
    public AlarmSettings []alarmS = new AlarmSettings[MAX_TOTAL_ALARMS] ;
    public ToneSettings toneS;
    public AlarmMapSettings aMapS;

    static final String ALARM_NEVER_BEEN_USED_TITLE="alarm<<neverbeenused>>";
    /**
     * One LevelSettings per entry of the matching LoadPlay level array; array lengths are fixed
     * when the object is built.
     */
    public LevelSettings [] levelSeasy = new LevelSettings [LoadPlay.LEVELS_EASY.length];
    public LevelSettings [] levelSmedium = new LevelSettings [LoadPlay.LEVELS_MEDIUM.length];
    public LevelSettings [] levelShard = new LevelSettings [LoadPlay.LEVELS_HARD.length];
    public LevelSettings [] levelSzombies = new LevelSettings [LoadPlay.LEVELS_ZOMBIES.length];
    public LevelSettings [] levelSrainbow = new LevelSettings [LoadPlay.LEVELS_RAINBOW.length];

    /**
     * Each choice list is built from its enum's names, so an enum ordinal is also the index into
     * the list, e.g. OnOffT.off.ordinal() is 1 and onOff[1] is "off". Storage keeps the name
     * string, so renaming or removing a constant makes an already stored value fail the lookup in
     * getCurrValue, which throws IllegalArgumentException.
     */
    public static final String [] onOff = {OnOffT.on.name(), OnOffT.off.name()};
    public enum OnOffT {on, off}
    private static final String [] onOffSystem = {OnOffSystemT.on.name(), OnOffSystemT.off.name(), OnOffSystemT.system.name()};
    public enum OnOffSystemT {on, off, system}
    private static final String [] yesNo = {YesNoT.yes.name(), YesNoT.no.name()};
    public enum YesNoT {yes, no}
    private static final String [] amPm = {AmPmT.am.name(), AmPmT.pm.name()};
    public enum AmPmT {am, pm}
    /**
     * Values are the names such as "min8", not minute counts; converting them to a duration is
     * left to callers.
     */
    private static final String [] snoozeDuration = {SnoozeDurationT.min1.name(), SnoozeDurationT.min2.name(), SnoozeDurationT.min3.name(), SnoozeDurationT.min5.name(), SnoozeDurationT.min8.name(), SnoozeDurationT.min10.name(), SnoozeDurationT.min12.name(), SnoozeDurationT.min15.name(), SnoozeDurationT.min20.name()};
    public enum SnoozeDurationT {min1, min2, min3, min5, min8, min10, min12, min15, min20}
    private static final String [] maxSnoozes = {MaxSnoozes.snoozeNone.name(), MaxSnoozes.snooze1.name(), MaxSnoozes.snooze2.name(), MaxSnoozes.snooze3.name(), MaxSnoozes.snooze4.name(), MaxSnoozes.snooze5.name()};
    public enum MaxSnoozes {snoozeNone, snooze1, snooze2, snooze3, snooze4, snooze5}
    private static String [] fade = {FadeT.instant.name(), FadeT.gradual.name()};
    public enum FadeT {instant, gradual}
    private static String [] audioType = {AudioTypeT.builtin.name(), AudioTypeT.ringtone.name()};
    public enum AudioTypeT {builtin, ringtone}
    private static final String [] challengeDiff = {ChallengeDiffT.easy.name(), ChallengeDiffT.medium.name(), ChallengeDiffT.hard.name(), ChallengeDiffT.zombies.name(), ChallengeDiffT.rainbow.name()};
    public enum ChallengeDiffT {easy,medium, hard, zombies, rainbow}
    private static String [] gdprConsent = {GdprConsentT.personalized.name(), GdprConsentT.nonPersonalized.name(), GdprConsentT.unknown.name(), GdprConsentT.notEurope.name()};
    public enum GdprConsentT {personalized, nonPersonalized, unknown, notEurope}
    
    static final String NOT_YET_SET = "<<NOT YET SET>>";
    /**
     * Sets both the number of AlarmSettings groups and the number of map slots after the size
     * slot.
     */
    static final int MAX_TOTAL_ALARMS = 40;

    Context context;
    public static int SCOREBOARD_NUM_LEN = 5;

    public SharedPreferences systemSettings;
    /**
     * One Editor shared by every group, so commit() on any group applies edits made through all of
     * them.
     */
    SharedPreferences.Editor systemEditor;

    /**
     * Builds every group eagerly but reads no stored values; each pair is loaded lazily on first
     * get.
     */
    Settings ( Context context )
    {
      // Must be assigned before ToneSettings is built, since that inner class reads this outer
      // context to reach the AudioManager and the audio titles.
      this.context = context;
      systemSettings = context.getSharedPreferences ( "PrefsFile", Context.MODE_PRIVATE );
      systemEditor = systemSettings.edit ();

      // The alarm number becomes part of the group name, giving keys such as "Alarm Settings
      // 3.hour".
      for ( int i=0; i<MAX_TOTAL_ALARMS; i++ ) { alarmS[i] = new AlarmSettings(systemSettings, systemEditor, i); }
      toneS = new ToneSettings(systemSettings, systemEditor);

      genS = new GeneralSettings(systemSettings, systemEditor);
      aMapS = new AlarmMapSettings(systemSettings, systemEditor);

      int i=0;
      // Keys join difficulty and number with no space, e.g. "Level Settings easy0.coins" for the
      // first easy level.
      for ( i=0; i<LoadPlay.LEVELS_EASY.length; i++ ) { levelSeasy[i] = new LevelSettings(systemSettings, systemEditor, i, "easy"); }
      for ( i=0; i<LoadPlay.LEVELS_MEDIUM.length; i++ ) { levelSmedium[i] = new LevelSettings(systemSettings, systemEditor, i, "medium"); }
      for ( i=0; i<LoadPlay.LEVELS_HARD.length; i++ ) { levelShard[i] = new LevelSettings(systemSettings, systemEditor, i, "hard"); }
      for ( i=0; i<LoadPlay.LEVELS_ZOMBIES.length; i++ ) { levelSzombies[i] = new LevelSettings(systemSettings, systemEditor, i, "zombies"); }
      for ( i=0; i<LoadPlay.LEVELS_RAINBOW.length; i++ ) { levelSrainbow[i] = new LevelSettings(systemSettings, systemEditor, i, "rainbow"); }

    }

    /**
     * Each constant's ordinal is a slot in GeneralSettings' pair array; a constant added here
     * without an entry in that constructor leaves its slot null and any access to it fails.
     */
    public enum GenT {
      settingsVersion, autoTone, time24Hour, startWeekOnSunday, challengeDiff, shownTutorialDifficulty,
      coinsEasy, coinsMedium, coinsHard, coinsZombies, coinsRainbow,
      levelEasy, levelMedium, levelHard, levelZombies, levelRainbow,
      unlockedLevelEasy, unlockedLevelMedium, unlockedLevelHard, unlockedLevelZombies, unlockedLevelRainbow,
      startGameMuted, musicInGame, ratingsNagBlocked, alarmsSinceLastRatingsNag,
      gdprConsentBackup, lastAlarmBroadcastMillis}

    public class GeneralSettings extends SettingsGroup
    {
      GeneralSettings(SharedPreferences systemSettings, SharedPreferences.Editor systemEditor)
      {
        this.systemSettings = systemSettings;
        this.editor = systemEditor;
        groupName = "General Settings";

        numPairs = GenT.values().length;
        // Array length comes from the enum, so the arrays and enums must stay in step.
        settingsPair = new SettingsPair[numPairs];
        // A two-argument pair is a free string; the three-argument form is a choice pair holding a
        // list of allowed values and a default index.
        settingsPair[GenT.settingsVersion.ordinal()] =  new SettingsPair(GenT.settingsVersion.name(), "1"); // 1 is first version!
        // Default index OnOffT.on.ordinal() is 0, so before any write getPairValue returns
        // onOff[0], "on".
        settingsPair[GenT.autoTone.ordinal()] = new SettingsPair(GenT.autoTone.name(), onOff, OnOffT.on.ordinal());
        // Default index 2 selects "system" from onOffSystem.
        settingsPair[GenT.time24Hour.ordinal()] = new SettingsPair(GenT.time24Hour.name(), onOffSystem, OnOffSystemT.system.ordinal());
        settingsPair[GenT.startWeekOnSunday.ordinal()] = new SettingsPair(GenT.startWeekOnSunday.name(), onOffSystem, OnOffSystemT.system.ordinal());
        settingsPair[GenT.challengeDiff.ordinal()] = new SettingsPair(GenT.challengeDiff.name(), challengeDiff, ChallengeDiffT.easy.ordinal());
        settingsPair[GenT.shownTutorialDifficulty.ordinal()] = new SettingsPair(GenT.shownTutorialDifficulty.name(), yesNo, YesNoT.no.ordinal());
        // Counters are kept as strings and read back with getPairValueInt, which throws
        // IllegalArgumentException if the stored text is not an integer.
        settingsPair[GenT.coinsEasy.ordinal()] = new SettingsPair(GenT.coinsEasy.name(), "0");
        settingsPair[GenT.coinsMedium.ordinal()] = new SettingsPair(GenT.coinsMedium.name(), "0");
        settingsPair[GenT.coinsHard.ordinal()] = new SettingsPair(GenT.coinsHard.name(), "0");
        settingsPair[GenT.coinsZombies.ordinal()] = new SettingsPair(GenT.coinsZombies.name(), "0");
        settingsPair[GenT.coinsRainbow.ordinal()] = new SettingsPair(GenT.coinsRainbow.name(), "0");
        settingsPair[GenT.levelEasy.ordinal()] = new SettingsPair(GenT.levelEasy.name(), "1");
        settingsPair[GenT.levelMedium.ordinal()] = new SettingsPair(GenT.levelMedium.name(), "1");
        settingsPair[GenT.levelHard.ordinal()] = new SettingsPair(GenT.levelHard.name(), "1");
        settingsPair[GenT.levelZombies.ordinal()] = new SettingsPair(GenT.levelZombies.name(), "1");
        settingsPair[GenT.levelRainbow.ordinal()] = new SettingsPair(GenT.levelRainbow.name(), "1");
        settingsPair[GenT.unlockedLevelEasy.ordinal()] = new SettingsPair(GenT.unlockedLevelEasy.name(), "1");
        settingsPair[GenT.unlockedLevelMedium.ordinal()] = new SettingsPair(GenT.unlockedLevelMedium.name(), "1");
        settingsPair[GenT.unlockedLevelHard.ordinal()] = new SettingsPair(GenT.unlockedLevelHard.name(), "1");
        settingsPair[GenT.unlockedLevelZombies.ordinal()] = new SettingsPair(GenT.unlockedLevelZombies.name(), "1");
        settingsPair[GenT.unlockedLevelRainbow.ordinal()] = new SettingsPair(GenT.unlockedLevelRainbow.name(), "1");
        settingsPair[GenT.startGameMuted.ordinal()] = new SettingsPair(GenT.startGameMuted.name(), onOff, OnOffT.off.ordinal());
        settingsPair[GenT.musicInGame.ordinal()] = new SettingsPair(GenT.musicInGame.name(), onOff, OnOffT.on.ordinal());
        settingsPair[GenT.ratingsNagBlocked.ordinal()] = new SettingsPair(GenT.ratingsNagBlocked.name(), yesNo, YesNoT.no.ordinal());
        settingsPair[GenT.alarmsSinceLastRatingsNag.ordinal()] = new SettingsPair(GenT.alarmsSinceLastRatingsNag.name(), "0");
        settingsPair[GenT.gdprConsentBackup.ordinal()] = new SettingsPair(GenT.gdprConsentBackup.name(), gdprConsent, GdprConsentT.unknown.ordinal());
        // Stored as the text "-1"; getPairValueInt gives -1 until a value is written.
        settingsPair[GenT.lastAlarmBroadcastMillis.ordinal()] = new SettingsPair(GenT.lastAlarmBroadcastMillis.name(), String.valueOf(-1));
      }
    }

    /**
     * Ordinals index each AlarmSettings pair array, so this order matches the constructor's slots.
     */
    public enum AlarmT { onOff, hour, minute, amPm, days, alarmEnabled, challengeEnabled, lastDisableTime, snoozeExpireTime, ringingStartedTime, snoozedCount}

    public class AlarmSettings extends SettingsGroup
    {

      AlarmSettings(SharedPreferences systemSettings, SharedPreferences.Editor systemEditor, int alarmNum )
      {
        this.systemSettings = systemSettings;
        this.editor = systemEditor;
        // Gives each of the alarm groups its own key prefix in the shared preferences file.
        groupName = "Alarm Settings " + Integer.toString(alarmNum);

        numPairs = AlarmT.values().length;
        settingsPair = new SettingsPair[numPairs];
        settingsPair[AlarmT.onOff.ordinal()] = new SettingsPair (AlarmT.onOff.name(), onOff, OnOffT.on.ordinal());
        settingsPair[AlarmT.hour.ordinal()] = new SettingsPair (AlarmT.hour.name(), "7");
        // A string pair; getPairValue returns "00" as is while getPairValueInt parses it to 0.
        settingsPair[AlarmT.minute.ordinal()] = new SettingsPair (AlarmT.minute.name(), "00");
        settingsPair[AlarmT.amPm.ordinal()] = new SettingsPair (AlarmT.amPm.name(), amPm,  AmPmT.am.ordinal());
        settingsPair[AlarmT.days.ordinal()] = new SettingsPair (AlarmT.days.name(), ".XXXXX.");
        settingsPair[AlarmT.alarmEnabled.ordinal()] = new SettingsPair (AlarmT.alarmEnabled.name(), onOff, OnOffT.on.ordinal());
        settingsPair[AlarmT.challengeEnabled.ordinal()] = new SettingsPair (AlarmT.challengeEnabled.name(), onOff, OnOffT.on.ordinal());
        settingsPair[AlarmT.lastDisableTime.ordinal()] = new SettingsPair (AlarmT.lastDisableTime.name(), "0");
        settingsPair[AlarmT.snoozeExpireTime.ordinal()] = new SettingsPair (AlarmT.snoozeExpireTime.name(), "0");
        settingsPair[AlarmT.ringingStartedTime.ordinal()] = new SettingsPair (AlarmT.ringingStartedTime.name(), "0");
        settingsPair[AlarmT.snoozedCount.ordinal()] = new SettingsPair (AlarmT.snoozedCount.name(), "0");
      }
    }


    public enum ToneT { vol, file, audioName, audioType, fade, vibrate, snoozeWithButtons, maxSnoozes, snoozeTime }

    public class ToneSettings extends SettingsGroup
    {
      ToneSettings(SharedPreferences systemSettings, SharedPreferences.Editor systemEditor)
      {
        this.systemSettings = systemSettings;
        this.editor = systemEditor;
        groupName = "Tone Settings";

        numPairs = ToneT.values().length;
        settingsPair = new SettingsPair[numPairs];
        int dfltVolume = 0;

        AudioManager am = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Default volume is the alarm stream's maximum at construction time; it applies only while
        // no volume has been stored.
        dfltVolume = am.getStreamMaxVolume (AudioManager.STREAM_ALARM);

        settingsPair[ToneT.vol.ordinal()]  = new SettingsPair(ToneT.vol.name(), String.valueOf(dfltVolume));
        // Default tone is the first entry of the template bookmark and title lists, so those lists
        // must not be empty when settings are built.
        settingsPair[ToneT.file.ordinal()] = new SettingsPair (ToneT.file.name(), Theme.templates.getAudioBookmarks()[0]);
        settingsPair[ToneT.audioName.ordinal()] = new SettingsPair (ToneT.audioName.name(), Theme.templates.getAudioTitles(context)[0]);
        settingsPair[ToneT.audioType.ordinal()] = new SettingsPair (ToneT.audioType.name(), audioType, AudioTypeT.builtin.ordinal());
        settingsPair[ToneT.fade.ordinal()] = new SettingsPair (ToneT.fade.name(), fade, FadeT.gradual.ordinal());
        settingsPair[ToneT.vibrate.ordinal()] = new SettingsPair (ToneT.vibrate.name(), onOff, OnOffT.on.ordinal());
        settingsPair[ToneT.snoozeWithButtons.ordinal()] = new SettingsPair (ToneT.snoozeWithButtons.name(), onOff, OnOffT.on.ordinal());
        // Index 2 of maxSnoozes is "snooze2".
        settingsPair[ToneT.maxSnoozes.ordinal()] = new SettingsPair (ToneT.maxSnoozes.name(), maxSnoozes, MaxSnoozes.snooze2.ordinal());
        // Index 4 of snoozeDuration is "min8".
        settingsPair[ToneT.snoozeTime.ordinal()] = new SettingsPair (ToneT.snoozeTime.name(), snoozeDuration, SnoozeDurationT.min8.ordinal());
      }
    }

    public enum LevelT { coins, lastCrumbs }

    public class LevelSettings extends SettingsGroup
    {
      LevelSettings(SharedPreferences systemSettings, SharedPreferences.Editor systemEditor, int levelNum, String levelName )
      {
        this.systemSettings = systemSettings;
        this.editor = systemEditor;
        // Level number and name make the prefix unique, e.g. "Level Settings hard2" for the third
        // hard level.
        groupName = "Level Settings " + levelName + Integer.toString(levelNum);

        numPairs = LevelT.values().length;
        settingsPair = new SettingsPair[numPairs];

        //----------------------------------------------
        // The default "coins" hold -1s
        //----------------------------------------------
        settingsPair[LevelT.coins.ordinal()] = new SettingsPair(LevelT.coins.name(), "-1");
        settingsPair[LevelT.lastCrumbs.ordinal()] = new SettingsPair(LevelT.lastCrumbs.name(), "");
      }
    }

    public class AlarmMapSettings extends SettingsGroup
    {
      AlarmMapSettings(SharedPreferences systemSettings, SharedPreferences.Editor systemEditor )
      {
        this.systemSettings = systemSettings;
        this.editor = systemEditor;
        groupName = "Alarm Map Settings";

        // Gives 41 pairs for 40 alarms: slot 0 is the size and slots 1 to 40 are entries.
        numPairs = Settings.MAX_TOTAL_ALARMS + 1; // +1 for the zeroth position: the map size!
        settingsPair = new SettingsPair[numPairs];

        // Key "MAP_SIZE" starting at "0", since MAP_SIZE is both the slot index and the initial
        // count.
        settingsPair[MAP_SIZE] = new SettingsPair(MAP_SIZE_STR, String.valueOf(Settings.MAP_SIZE));
        // Slot i is named i-1, so slot 1 is stored as "Alarm Map Settings.0"; each starts as "-1",
        // MAP_EMPTY, and callers must shift by one between slot and entry number.
        for (int i=1; i<numPairs; i++) { settingsPair[i] = new SettingsPair(String.valueOf(i-1), String.valueOf(Settings.MAP_EMPTY)); }
      }
    }
}
