/*
 * Interpolation curves that turn a progress parameter into a value; each subclass overrides
 * apply(a), and the base class blends between a start and an end. The curves cover a decaying
 * wobble, a bounded sine, constant-acceleration motion, wrap-around and clamping.
 */
package com.ixronix.playtime;

import com.badlogic.gdx.math.MathUtils;

public abstract class Interp {

	public abstract float apply (float a);

	/**
	 * Example: start 10, end 20 and apply(a) returning 0.5 give 15.
	 */
	public float apply (float start, float end, float a) {
		return start + (end - start) * apply(a);
	}

    // sine wobble that decays linearly to zero at a = 1.
    public static class Jiggle extends Interp {
        float numJiggles;
        public Jiggle(float numJiggles) {
            this.numJiggles = numJiggles;
        }
        @Override
        public float apply(float a) {
            if(a>=1) {
                return 0;
            } else {
                // Example: numJiggles 4 at a = 0.125 gives sin(0.5π) * 0.875 = 0.875.
                return (float) Math.sin(numJiggles * Math.PI * a) * (1-a);
            }
        }
    }


    // apply a sine curve over the queried value, with a parameter defining the ending bounds of value in pi.
    public static class Sine extends Interp {
        float maxPi;
        public Sine(float maxPi) {
            this.maxPi = maxPi;
        }
        @Override
        public float apply(float a) {
            if(a>maxPi) {
                return 0;
            } else {
                // Returns sin(aπ) while a is at most maxPi and 0 past it; with maxPi 1, a = 0.5
                // gives 1 and a = 1.2 gives 0.
                return (float)Math.sin(a*Math.PI);
            }
        }
    }

    public static class Acceleration extends Interp {
        float x0, v0, acc;

        public Acceleration(float x0, float v0, float acc) {
            this.x0 = x0;
            this.v0 = v0;
            this.acc = acc;
        }

        public float apply(float time) {
            // Position after time t with start x0, velocity v0 and acceleration acc, in the
            // caller's units.
            return x0 + v0 * time + 0.5f * acc * time * time;
        }
    }

	public static class LinearLooping extends Interp {
		public float apply (float a) {
			// Keeps only the fractional part, so 2.3 gives 0.3 and -0.25 gives 0.75.
			return a - (float)Math.floor(a);
		}
	}

    public static class LinearClamp extends Interp {
        public float apply (float a) {
            return MathUtils.clamp(a, 0, 1);
        }
    }
}
