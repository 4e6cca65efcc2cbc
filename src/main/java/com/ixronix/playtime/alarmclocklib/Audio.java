/*
 * Defines the common contract for sound players: a factory picks the concrete player by audio
 * type, callers set a bookmark, play it with an AudioCallback, then stop it and release it. The
 * list methods let a picker walk through the choices by index, getting a name, a bookmark and a
 * start offset, without knowing which player type it holds.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.media.MediaPlayer;

public abstract class Audio implements MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * Value for the seekTo argument of play; the resource player seeks only for values above zero,
     * so this starts from the beginning.
     */
    public static final int NO_SEEK = -1;

    interface AudioCallback {
        void started();
        void completed();
        void canceled();
        void error(String errString);
    }

    enum ActionAtEndT {
        stop,
        loop,
    }

    Context context;

    public Audio(Context c) {
        context = c;
    }

    // make sure you call releaseResources on everything you get
    public abstract void releaseResources();
    public abstract Settings.AudioTypeT getType();
    public abstract void setAudio(String bookmark);
    public abstract void play(AudioCallback cbPlayDone, ActionAtEndT actionAtEnd, boolean isAlarm, int seekTo, float volume);
    public abstract void stop();
    public abstract void setVolume(float vol);

    /**
     * Any type other than ringtone or builtin is logged and returns null, so callers must check
     * the result.
     */
    public static Audio getNewAudio(Context c, Settings.AudioTypeT type) {
        Audio audio;
        switch(type) {
            case ringtone:
                audio = new AudioRingtone(c, type);
                break;
            case builtin:
                audio = new AudioResource(c, type);
                break;
            default:
                audio = null;
                LogFile.error("tried to get new audio of wrong type", 6, 1);
                break;
        }
        return(audio);
    }


    public abstract int newList(String filter);
    public abstract String getListItemName(int item);
    public abstract String getListItemBookmark(int item);
    public abstract int getListItemSeekMS(int item);
}
