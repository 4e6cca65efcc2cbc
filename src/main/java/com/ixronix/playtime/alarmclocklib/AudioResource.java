/*
 * Plays one of the app's bundled raw audio resources, found by bookmark in the theme's template
 * tables. play() resolves the bookmark to a resource id, tears down any earlier player, sets the
 * stream, looping and volume, and prepares the player. onPrepared then seeks and starts playback,
 * and the MediaPlayer listener callbacks are passed on to the caller's AudioCallback. The list
 * methods expose the same template tables by index.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.ixronix.playtime.R;

public class AudioResource extends Audio {
    Audio.AudioCallback callback;
    Audio.ActionAtEndT actionAtEnd;
    String playingBookmark = null;
    Settings.AudioTypeT type;
    int seekTo=0;

    MediaPlayer   mediaPlayer;

    public AudioResource(Context c, Settings.AudioTypeT t) {
        super(c);
        type = t;
    }

    public void releaseResources() {
        stopInternal();
    }

    public Settings.AudioTypeT getType() { return(type); }

    public void setAudio(String bookmark)  { playingBookmark = bookmark; }


    public void play(Audio.AudioCallback cbPlayDone, Audio.ActionAtEndT actionAtEnd, boolean isAlarm, int seekTo, float volume) {
        this.seekTo = seekTo;
        // An empty bookmark counts as unset, so both cases log an error and return before the
        // current player or callback is touched.
        if(playingBookmark != null && playingBookmark.equals(""))
            playingBookmark = null;
        if(playingBookmark == null) {
            LogFile.error("Error: attempted to play resource without setting a bookmark to play", 8, 1);
            return;
        }
        int fileID = -1;
        // Linear scan of the bookmark table; the matching index picks the resource id from the
        // parallel audio files array, and if several bookmarks match, the last one wins, while no
        // match leaves fileID at -1.
        for(int t=0; t<Theme.templates.getAudioBookmarks().length; t++)
            if(Theme.templates.getAudioBookmarks()[t].equals(playingBookmark))
                fileID = Theme.templates.getAudioFiles()[t];

        LogFile.dout("playing " + type.name() + " " + playingBookmark + ", fileID=" + fileID);
        if(fileID == -1) {
            LogFile.error("audio resource bookmark not found", 9, 1);
            return;
        }

        callback = cbPlayDone;
        this.actionAtEnd = actionAtEnd;
        // Releasing the old player here does not fire canceled on any earlier callback; only
        // stop() does that.
        stopInternal();  // in case we are already playing something else

        try {
            mediaPlayer = new MediaPlayer();
            AssetFileDescriptor fd = context.getResources().openRawResourceFd(fileID);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();

            if(isAlarm)
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            else
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setLooping(actionAtEnd == Audio.ActionAtEndT.loop);
            // Works only because mediaPlayer was just assigned; setVolume does nothing while the
            // field is null.
            setVolume(volume);

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);

            // Setup or prepare failures reach the caller through its error callback instead of
            // being thrown, and the half-built player stays in the field until the next
            // stopInternal.
            mediaPlayer.prepare();
        } catch (Exception e) {
            if(cbPlayDone != null)
                cbPlayDone.error(e.getLocalizedMessage());
        }
    }



    /**
     * Unlike releaseResources, this also tells the current callback that playback was canceled.
     */
    public void stop() {
        stopInternal();
        if(callback != null)
            callback.canceled();
    }

    public void setVolume(float vol) {
        if(mediaPlayer != null)
            mediaPlayer.setVolume(vol, vol);
    }


    // ----------------------------------------------------------------------------
    // list methods: audios are selected without knowing what their type is,
    // so every audio type provides them
    // ----------------------------------------------------------------------------


    public int newList(String filter) {
        // The filter is ignored; the count is the number of bundled files, and indexes below it
        // address the parallel title, bookmark and seek tables.
        return(Theme.templates.getAudioFiles().length);
    }
    public String getListItemName(int item) {
        return(Theme.templates.getAudioTitles(context)[item]);
    }
    public String getListItemBookmark(int item) {
        return(Theme.templates.getAudioBookmarks()[item]);
    }
    public int getListItemSeekMS(int item) { return(Theme.templates.getAudioSeekTime()[item]); }


    // ==========  INTERNAL stuff ==========================================================

    private void stopInternal() {
        // With no player this does nothing; otherwise the player is stopped if it is playing, then
        // released and cleared.
        if(mediaPlayer != null) {
            if(mediaPlayer.isPlaying())
                mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    // ==========  MEDIA PLAYER Callbacks ==================================================

    // MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if(callback != null) {
            String errString = context.getString(R.string.err_audio_not_found);
            callback.error(errString);
        }

        // Returning false lets MediaPlayer go on to call onCompletion, so the callback gets error
        // and then completed.
        return(false);
    }

    // MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mp) {
        // seekTo is the value stored by play; zero or NO_SEEK starts at the beginning.
        if(seekTo > 0)
            mediaPlayer.seekTo(seekTo);
        mediaPlayer.start();  // this causes onCompletion or onError callback to occur when done
        if(callback != null)
            callback.started();

    }

    // MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mb) {
        if(callback != null)
            callback.completed();
    }
}
