/*
 * Plays the ringing alarm sound and runs the volume fade, volume ducking, give-up timer and
 * vibration around it. playAlarm calls playInternal, which first tears down any earlier sound
 * through stopInternal. It then takes audio focus and picks a tone: from the current game level
 * when auto tone is on, otherwise from the tone settings. It plays the tone looped and optionally
 * starts a logarithmic fade. Fade steps and the vibrator-off task are scheduled on a Timer but
 * posted to the Handler, so volume and vibrator changes run on the Handler's thread. currVol and
 * duckVolMultiplier are shared by the fade, duckAlarm and playInternal, and the audio always gets
 * their product.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.view.Gravity;
import android.widget.Toast;

import com.ixronix.playtime.R;
import com.ixronix.playtime.alarmclocklib.Settings.AlarmT;
import com.ixronix.playtime.alarmclocklib.Settings.AudioTypeT;
import com.ixronix.playtime.alarmclocklib.Settings.ChallengeDiffT;
import com.ixronix.playtime.alarmclocklib.Settings.FadeT;
import com.ixronix.playtime.alarmclocklib.Settings.GenT;
import com.ixronix.playtime.alarmclocklib.Settings.OnOffT;
import com.ixronix.playtime.alarmclocklib.Settings.ToneSettings;
import com.ixronix.playtime.alarmclocklib.Settings.ToneT;
import com.ixronix.states.LoadPlay;

import java.util.Timer;
import java.util.TimerTask;

public class ServiceAudioNot {

  
  /**
   * Play state; playAlarm compares it against alarm to ignore repeat calls, and stop resets it to
   * stopped.
   */
  public static enum PlayTypeT {
    alarm, preAlarm, continuePreAlarm, stopped;
  }

  // other vars
  private PlayTypeT currPlayType = PlayTypeT.stopped;

  /**
   * Fade start level; each fade step interpolates between it and targetVol.
   */
  private float startVol = 1;
  private float currVol = 1;    // current volume, saved so it can be resumed if interrupted
  private float targetVol = 1;  // volume target of the fade
  /**
   * Scales every volume set here: 1 is normal, 0.2 is ducked built-in audio, 0 is silenced.
   */
  private float duckVolMultiplier = 1;

  /**
   * Fade step count, from 1 to FADE_INTERVALS; volumeLog gets it as a fraction of FADE_INTERVALS.
   */
  private int fadeIntervalNum = 0;
  Context context;

  // current alarm ringing
  Alarm alarm = null;

  private Audio audio = null;         // currently playing audio
  private ToneSettings toneSettings = null;
  private AudioManager audioManager = null;
  private AudioManager.OnAudioFocusChangeListener focusListener = null;
  private Vibrator vibrator = null;

  /**
   * A single Timer thread runs both the fade ticks and the three-minute vibrator-off task.
   */
  private Timer timer = new Timer();
  private TimerTask volumeFade = null;
  private TimerTask vibratorOffTimerTask = null;

  /**
   * The no-argument Handler binds to the Looper of the thread that builds this object, so that
   * thread needs a Looper.
   */
  private Handler handler = new Handler();
  private Runnable volumeFadeRunnable = null;
  private Runnable vibratorOffRunnable = null;
  private Runnable giveUpRunnable = null;

  final long FADE_INTERVALS = 50;

  //----------------------------------------------------------------------------------------------
  // constructor
  //----------------------------------------------------------------------------------------------
  public ServiceAudioNot(final Context _context) {
    this.context = _context;
    if (audioManager == null)
      audioManager = (AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
  }

  //----------------------------------------------------------------------------------------------
  // starts the volume fading from startLevelPercent to endLevelPercent over fadeMillis,
  //   in FADE_INTERVALS steps
  //----------------------------------------------------------------------------------------------
  private void fadeVolume(final float startLevelPercent, final float endLevelPercent, final long fadeMillis ) {
    // Step period; 15000 ms / 50 = 300 ms per step, 3000 ms / 50 = 60 ms.
    final long INTERVAL = fadeMillis / FADE_INTERVALS;

    startVol = startLevelPercent;
    currVol = startVol;
    targetVol = endLevelPercent;
    fadeIntervalNum = 0;

    // Only one fade runs at a time; a new fade cancels the old TimerTask before scheduling its
    // own.
    if (volumeFade != null)
      volumeFade.cancel();

    volumeFade = new TimerTask() {
      @Override
      public void run() {

        // Drops a step still waiting on the handler, so only the newest one runs if the handler
        // falls behind.
        if (volumeFadeRunnable != null) {
          handler.removeCallbacks(volumeFadeRunnable);
        }
        // the volume is changed on the handler's thread
        volumeFadeRunnable = new Runnable() {
          @Override
          public void run() {

            fadeIntervalNum += 1;
            // Maps the step onto the log curve between startVol and targetVol; from 0 to 1, step
            // 25 gives about 0.19 and step 49 about 0.86.
            currVol = volumeLog(fadeIntervalNum / (float) FADE_INTERVALS) * (targetVol - startVol) + startVol;

            // For a 0 to 1 fade the curve passes 0.99 only at step 50, where x = 1, so the fade
            // ends after exactly FADE_INTERVALS steps.
            if (currVol > targetVol * 0.99F) {
              // complete
              currVol = targetVol;
              // cancels the TimerTask that posted this step; a stop may have nulled volumeFade
              cancel();
            }

            // set local volume
            if (audio != null) {
              // Multiplies in the duck factor, so a duck made during the fade holds on every later
              // step.
              audio.setVolume(currVol * duckVolMultiplier);
            }
          }
        };
        handler.post(volumeFadeRunnable);
      }
    };

    // The first step runs at once, then one step runs each INTERVAL until the step that reaches
    // the target cancels the task.
    timer.scheduleAtFixedRate(volumeFade, 0, INTERVAL);
  } //fadeVolume

  //----------------------------------------------------------------------------------------------
  // maps a fade position 0..1 onto a logarithmic curve, returns 0 at x=0 and 1 at x=1
  //----------------------------------------------------------------------------------------------
  private float volumeLog(float x) {

    float z;

    final float MAX_AUDIO_CHANGE_RATIO = 31;

    // z = 1 - ln(31 - 30x) / ln 31. At x = 0 this gives 0, at x = 1 it gives 1, and at x = 0.5
    // about 0.19. Loudness stays low through most of the fade and rises sharply near the end.
    z = (float) (1.0 - Math.log(MAX_AUDIO_CHANGE_RATIO - x * (MAX_AUDIO_CHANGE_RATIO - 1)) / Math.log(MAX_AUDIO_CHANGE_RATIO));

    return z;
  } //volumeLog


  //----------------------------------------------------------------------------------------------
  // requests audio focus on the STREAM_ALARM stream
  //----------------------------------------------------------------------------------------------
  private void setAlarmStreamVolume() {

    // The focus listener ignores focus changes. It is stored so that stopInternal can abandon the
    // same focus request.
    audioManager.requestAudioFocus(
        focusListener = new AudioManager.OnAudioFocusChangeListener() {
          @Override
          public void onAudioFocusChange(final int focusChange) {
          }
        }, AudioManager.STREAM_ALARM, AudioManager.AUDIOFOCUS_GAIN);

  } //setAlarmStreamVolume

  //----------------------------------------------------------------------------------------------
  // plays an alarm or pre-alarm sound
  //----------------------------------------------------------------------------------------------
  private void playInternal(final Alarm _alarm, final PlayTypeT playType){

    // Stopping first clears the old audio, the fade, the focus and every pending handler callback
    // before new ones are set up.
    stopInternal("ServiceAudioNot.playInternal");

    setAlarmStreamVolume();

    duckVolMultiplier = 1F;
    alarm = _alarm;
    currPlayType = playType;
    toneSettings = X.s.toneS;

    final AudioTypeT audioType;
    String filePath;

    // Settings store a choice index, which is turned into its enum constant.
    OnOffT autoTone = OnOffT.values()[X.s.genS.getPairValIndex(GenT.autoTone.ordinal())];
    ChallengeDiffT challengeDiff = ChallengeDiffT.values()[X.s.genS.getPairValIndex(GenT.challengeDiff.ordinal())];

    LoadPlay.LevelInfo[] levels;
    GenT genT;
    switch( challengeDiff ) {
      case easy:
        levels = LoadPlay.LEVELS_EASY;
        genT = GenT.levelEasy;
        break;
      case hard:
        levels = LoadPlay.LEVELS_HARD;
        genT = GenT.levelHard;
        break;
      case zombies:
        levels = LoadPlay.LEVELS_ZOMBIES;
        genT = GenT.levelZombies;
        break;
      case rainbow:
        levels = LoadPlay.LEVELS_RAINBOW;
        genT = GenT.levelRainbow;
        break;
      case medium:     // medium is default
      default:
        levels = LoadPlay.LEVELS_MEDIUM;
        genT = GenT.levelMedium;
        break;
    }

    if (autoTone == OnOffT.on) {
      // get the tone based on the level #
      audioType = AudioTypeT.builtin;
      // get the level #
      int levelNum = X.s.genS.getPairValueInt(genT.ordinal());
      // The stored level is 1-based, so level 3 uses levels[2]. Its song number then picks an
      // entry from the audio bookmarks.
      int songNum = levels[levelNum-1].getSongNum();
      filePath = Theme.templates.getAudioBookmarks()[songNum];
    } else {
      audioType = AudioTypeT.values()[toneSettings.getPairValIndex(ToneT.audioType.ordinal())];
      filePath = toneSettings.getPairValue(ToneT.file.ordinal());
    }

    targetVol = 1;

    final long fadeDurationMs;
    // The fade type comes from the tone settings even when auto tone chose the file.
    final FadeT fadeType = FadeT.values()[toneSettings.getPairValIndex(ToneT.fade.ordinal())];
    // Continuing a pre-alarm always fades over 3 s. Otherwise only the gradual type fades, over 15
    // s, and every other type starts at full volume.
    if (playType == PlayTypeT.continuePreAlarm) {
      fadeDurationMs = 3000;
    } else {
      switch (fadeType) {
        case gradual:
          fadeDurationMs = 15000;
          break;
        default:
          fadeDurationMs = 0;
      } //switch
    }

    // if this is an actual alarm and alarms are disabled, just exit here
    if (playType == PlayTypeT.alarm  &&
        alarm.s.getPairValIndex( AlarmT.alarmEnabled.ordinal()) == OnOffT.off.ordinal() ) {
      // This exit comes after the old sound was stopped and currPlayType was set to alarm, so a
      // disabled alarm plays nothing. Later playAlarm calls are then ignored until stop is called.
      return;
    }

    audio = Audio.getNewAudio(context, audioType );

    Audio.AudioCallback audioCallback = new Audio.AudioCallback() {
      @Override
      public void completed() {
      }

      @Override
      public void started() {
      }

      @Override
      public void canceled() {
      }

      @Override
      public void error(String message) {
        // Only errors get a response: a centred long toast with the not-found message.
        Toast toast = Toast.makeText(context,
            context.getString(R.string.err_audio_not_found) , Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
      }
    };

    // With an empty path nothing is played, but the fade below still runs against the unplayed
    // audio object.
    if (filePath.equals("") == false) {
      audio.setAudio(filePath);
      // Without a fade it starts at the final ducked level. With a fade it starts silent and
      // fadeVolume raises it.
      audio.play(audioCallback, Audio.ActionAtEndT.loop, true, 0,
          (fadeDurationMs==0 ? targetVol * duckVolMultiplier : 0) );
     }

    if (fadeDurationMs != 0) {
      fadeVolume(0, targetVol, fadeDurationMs);
    } else {
      // Keeps currVol at the real level, so that duckAlarm scales from full volume and not from an
      // old fade value.
      currVol = targetVol;
    }

  } //playInternal

  //----------------------------------------------------------------------------------------------
  // plays an alarm, gives up after the alarm's give up time and optionally vibrates
  //----------------------------------------------------------------------------------------------
  public void playAlarm(final Alarm alarm, String caller){

    // Stops a second trigger from restarting a ringing alarm and its give-up timer.
    if (currPlayType == PlayTypeT.alarm) {
      LogFile.dout("    (already in alarm, ignoring command)");
      return;
    }

    LogFile.dout( "    (playAlarm called by " + caller, -1L);

    playInternal(alarm, PlayTypeT.alarm) ;

    if (giveUpRunnable != null)
      handler.removeCallbacks(giveUpRunnable);

    // stop the whole thing eventually
    giveUpRunnable = new Runnable() {
      public void run() {
        // remove any wakelock
        X.screenWakeLockOff();
        X.wakeLockOff();

        // stop ringing
        stop("ServiceAudioNot.playAlarm give up time");

        // remember that we gave up
        if (alarm != null) {
          alarm.disable(System.currentTimeMillis());
        }
      } // run
    };

    // This is posted after playInternal, because stopInternal clears all handler callbacks and
    // would otherwise remove it. When it fires it stops the sound, which clears callbacks again,
    // and then disables the alarm.
    handler.postDelayed(giveUpRunnable, alarm.getGiveUpTime(0L) );

    // see about adding vibration
    if (X.s.toneS.getPairValIndex(ToneT.vibrate.ordinal()) == OnOffT.on.ordinal()) {
      // The pattern repeats from index 0: 300 ms pause, then 600 ms of vibration, a 900 ms cycle.
      long[] vibratorPattern = {300, 600};  // wait 300ms, vibrate 600ms, repeated from index 0

      if (vibrator == null)
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

      if (vibratorOffTimerTask != null) {
        vibratorOffTimerTask.cancel();
      }

      // playInternal's stopVibrator posted a vibrator cancel. Removing it here keeps that cancel
      // from stopping the vibration started next.
      if (vibratorOffRunnable != null) {
        handler.removeCallbacks(vibratorOffRunnable);
      }

      LogFile.dout("    (Vibrator ON");
      vibrator.vibrate(vibratorPattern, 0);

      // turn the vibrator off after 3 minutes
      vibratorOffTimerTask = new TimerTask() {
        @Override
        public void run() {
          stopVibrator();
        }
      };

      // 3 * 60 * 1000 = 180000 ms. The task runs on the Timer thread, and stopVibrator hands the
      // actual cancel to the handler.
      timer.schedule(vibratorOffTimerTask, 3 * 60 * 1000);

    } // end add vibration if necessary

  } //playAlarm


  //----------------------------------------------------------------------------------------------
  // ducks the alarm volume down (on) or restores it (off)
  //----------------------------------------------------------------------------------------------
  public void duckAlarm(final boolean on, final boolean ignorePlayMusicDuringGame, final String caller) {

    if (on == true) {
      // Ducking always stops vibration, while un-ducking leaves it off.
      stopVibrator();

      // With in-game music allowed and not overridden, built-in tones drop to 20% and external
      // files go silent. Otherwise every tone goes silent. For example, currVol 1 becomes 0.2.
      if (X.s.genS.getPairValIndex(GenT.musicInGame.ordinal()) != OnOffT.off.ordinal()
          && ignorePlayMusicDuringGame == false) {
        // only duck internal files, silence external
        if (audio == null || audio.getType() == AudioTypeT.builtin) {
          duckVolMultiplier = 0.2F;
        } else {
          duckVolMultiplier = 0F;
        }
      } else {
        duckVolMultiplier = 0;
      }
      LogFile.dout("    (alarm volume ducked by " + caller);
    } else {
      duckVolMultiplier = 1F;
      LogFile.dout("    (alarm volume un-ducked by " + caller);
    }

    if (audio != null) {
      // Applies the new factor at once. A running fade uses it from its next step.
      audio.setVolume(currVol * duckVolMultiplier );
    }

  } //duckAlarm


  //----------------------------------------------------------------------------------------------
  // stop the alarm
  //----------------------------------------------------------------------------------------------
  public void stop(String caller) {
    // Resetting the state lets the next playAlarm call through. stopInternal alone keeps
    // currPlayType unchanged.
    currPlayType = PlayTypeT.stopped;

    stopInternal(caller);
  }

  //----------------------------------------------------------------------------------------------
  // stops the vibrator on the handler's thread
  //----------------------------------------------------------------------------------------------
  private void stopVibrator() {
    // Cancels the pending three-minute off task so it can't fire later against a newer vibration.
    if (vibratorOffTimerTask != null) {
      vibratorOffTimerTask.cancel();
    }
    if (vibratorOffRunnable != null) {
      handler.removeCallbacks(vibratorOffRunnable);
    }
    vibratorOffRunnable = new Runnable() {
      public void run() {
        if (vibrator != null) {
          vibrator.cancel();

          LogFile.dout("    (vibrator turned off)");
        }
      }
    };
    // The vibrator is always cancelled on the handler's thread, even when this is called from the
    // Timer thread.
    handler.post(vibratorOffRunnable);
  }

  //----------------------------------------------------------------------------------------------
  // stop the audio
  //----------------------------------------------------------------------------------------------
  private void stopInternal(final String caller) {

    LogFile.dout("    (ServiceAudioNot.stop called by " + caller, -1L);

    // Nulling the task stops fadeVolume from cancelling it again and marks that no fade is
    // running.
    if (volumeFade != null) {
      volumeFade.cancel();
      volumeFade = null;
    }

    if (audio != null) {
      audio.stop();
      audio.releaseResources();
      audio = null;
    }

    // Removes every pending fade step, the give-up runnable and any vibrator-off runnable.
    // stopVibrator runs after this, so its freshly posted cancel survives.
    handler.removeCallbacksAndMessages(null);

    // gives the focus back, so other apps' audio resumes
    if (focusListener != null)
      audioManager.abandonAudioFocus(focusListener);

    // stop vibrator
    stopVibrator();

  } //stopInternal


} //class ServiceAudioNot
