package com.ixronix.handlers;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Pool;

/**
 * This class is similar to libGDX {@link com.badlogic.gdx.graphics.g2d.Animation} except that one frame is always shown for a certain delay. This simplifies the animation system.
 *
 */
public class Animation implements Pool.Poolable {

    private float delay;
    private int startFrame = 0, currentFrame;
    private FinishedCallback finishedCallback;
    private AnimationMode animationMode = AnimationMode.forward;
    private TextureRegion[] frames;
    private float time;
    private int timesPlayed;

    /**
     * Default constructor. Need to call {@link #setFrames(TextureRegion[], float)} to use the animation.
     */
    public Animation() {

    }

    /**
     * Constructor setting the animation frames and delay.
     *
     * @param frames individual frames to show, one at a time
     * @param delay  delay between frames in seconds
     */
    public Animation(TextureRegion[] frames, float delay) {
        setFrames(frames, delay);
    }

    /**
     * Set/change the animation frames and delay
     *
     * @param frames individual frames to show, one at a time
     * @param delay  delay between frames in seconds
     */
    public void setFrames(TextureRegion[] frames, float delay) {
        // Reset animation state to the beginning.
        startFrame = 0;
        // Clearing the callback stops a previously set listener from firing for the new frames.
        animationMode = AnimationMode.forward;
        finishedCallback = null;
        setFramesInternal(frames, delay);
    }

    /**
     * Set/change the animation frames and delay
     *
     * @param frames   individual frames to show, one at a time
     * @param delay    delay between frames in seconds
     * @param pingpong if true, the animation will move back and forth
     */
    public void setFrames(TextureRegion[] frames, float delay, boolean pingpong) {
        // Reset animation state to the beginning.
        startFrame = 0;
        if (pingpong) animationMode = AnimationMode.pingpong;
        else animationMode = AnimationMode.forward;
        finishedCallback = null;
        setFramesInternal(frames, delay);
    }

    /**
     * Set/change the animation state. This method allows more control of all the underlying settings.
     *
     * @param frames           individual frames to show, one at a time
     * @param startFrame       the initial frame to display
     * @param delay            delay between frames in seconds
     * @param animationMode    the animation mode which defines the loop type
     * @param finishedCallback optional callback invoked each time the animation completes a loop.
     */
    public void setFrames(TextureRegion[] frames, int startFrame, float delay, AnimationMode animationMode, FinishedCallback finishedCallback) {
        // Reset animation state to the beginning.
        this.startFrame = startFrame;
        this.animationMode = animationMode;
        this.finishedCallback = finishedCallback;
        setFramesInternal(frames, delay);
    }

    private void setFramesInternal(TextureRegion[] frames, float delay) {
        // Reset animation state to the beginning.
        time = 0;
        // startFrame is not checked against the frame count, and getFrame needs it within
        // 0..length-1.
        setCurrentFrame(startFrame);
        timesPlayed = 0;
        this.frames = frames;
        this.delay = delay;

    }

    /**
     * Advances by whole frame delays and carries the remainder. Example: delay 0.1, time 0.05 and
     * delta 0.27 give time 0.32, then three steps, with 0.02 left over.
     */
    public void update(float delta) {
        // A zero or negative delay freezes the current frame. Without this return the loop below
        // would never end, because subtracting a zero delay never brings time under it.
        if (delay <= 0) return;
        time += delta;

        while (time >= delay) step();
    }

    private void step() {
        time -= delay;
        // Reverse mode always steps backwards. Pingpong steps forward on even loop counts and
        // backwards on odd ones, so each completed pass flips its direction.
        if (animationMode != AnimationMode.forward && (animationMode != AnimationMode.pingpong || timesPlayed % 2 != 0)) {
            // If playing in reverse...
            setCurrentFrame(getCurrentFrame() - 1);
            if (getCurrentFrame() == -1) {
                // We passed frame zero, loop animation.
                if (animationMode == AnimationMode.pingpong)
                    setCurrentFrame(frames.length > 1 ? 1 : 0);
                else
                    setCurrentFrame(frames.length - 1);
                // Every wrap counts as one play, and in pingpong the new count's parity sets the
                // next direction. The callback receives the updated count, so its first call gets
                // 1.
                timesPlayed++;
                if (finishedCallback != null) finishedCallback.finished(timesPlayed);
            }
        } else {
            // If playing in normal order (not reverse)...
            setCurrentFrame(getCurrentFrame() + 1);
            // In pingpong the turnaround skips the end frame so it is not shown twice: four frames
            // play 0,1,2,3,2,1,0,1... A single frame stays at 0.
            if (getCurrentFrame() == frames.length) {
                // We passed the last frame, loop animation.
                if (animationMode == AnimationMode.pingpong)
                    setCurrentFrame(frames.length > 1 ? frames.length - 2 : 0);
                else
                    setCurrentFrame(0);
                timesPlayed++;
                if (finishedCallback != null) finishedCallback.finished(timesPlayed);
            }
        }
    }

    public TextureRegion getFrame() {
        // Requires frames to be set, which isAnyFrames reports.
        return frames[getCurrentFrame()];
    }

    public TextureRegion[] getFrames() {
        return frames;
    }

    public int getNumFrames() {
        return frames.length;
    }

    public boolean isAnyFrames() {
        return frames != null;
    }

    /**
     * Number of times this animation has been played. If something else only wants to play the animation if it has been played once, they could ignore the update status until this value is 1.
     *
     * @return the number of times that the animation has completed a loop.
     */
    public int getTimesPlayed() {
        return timesPlayed;
    }

    public float getDelay() {
        return delay;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    /**
     * Called when the object is returned to a libGDX Pool. Only the frames reference is dropped
     * here; delay, mode and startFrame stay as they were.
     */
    @Override
    public void reset() {
        // Free resources
        this.frames = null;
        resetButKeepFrames();

    }

    /**
     * The frame returns to 0, not to startFrame, and the callback is cleared.
     */
    public void resetButKeepFrames() {
        time = 0;
        setCurrentFrame(0);
        timesPlayed = 0;
        this.finishedCallback = null;
    }

    public enum AnimationMode {
        forward,
        reverse,
        pingpong,
    }

    public interface FinishedCallback {
        public void finished(int playCount);
    }
}
