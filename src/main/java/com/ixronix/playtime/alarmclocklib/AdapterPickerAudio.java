/*
 * Backs the audio picker's list with one row per entry of the list that Audio builds at
 * construction. Tapping a row toggles playback of that entry and makes it the activity's current
 * position. numPlaying holds the row being played. A second tap on that row, or a playback error,
 * completion or cancel callback, resets it to -1 and redraws the list.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixronix.playtime.R;
import com.ixronix.playtime.android.ActivityAudioPicker;

public class AdapterPickerAudio extends ArrayAdapter<Integer> {
	Audio audio;
	ActivityAudioPicker activityAudioPicker;
	int listCount;
	/**
	 * -1 means no row is playing.
	 */
	int numPlaying=-1;

	public AdapterPickerAudio(ActivityAudioPicker activityAudioPicker, Audio audio) {
		super(activityAudioPicker, R.layout.audio_picker_playable);
		this.activityAudioPicker=activityAudioPicker;
		this.audio=audio;
		// newList(null) fills the list and returns its size; getCount reports only this count,
		// which is never refreshed afterwards.
		listCount=this.audio.newList(null);
	}

	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) activityAudioPicker.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh holder is tagged on every bind, even for recycled rows, so the click listener
		// reads the position the row shows now.
		ViewHolder viewHolder=new ViewHolder();	
		boolean viewCreated = convertView == null;
		viewHolder.position=position;
		View rowView = convertView;

		if(viewCreated) {
			rowView = inflater.inflate(R.layout.audio_picker_playable, parent, false);
		}
		rowView.setTag(viewHolder);
		TextView text=rowView.findViewById(R.id.audio_picker_playable_text);
		text.setText(audio.getListItemName(position).toUpperCase());
		rowView.setOnClickListener(playAndListenListener);
		// The background is set on every bind because a recycled row would otherwise keep the
		// highlight of its previous position.
		if(activityAudioPicker.getCurrPosition()==position){
			rowView.setBackgroundResource(R.color.coloredBack);
		}
		else{
			rowView.setBackgroundResource(android.R.color.transparent);
		}
		
		return rowView;
	}

	@Override
    public int getCount() {
		return(listCount);
	}
    
    View.OnClickListener playAndListenListener=new View.OnClickListener(){			  
 	   @Override
 	   public void onClick(View clickedView) {
 		  ViewHolder thisViewHolder=(ViewHolder)clickedView.getTag();
 		  // Tapping the row that is playing stops it; tapping any other row switches playback to
 		  // that row.
 		  int pos=thisViewHolder.position;
 		  // play or stop?
 		  if(numPlaying==pos){
 			  // actively playing, stop
 			  numPlaying=-1;
 			  stopMusic();
 		  }
 		  else{
 			  // not playing, start
 			  numPlaying=pos;
 			  playMusic(pos);
 		  }
 		  // set current selection and reload this list
 		  activityAudioPicker.setCurrPosition(pos);
 		  // The redraw moves the highlight to the newly selected row.
 		  AdapterPickerAudio.this.notifyDataSetChanged();
 	   }
    };
    
    static class ViewHolder{
    	int position;
    }

    private void playMusic(int pos){
    	Audio.AudioCallback audioCallback=new Audio.AudioCallback() {
			@Override
			public void started() {
			}
			@Override
			public void error(String path) {
				numPlaying=-1;
				AdapterPickerAudio.this.notifyDataSetChanged();
				LogFile.dout("audiopicker error: file not found");
			}
			@Override
			public void completed() {
				numPlaying=-1;
				AdapterPickerAudio.this.notifyDataSetChanged();
			}
			@Override
			public void canceled() {
				numPlaying=-1;
				AdapterPickerAudio.this.notifyDataSetChanged();
			}
		};
		
		audio.setAudio(audio.getListItemBookmark(pos));
		// Playback loops and starts from the item's stored seek offset.
		audio.play(audioCallback, Audio.ActionAtEndT.loop, false, audio.getListItemSeekMS(pos)	, 0.25f);
    }
    
    public void stopMusic(){
    	audio.stop();
    }

}
