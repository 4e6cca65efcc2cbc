/*
 * Supplies the bundled audio catalogue as four parallel arrays: raw resource ids, display titles,
 * lookup bookmarks and start offsets in milliseconds. Entries at the same index describe the same
 * track, so all four arrays must keep the same length and order. Players index them by list
 * position or by a matching bookmark. Each getter builds a new array on every call.
 */
package com.ixronix.playtime.alarmclocklib;

import android.content.Context;

import com.ixronix.playtime.R;

public class LifeTimeTemplates implements Theme.Templates {
    public int[] getAudioFiles() {
        // The first entry is also the fallback tone that the ringtone player loops when a chosen
        // sound cannot be played.
        return (new int[] {
                R.raw.m01_035417029chiptunesoundtrack,  // RAW audios must stay lowercase

                R.raw.m02_040760492retrogamemusic1,
                R.raw.m04_036227463electropunkparty,
                R.raw.m07_050650859destruction,
                R.raw.m03_069873429chiptunereggaeblues,
                R.raw.m05_036361594videogamesstory,
                R.raw.m06_010682694happychiptunefullsong,
                R.raw.m08_sawsquarenoise_splash,
                R.raw.m09_tricks,
                R.raw.m10_rolling,
        });
    }
    public String[] getAudioTitles(Context context) {
        return(new String[] {
                "PLAY TIME SOUNDTRACK",
                "FOOD LAND SOUNDTRACK",
                "WINTER LAND SOUNDTRACK",
                "ZOMBIES SOUNDTRACK",
                "RAINBOWS SOUNDTRACK",
                "TOTALLY CHIPTUNE",
                "8 BITS OF HAPPINESS",
                "SPLASH CHIPTUNE",
                "TRICKS CHIPTUNE",
                "ROLLING CHIPTUNE",
        });
    }

    // bookmarks identify the entries of getAudioFiles, in the same order
    public String[] getAudioBookmarks() {
        return(new String[] {
                "035417029chiptunesoundtrack",
                "040760492retrogamemusic1",
                "036227463electropunkparty",
                "050650859destruction",
                "069873429chiptunereggaeblues",
                "036361594videogamesstory",
                "010682694happychiptunefullsong",
                "sawsquarenoise_splash",
                "tricks",
                "rolling",
        });
    }

    // times to start at (in milliseconds) in cool chunks
    public int[] getAudioSeekTime() {
        // A zero offset plays from the start, because the resource player seeks only for values
        // above zero.
        return(new int[] {
                29568,   // play time soundtrack
                11674,  // food land
                10258,  // winter land
                0,
                0,
                8034,  // game story
                7864,   // 8 bits
                0,  // splash
                45693,  // tricks
                0,  // rolling
        });
    }
}
