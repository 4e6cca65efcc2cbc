/*
 * Static profiling timers in ten numbered slots: start(i) stamps the time, and end(i) adds the
 * elapsed time to a running total and count and returns it in units of a 1/60 s frame. getTime(i)
 * gives the average per call, and a per-slot limit can restart the totals after that many samples.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.utils.TimeUtils;

public class Profile {
    public final static int MAX = 10;

    private static long[] startTime = new long[MAX];
    private static long[] totalTime = new long[MAX];
    private static boolean[] isUsed = new boolean[MAX];
    private static long[] totalProfiles = new long[MAX];
    private static long[] resetAfter = new long[MAX];

    public static void reset() {
        for(int i=0; i<MAX; i++) {
                isUsed[i] = false;
                totalTime[i] = 0;
                totalProfiles[i] = 0;
                startTime[i] = 0;
        }
    }

    public static float getTime(int i) {
        // Nanoseconds to seconds, times 60, so an average of 8,333,333 ns gives 0.5 of a frame.
        return totalTime[i]/(float)totalProfiles[i] / 1000f / 1000f / 1000f * 60f;
    }

    public static void setResetAfterProfiles(int i, long x) {
        resetAfter[i] = x;
    }
    public static void start(int i) {
        isUsed[i] = true;
        startTime[i] = TimeUtils.nanoTime();
    }

    public static float end(int i) {
        float finalTime = 0;
        // A slot with no start, or one already ended, has startTime 0 and returns 0 without
        // counting.
        if(startTime[i] > 0) {
            // When the count reaches a nonzero limit the totals restart, so the average covers at
            // most that many recent samples.
            if((totalProfiles[i] == resetAfter[i]) && resetAfter[i] != 0) {
                totalTime[i] = 0;
                totalProfiles[i] = 0;
            }
            totalTime[i] += TimeUtils.nanoTime() - startTime[i];
            totalProfiles[i]++;
            finalTime = (TimeUtils.nanoTime() - startTime[i]) / 1000f / 1000f / 1000f * 60f;
            startTime[i] = 0;
        }
        return finalTime;
    }
}
