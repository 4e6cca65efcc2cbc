/*
 * Draws a clock face with an hour hand and a minute hand, and maps touches back onto it.
 * Everything is sized from the shorter side of the padded area measured in onMeasure. A caller
 * passes a ViewCircleStyle to setCircle, and the view keeps its own copy and animates toward it
 * with two ValueAnimators. Their GenericEvaluator writes progress into FractionAnimated holders
 * and invalidates, so onDraw reads pressedFrac and indicatorFrac on every frame. Hand angles are
 * degrees clockwise from twelve o'clock, the same frame getMouseDegrees returns, and
 * handInterpolate blends old angles to new ones across the 0/360 seam.
 */
package com.ixronix.playtime.alarmclocklib;

import android.animation.Animator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.ixronix.playtime.R;

public class ViewCircle extends ViewCircleBase {
    /**
     * Diameter of the minute disc as a percent of the shorter padded side. HOUR_SIZE_PERCENT
     * applies to that diameter, not to the side, so the hour disc is 40% of the side.
     */
    public static final float MINUTE_SIZE_PERCENT = 80;
    public static final float HOUR_SIZE_PERCENT = 50;

    Context context;
    ViewCircleStyle style;

    Drawable dMinute;
    Drawable dHour;
    Drawable dCenter;
    Drawable dIndicator;
    Drawable dIndicatorBack;
    Drawable dIndicatorArmLight;
    Drawable dIndicatorArmDark;

    int parentWidth;
    int parentHeight;

    /**
     * The indicator that was pressed before the last animated press change; onDraw shrinks it
     * while the newly pressed one grows.
     */
    ViewCircleStyle.IndicatorT oldIndicatorPressed = ViewCircleStyle.IndicatorT.none;
    /**
     * Both arrays are indexed by IndicatorT ordinal: the first holds the angles at the start of
     * the current hand animation, the second the angles last drawn. onDraw never fills the slot
     * for none.
     */
    float[] oldIndicatorDegrees = new float[ViewCircleStyle.IndicatorT.values().length];
    float[] aniIndicatorDegrees = new float[ViewCircleStyle.IndicatorT.values().length];
    Animator aniPressed, aniIndicator;
    /**
     * Progress holders written by GenericEvaluator; a value of 1 means the animation has finished
     * or never started.
     */
    FractionAnimated pressedFrac = new FractionAnimated();
    FractionAnimated indicatorFrac = new FractionAnimated();
    FractionAnimated isEditableFrac = new FractionAnimated();

    public ViewCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        pressedFrac.fraction = 1;
        isEditableFrac.fraction = 1;

        style = new ViewCircleStyle();

        dMinute = ContextCompat.getDrawable(context, R.drawable.clock_minute_back);
        dHour = ContextCompat.getDrawable(context, R.drawable.clock_hour_back);
        dCenter = ContextCompat.getDrawable(context, R.drawable.clock_middle);
        dIndicator = ContextCompat.getDrawable(context, R.drawable.clock_indicator);
        dIndicatorBack = ContextCompat.getDrawable(context, R.drawable.clock_indicator_back);
        dIndicatorArmLight = ContextCompat.getDrawable(context, R.drawable.clock_hand);
        dIndicatorArmDark = ContextCompat.getDrawable(context, R.drawable.clock_hand_dark);
    }

    @Override
    public ViewCircleStyle.MouseLocationT getMouseLocation(float x, float y) {
        // Uses the same geometry as onDraw (padded area, shorter side, then disc diameters), so
        // the hit zones follow the drawn discs.
        int w = parentWidth - getPaddingLeft() - getPaddingRight();
        int h = parentHeight - getPaddingTop() - getPaddingBottom();

        int size = ((w > h) ? h : w);

        float minuteSize = (MINUTE_SIZE_PERCENT * size) / 100f;
        float hourSize = (HOUR_SIZE_PERCENT * minuteSize) / 100f;

        float midX = (w / 2) + getPaddingLeft();
        float midY = (h / 2) + getPaddingTop();

        float dist = (float) Math.sqrt(Math.pow(x - midX, 2) + Math.pow(y - midY, 2));
        // Doubling the radius lets it be compared with diameters. With a 500x500 view and no
        // padding, minuteSize is 400 and hourSize is 200: a touch 40 px from the center gives 80,
        // under 100, so none; 100 px gives 200, hour; 200 px gives 400, under 480, minute; 250 px
        // gives 500, none.
        dist *= 2;

        if (dist < (hourSize * 0.5f))
            return ViewCircleStyle.MouseLocationT.none;
        else if (dist < (hourSize * 1.2f))
            return ViewCircleStyle.MouseLocationT.hour;
        else if (dist < (minuteSize * 1.2f))
            return ViewCircleStyle.MouseLocationT.minute;
        else
            return ViewCircleStyle.MouseLocationT.none;
    }

    @Override
    public float getMouseDegrees(float x, float y) {
        int w = parentWidth - getPaddingLeft() - getPaddingRight();
        int h = parentHeight - getPaddingTop() - getPaddingBottom();

        float midX = (w / 2) + getPaddingLeft();
        float midY = (h / 2) + getPaddingTop();

        // Screen y grows downward, so atan2 yields degrees clockwise from three o'clock in (-180,
        // 180]; adding 360 to negative values moves the range to [0, 360).
        float deg = (float) Math.toDegrees((float) Math.atan2(y - midY, x - midX));
        if (deg < 0) deg += 360.0f;

        // Rotating by 90 puts zero at twelve o'clock. A touch straight above the center gives -90,
        // then 270, then 0; one to the right gives 0, then 90; one below gives 90, then 180.
        if (deg >= 270.0f) deg -= 270.0f;
        else deg += 90.0f;

        return deg;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = parentWidth - getPaddingLeft() - getPaddingRight();
        int h = parentHeight - getPaddingTop() - getPaddingBottom();

        int size = ((w > h) ? h : w);

        float minuteSize = (MINUTE_SIZE_PERCENT * size) / 100f;
        float hourSize = (HOUR_SIZE_PERCENT * minuteSize) / 100f;
        // Indicator sizes come from a twentieth of the minute diameter. With minuteSize 400 the
        // unit is 20, the halo is about 73 px, the dot is 50 px and each arm segment is about 18
        // px.
        float baseUnitSize = minuteSize / 20f;
        float indicatorSize = (22 * baseUnitSize) / 6f;
        float indicatorDotSize = (15 * baseUnitSize) / 6f;

        float indicatorArmSize = indicatorSize / 4f;

        // Only hour and minute are blended, and the last enum value, none, is skipped. While
        // indicatorFrac is below 1, each hand sits between its starting angle and its target, and
        // the result is stored so a restarted animation can begin from it.
        for (int i = 0; i < ViewCircleStyle.IndicatorT.values().length - 1; i++) {
            if (indicatorFrac.fraction == 1)
                aniIndicatorDegrees[i] = style.indicatorDegrees[i];
            else
                aniIndicatorDegrees[i] = handInterpolate(oldIndicatorDegrees[i], indicatorFrac.fraction,
                        style.indicatorDegrees[i], -1.0f, false);
        }

        // Draws the minute hand first and then the hour hand, so the hour disc and hand are
        // painted over the minute hand.
        for (int i = ViewCircleStyle.IndicatorT.values().length - 2; i >= 0; i--) {
            float newIndicatorSize = indicatorSize;

            // Hand tips sit just inside their discs, at 85% of the hour radius and 90% of the
            // minute radius.
            float radius = ((i == ViewCircleStyle.IndicatorT.hour.ordinal()) ? hourSize * 0.85f : minuteSize * 0.90f) / 2.0f;
            float midX = (w / 2);
            float midY = (h / 2);
            // Subtracting 90 turns the twelve-o'clock angle back into the trigonometric frame,
            // where 0 is three o'clock. midX and midY here leave out padding, which is added
            // afterwards.
            float x = (float) Math.cos(Math.toRadians(aniIndicatorDegrees[i] - 90.0f)) * radius + midX + getPaddingLeft();
            float y = (float) Math.sin(Math.toRadians(aniIndicatorDegrees[i] - 90.0f)) * radius + midY + getPaddingTop();

            // The pressed halo is 1.75 times normal size. When the pressed hand changes, the new
            // one grows and the old one shrinks as pressedFrac moves toward 1. The none ordinal
            // never equals i, so a release only shrinks.
            if (i == style.indicatorPressed.ordinal() && i == oldIndicatorPressed.ordinal()) {
                newIndicatorSize = indicatorSize * (1 + 0.75f);
            } else if (i == style.indicatorPressed.ordinal() && i != oldIndicatorPressed.ordinal()) {
                newIndicatorSize = indicatorSize * (1 + (0.75f * pressedFrac.fraction));
            } else if (i != style.indicatorPressed.ordinal() && i == oldIndicatorPressed.ordinal()) {
                newIndicatorSize = indicatorSize * (1 + (0.75f * (1.0f - pressedFrac.fraction)));
            } else {
                newIndicatorSize = indicatorSize;
            }

            int alpha = 0xff;
            dIndicator.setAlpha(alpha);
            // The halo behind the dot is drawn at half opacity.
            dIndicatorBack.setAlpha(alpha / 2);

            // Each hand is preceded by its own disc, so the hour disc, drawn later, covers the
            // inner part of the minute hand.
            if (i == 0) {
                dHour.setBounds((int) (midX + getPaddingLeft() - (hourSize / 2)), (int) (midY + getPaddingTop() - (hourSize / 2)),
                        (int) (midX + getPaddingLeft() + (hourSize / 2)), (int) (midY + getPaddingTop() + (hourSize / 2)));
                dHour.draw(canvas);
            } else {
                dMinute.setBounds((int) (midX + getPaddingLeft() - (minuteSize / 2)), (int) (midY + getPaddingTop() - (minuteSize / 2)),
                        (int) (midX + getPaddingLeft() + (minuteSize / 2)), (int) (midY + getPaddingTop() + (minuteSize / 2)));
                dMinute.draw(canvas);
            }

            Drawable mArm = (i == 0) ? dIndicatorArmDark : dIndicatorArmLight;
            // The hour arm is made of 8 dark segments and the minute arm of 12 light ones.
            int mArmAmt = (i == 0) ? 8 : 12;

            // Segments are placed at j/mArmAmt of the radius, from the center out to one step
            // short of the tip, where the halo and dot go.
            for (int j = 0; j < mArmAmt; j++) {
                float armX = (float) Math.cos(Math.toRadians(aniIndicatorDegrees[i] - 90)) * ((j / (float) mArmAmt) * radius) + midX + getPaddingLeft();
                float armY = ((j / (float) mArmAmt) * radius) * (float) Math.sin(Math.toRadians(aniIndicatorDegrees[i] - 90)) + midY + getPaddingTop();
                mArm.setBounds((int) (armX - (indicatorArmSize / 2)), (int) (armY - (indicatorArmSize / 2)), (int) (armX + (indicatorArmSize / 2)), (int) (armY + (indicatorArmSize / 2)));
                mArm.draw(canvas);
            }

            // The halo uses the pressed size, while the dot on top keeps its fixed size.
            dIndicatorBack.setBounds((int) (x - newIndicatorSize / 2), (int) (y - newIndicatorSize / 2), (int) (x + newIndicatorSize / 2), (int) (y + newIndicatorSize / 2));
            dIndicatorBack.draw(canvas);
            dIndicator.setBounds((int) (x - indicatorDotSize / 2), (int) (y - indicatorDotSize / 2), (int) (x + indicatorDotSize / 2), (int) (y + indicatorDotSize / 2));
            dIndicator.draw(canvas);
        }

        // The center cap is 9/34 of the hour diameter and is drawn last, over both hands.
        dCenter.setBounds((int) (getPaddingLeft() + w / 2 - (hourSize * 9f / 34f) / 2), (int) (getPaddingTop() + h / 2 - (hourSize * 9f / 34f) / 2),
                (int) (w / 2 + getPaddingLeft() + (hourSize * 9f / 34f) / 2), (int) (h / 2 + getPaddingTop() + (hourSize * 9f / 34f) / 2));
        dCenter.draw(canvas);
    }

    @Override
    public void setCircle(ViewCircleStyle newStyle, boolean animatePressed, boolean animateIndicators) {
        if (animatePressed) {
            if (newStyle.indicatorPressed != style.indicatorPressed) {
                oldIndicatorPressed = style.indicatorPressed;

                if (aniPressed != null)
                    aniPressed.cancel();

                // Starting from 1 minus the current progress keeps sizes continuous when a press
                // switches back mid-animation. At 0.3 the new hand is at 1.225x and the old one at
                // 1.525x; after the roles swap, starting at 0.7 gives the same two sizes. From
                // rest the progress is 1, so the animation starts at 0.
                aniPressed = ValueAnimator.ofObject(new GenericEvaluator(pressedFrac), 1.0f - pressedFrac.fraction, 1);
                aniPressed.setDuration(200);
                aniPressed.setInterpolator(new LinearInterpolator() );
                aniPressed.start();
            }

            // With no press change, no animator runs to trigger a redraw, so one is requested
            // here.
            if (newStyle.indicatorPressed == style.indicatorPressed)
                invalidate();
        } else {
            invalidate();
        }

        if (animateIndicators) {
            // The animation starts from the angles last drawn, so a restart while one runs does
            // not jump.
            for (int i = 0; i < oldIndicatorDegrees.length; i++)
                oldIndicatorDegrees[i] = aniIndicatorDegrees[i];

            if (aniIndicator != null)
                aniIndicator.cancel();

            // Each frame moves indicatorFrac from 0 up to 1, which onDraw uses to blend from
            // oldIndicatorDegrees toward the new targets.
            aniIndicator = ValueAnimator.ofObject(new GenericEvaluator(indicatorFrac), 0, 1);
            aniIndicator.setDuration(200);
            aniIndicator.setInterpolator(new LinearInterpolator() );
            aniIndicator.start();
        }

        // Copied last because the comparisons above read the previous pressed state; onDraw, which
        // runs later, then reads the new targets.
        style.copyFrom(newStyle);
    }

    /**
     * Serves as a per-frame hook: FloatEvaluator computes start + fraction * (end - start), and
     * that value is stored in the holder before the view is invalidated.
     */
    public class GenericEvaluator extends FloatEvaluator {
        FractionAnimated frac;
        public GenericEvaluator(FractionAnimated frac) {
            this.frac = frac;
        }
        @Override public Float evaluate(float fraction, Number startValue,
                                        Number endValue) {
            float frac = super.evaluate(fraction, startValue, endValue);
            this.frac.fraction = frac;
            invalidate();
            return frac;
        }
    }

    public class FractionAnimated {
        public float fraction = 1.0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Takes the spec sizes as given in every measure mode; the geometry methods read these
        // fields, which stay 0 until the first measure.
        parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        // set view sizes of this view
        this.setMeasuredDimension(parentWidth, parentHeight);
    }

    //Interpolate from point a to point b so that it does not pass the given pivot point
    //Used for rotation where we never want to rotate around the pivot point that represents 12 or 0
    float handInterpolate(float startf, float fraction, float endf, float pivotf, boolean clip0) {
        if (startf == endf) return startf;

        boolean goUpwards;

        //No pivot
        if (pivotf < 0) {
            // Without a pivot, the shorter way round is chosen. From 10 to 350, 180 - 10 = 170
            // exceeds 360 - 350 = 10, so it goes down through 0. From 350 to 10, 10 is not above
            // 170, so it goes up.
            if (startf < 180) //Under 180: go downwards if end is lower or more than 180 degrees above start
                goUpwards = !(startf > endf || (180 - startf) > (360 - endf));
            else //From 180: go downwards only if end is less than 180 degrees below start
                goUpwards = !(startf > endf && endf > (startf - 180));
        }
        //Rotation where we do not want the pivot point to be seen so either
        //go from before to after the pivot or if start or end is same as pivot
        //then approch from clip0 condition
        else {
            // With a pivot, a start or end that lies on it sets the direction from clip0;
            // otherwise offsets from the pivot decide. onDraw passes -1, so this branch does not
            // run in this class.
            if (startf == pivotf)
                goUpwards = clip0;
            else if (endf == pivotf)
                goUpwards = !clip0;
            else {
                float sf = startf - pivotf;
                float ef = endf - pivotf;

                if (sf < 0) sf = 360 - sf;
                if (ef < 0) ef = 360 - ef;

                if (startf < pivotf && endf < pivotf)
                    goUpwards = !(ef > sf);
                else
                    goUpwards = !(ef < sf);
            }
        }

        //Upwards
        if (goUpwards) {
            //Normal from smaller to bigger degrees
            if (endf > startf) return endf + (startf - endf) * (1 - fraction);
            //Passing through 0 degrees
            if (endf < startf) {
                // Going up through 0 splits the path at the seam, and frac is the share of the
                // path before 0. From 350 to 10, len is 10 and frac is 0.5; at 0.25 the result is
                // 355, and at 0.75 it is 5.
                float len = 360 - startf;
                float frac = len / (len + endf);
                // frac equals 1 only when endf is 0; fraction then reaches frac only at the end,
                // and endf is returned directly instead of dividing by 1 - frac.
                if (fraction < frac)
                    return (startf - 360) * (1 - (fraction / frac)) + 360;
                else
                    return (frac == 1) ? endf : endf - (1 - ((fraction - frac) / (1 - frac))) * endf;
            } else //End is same as start, unreasonable, but just return
                return startf;
        }
        //Downwards
        else {
            //Normal from bigger to smaller degrees
            if (endf < startf) return endf + (startf - endf) * (1 - fraction);
            //Passing through 0 degrees
            if (endf > startf) {
                // Going down through 0 mirrors the upward case, with frac as startf's share of the
                // path. From 10 to 350, len is 10 and frac is 0.5; at 0.25 the result is 5 and at
                // 0.75 it is 355. frac is 1 only when endf is 360.
                float len = 360 - endf;
                float frac = startf / (startf + len);
                if (fraction < frac)
                    return startf * (1 - (fraction / frac));
                else
                    return (frac == 1) ? endf : endf + len * (1 - ((fraction - frac) / (1 - frac)));
            } else //End is same as start, unreasonable, but just return
                return startf;
        }
    }
}
