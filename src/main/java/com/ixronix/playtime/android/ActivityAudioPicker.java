package com.ixronix.playtime.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;

import com.ixronix.playtime.alarmclocklib.AdapterPickerAudio;
import com.ixronix.playtime.alarmclocklib.Audio;
import com.ixronix.playtime.alarmclocklib.Settings;
import com.ixronix.playtime.alarmclocklib.X;

/**
 * Alarm tone picker. It lists the tones of one audio type at a time, starting with the type of
 * the saved tone; the row under the list switches between the built-in tones and the device's
 * ringtones. A tap previews a tone and makes it the alarm tone at once, so there is no save step.
 */
public class ActivityAudioPicker extends Activity {
    ListView list;
    TextViewPixel3x5 typeSwitch;
    Settings.AudioTypeT type;
    Audio audio;
    AdapterPickerAudio adapter;
    int currPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_audio_picker);
        list = findViewById(R.id.audio_picker_list);
        type = Settings.AudioTypeT.values()[X.s.toneS.getPairValIndex(Settings.ToneT.audioType.ordinal())];

        typeSwitch = new TextViewPixel3x5(this);
        typeSwitch.setGravity(Gravity.CENTER);
        typeSwitch.setPadding(0, 40, 0, 40);
        typeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeList();
                type = (type == Settings.AudioTypeT.builtin) ? Settings.AudioTypeT.ringtone : Settings.AudioTypeT.builtin;
                openList();
            }
        });
        // The footer has to be added before the first setAdapter.
        list.addFooterView(typeSwitch);
    }

    @Override
    public void onResume() {
        super.onResume();
        openList();
    }

    @Override
    public void onPause() {
        super.onPause();
        closeList();
    }

    // A new Audio and adapter each time, because the adapter fixes its row count when it is made
    // and a released AudioRingtone has no list left.
    private void openList() {
        audio = Audio.getNewAudio(this, type);
        adapter = new AdapterPickerAudio(this, audio);

        // Start at the saved tone when it is of the type shown.
        currPosition = -1;
        if (X.s.toneS.getPairValIndex(Settings.ToneT.audioType.ordinal()) == type.ordinal()) {
            String file = X.s.toneS.getPairValue(Settings.ToneT.file.ordinal());
            for (int i = 0; i < adapter.getCount(); i++) {
                if (file.equals(audio.getListItemBookmark(i))) currPosition = i;
            }
        }

        typeSwitch.setText(type == Settings.AudioTypeT.builtin ? "RINGTONES" : "BUILT-IN TONES");
        list.setAdapter(adapter);
    }

    // Stops the preview and releases the player and the ringtone list.
    private void closeList() {
        if (adapter != null) {
            adapter.stopMusic();
            list.setAdapter(null);
            audio.releaseResources();
            adapter = null;
            audio = null;
        }
    }

    public int getCurrPosition() {
        return currPosition;
    }

    // Called by the adapter on every tap: the tapped tone becomes the alarm tone. autoTone is
    // turned off, or the alarm would keep playing the level's song instead of the picked tone.
    public void setCurrPosition(int pos) {
        currPosition = pos;
        X.s.toneS.setPair(Settings.ToneT.file.ordinal(), audio.getListItemBookmark(pos));
        X.s.toneS.setPair(Settings.ToneT.audioName.ordinal(), audio.getListItemName(pos));
        X.s.toneS.setPair(Settings.ToneT.audioType.ordinal(), audio.getType().ordinal());
        X.s.genS.setPair(Settings.GenT.autoTone.ordinal(), Settings.OnOffT.off.ordinal());
    }
}
