/*
 * Plays a device ringtone or alarm sound, chosen from MediaStore, by handing its file path to a
 * MediaPlayer. play() stores the callback, releases any earlier player and prepares a new one on
 * the alarm or music stream. If setup fails, it falls back to looping the first bundled template
 * audio at full volume and reports the error. newList() keeps a cursor over internal ringtone and
 * alarm sounds, which the item getters read by position, so it must run before them and be closed
 * through releaseResources().
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.ixronix.playtime.R;

public class AudioRingtone extends Audio {
    Audio.AudioCallback callback;
    Audio.ActionAtEndT actionAtEnd;
    Settings.AudioTypeT type;

    MediaPlayer   mediaPlayer;

    String ringtoneName = null;

    Cursor listcursor;

    public AudioRingtone(Context c, Settings.AudioTypeT t) {
        super(c);
        type = t;
    }

    public void releaseResources() {
        stopInternal();  // this will also release player resources
        if(listcursor != null) {
            listcursor.close();
            listcursor = null;
        }
    }

    public Settings.AudioTypeT getType() { return(type); }

    public void setAudio(String n) {
        ringtoneName = n;
    }



    public void play(Audio.AudioCallback cbPlayDone, Audio.ActionAtEndT actionAtEnd, boolean isAlarm, int seekTo, float volume) {
        // Only null is rejected; no callback is notified, and any player already running keeps
        // playing.
        if(ringtoneName == null) {
            LogFile.error("Error: attempted to play ringtone without setting a bookmark to play", 8, 1);
            return;
        }

        LogFile.dout("playing " + type.name() + " name=" + ringtoneName);

        callback = cbPlayDone;
        this.actionAtEnd = actionAtEnd;
        stopInternal();  // in case we are already playing something else

        try {
            mediaPlayer = new MediaPlayer();
            if(isAlarm)
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            else
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // The name is the DATA column value that getListItemBookmark returns: a file path
            // passed straight to the player.
            mediaPlayer.setDataSource(ringtoneName);
            mediaPlayer.setLooping(actionAtEnd == Audio.ActionAtEndT.loop);
            setVolume(volume);

            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnErrorListener(this);

            mediaPlayer.prepare();
        } catch (Exception e) {

            // this ringtone can't be played, fall back to the first built-in audio
            playErrorTone();
            // The fallback tone is set up before the error is reported, so an alarm still sounds
            // even though the chosen ringtone failed.
            if(cbPlayDone != null)
                cbPlayDone.error(e.getLocalizedMessage());
        }
    }


    /**
     * Replaces any player with one that loops the first bundled template audio on the alarm stream
     * at full volume. No completion listener is set, and a failure here is only logged.
     */
    void playErrorTone() {
        stopInternal();

        LogFile.dout("playing error tone");
        int fileID = Theme.templates.getAudioFiles()[0];
        AssetFileDescriptor fd = context.getResources().openRawResourceFd(fileID);

        try {
            if (mediaPlayer != null)
                mediaPlayer.release();

            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            fd.close();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.setLooping(true);
            mediaPlayer.setVolume(1.0f, 1.0f);

            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnPreparedListener(this);

            mediaPlayer.prepare();
        } catch (Exception e) {
            LogFile.dout("CRAP, DEFAULT FAILED TOO!!! " + e.getLocalizedMessage());
        }

    }






    public void stop() {
        stopInternal();
        if(callback != null)
            callback.canceled();
    }

    public void setVolume(float vol) {
        if(mediaPlayer != null)
            mediaPlayer.setVolume(vol, vol);
    }


    public int newList(String filter) {
        Uri uri = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
        String[] columns = new String[] {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.TITLE,
        };

        // Selects media with a non-null, non-empty display name that are flagged as a ringtone or
        // an alarm, sorted by display name.
        String where = "((" + MediaStore.MediaColumns.DISPLAY_NAME + " NOTNULL) AND (" +
                MediaStore.MediaColumns.DISPLAY_NAME + " != '' ) AND ((" +
                MediaStore.Audio.Media.IS_RINGTONE + ") OR (" +
                MediaStore.Audio.Media.IS_ALARM + ")))";
        String whereArgs[] = null;
        String orderBy = MediaStore.MediaColumns.DISPLAY_NAME;

        // The earlier cursor is closed before it is replaced, so at most one list is open at a
        // time.
        if(listcursor != null)
            listcursor.close();
        listcursor = context.getContentResolver().query(uri, columns, where, whereArgs, orderBy);

        // A null cursor gives an empty list, and the item getters then return null.
        if(listcursor == null)
            return(0);
        else
            return(listcursor.getCount());
    }

    public String getListItemName(int item) {
        if(listcursor == null)
            return(null);
        // Each getter looks up its column, moves to the requested row and reads it; item must be
        // below the count newList returned.
        int pos = listcursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE);
        listcursor.moveToPosition(item);
        return(listcursor.getString(pos));
    }

    public String getListItemBookmark(int item) {
        if(listcursor == null)
            return(null);
        // This path is what play() later passes to setDataSource.
        int pos = listcursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
        listcursor.moveToPosition(item);
        return(listcursor.getString(pos));
    }

    // starts at beginning
    public int getListItemSeekMS(int item) { return(0); }

    // ==========  INTERNAL stuff ==========================================================

    private void stopInternal() {
        // With no player this does nothing; otherwise it stops, releases and clears the player, so
        // setVolume becomes a no-op until the next play.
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

        return(false);  // returning false will cause the onCompletion() callback
    }

    // MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mp) {
        // There is no seek here, unlike the resource player; ringtones always start from the
        // beginning.
        mediaPlayer.start();  // this causes onCompletion or onError callback to occur when done
        if(callback != null)
            callback.started();
    }

    // MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mb) {
        // A looping player does not complete, so this fires for stop-at-end playback or after
        // onError returns false.
        if(callback != null)
            callback.completed();
    }
}
