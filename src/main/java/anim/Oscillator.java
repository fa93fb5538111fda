/*
 * Holds up to ten keyframes and turns them into a fitted curve plus a periodic waveform. Each
 * addKeyframe call appends one keyframe: an integer time location, an offset, a cycle count and a
 * third value. buildInterpolator must run after the keyframes are added. It sorts them by time,
 * keeps one keyframe per time, scales times by 0.01 and stores the CurveFit result in the
 * protected `interpolator` field. waveform maps a phase to a value using the single largest shape
 * code passed to any keyframe.
 */
package anim;

import androidx.constraintlayout.core.motion.utils.CurveFit;

import java.text.DecimalFormat;

public abstract class Oscillator {
    protected CurveFit interpolator;
    protected int count;
    protected String name;
    protected long duration;
    /**
     * Starts at 0, which falls to the sine default; addKeyframe only ever raises it, so one shape
     * covers every keyframe.
     */
    protected int waveShape = 0;
    /**
     * Fixed capacity of ten rows, shared index with `keyframes`; `count` is the next free slot.
     */
    protected int[] times = new int[10];
    protected float[][] keyframes = new float[10][3];
    protected float[] sample  = new float[3];
    protected boolean ended     = false;
    protected float   lastValue = Float.NaN;

    /**
     * `percent` is a phase measured in cycles; the default case is a sine with period 1, and case
     * 5 is the matching cosine.
     */
    protected float waveform(float percent) {
        float value;
        switch(waveShape) {
            case 1:
                return Math.signum(percent * 6.2831855f);
            case 2:
                value = Math.abs(percent);
                break;
            case 3:
                // Sawtooth from -1 to 1: percent 0.25 gives (1.5 % 2) - 1 = 0.5, and percent 0.5
                // wraps to -1.
                return (percent * 2 + 1) % 2 - 1;
            case 4:
                // Percent 0.25 gives 1.5 here, and the inversion below returns -0.5.
                value = (percent * 2 + 1) % 2;
                break;
            case 5:
                return (float) Math.cos(percent * 6.2831855f);
            case 6:
                // Percent 0 gives 1 - 2 = -1, squared to 1, returned as 0; percent 0.25 gives 0,
                // returned as 1.
                value = 1 - Math.abs(4 * percent % 4 - 2);
                value = value * value;
                break;
            default:
                return (float) Math.sin(percent * 6.2831855f);
        }
        // Only the cases that break, not those that return, reach this inversion.
        return 1 - value;
    }

    /**
     * Writes into the next slot without sorting; the order is fixed later by buildInterpolator.
     */
    public void addKeyframe(int loc, float offset, float cycles, int shape, float vSwirl) {
        times[count] = loc;
        keyframes[count][0] = offset;
        keyframes[count][1] = cycles;
        keyframes[count][2] = vSwirl;
        waveShape = Math.max(waveShape, shape);

        count++;
    }

    protected void setDuration(long duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void buildInterpolator(int splineType) {
        int len = count;
        // With no keyframes, `interpolator` keeps whatever value it already had.
        if (len == 0) {
            return;
        }

        // These are aliases, so the sort reorders the fields themselves, and toString afterwards
        // lists keyframes in time order.
        int[] time_points_int = times;
        float[][] values = keyframes;

        // stack sort
        int[] stack = new int[10 + time_points_int.length];
        int pointer = 0;
        stack[pointer++] = len - 1;
        stack[pointer++] = 0;

        while (pointer > 0) {
            int left = stack[--pointer];
            int right = stack[--pointer];

            if (left < right) {
                // Partitions around the last element as pivot; each keyframe row is swapped with
                // its time so the pairs stay together.
                int loc = time_points_int[right];
                int i = left;
                int j = left;

                while (i < right) {
                    int t = time_points_int[i];
                    if (t <= loc) {
                        int ttime = time_points_int[j];
                        time_points_int[j] = time_points_int[i];
                        time_points_int[i] = ttime;
                        float[] tvalues = values[j];
                        values[j] = values[i];
                        values[i] = tvalues;
                        j++;
                    }
                    i++;
                }
                {
                    int ttime = time_points_int[j];
                    time_points_int[j] = time_points_int[right];
                    time_points_int[right] = ttime;
                    float[] tvalues = values[j];
                    values[j] = values[right];
                    values[right] = tvalues;
                }
                // Both sub-ranges are pushed, and empty or one-element ranges are discarded by the
                // left < right test when popped.
                stack[pointer++] = j - 1;
                stack[pointer++] = left;
                stack[pointer++] = right;
                stack[pointer++] = j + 1;
            }
        }

        // The array is sorted, so equal times are adjacent; times 0, 50, 50, 100 give 3.
        int distinct = 1;
        for (int i = 1; i < len; i++) {
            if (time_points_int[i - 1] != time_points_int[i]) {
                distinct++;
            }
        }
        int count_distinct = distinct;

        double[] time_points = new double[count_distinct];
        double[][] y = new double[count_distinct][3];

        distinct = 0; // index advances only at distinct time points
        // Keeps the first row of each run of equal times; the sort is not stable, so which
        // duplicate survives is not fixed by call order.
        for (int i = 0; i < this.count; i++) {
            if (i > 0 && time_points_int[i] == time_points_int[i - 1]) {
                continue;
            }
            // Location 50 becomes 0.5.
            time_points[distinct] = time_points_int[i] * 0.01;
            y[distinct][0] = values[i][0];
            y[distinct][1] = values[i][1];
            y[distinct][2] = values[i][2];
            distinct++;
        }

        interpolator = CurveFit.get(splineType, time_points, y);
    }

    @Override
    public String toString() {
        // String concatenation turns a null name into "null", and with no keyframes the name is
        // returned as is.
        String str = name;
        DecimalFormat df2 = new DecimalFormat("##.##");
        int i = 0;
        for (i = 0; i < count; i++) {
            str += "[" + times[i] + " , " + df2.format(keyframes[i][0]) + " , " + df2.format(keyframes[i][1]) + " , " + df2.format(keyframes[i][2]) + "] ";
        }
        return str;
    }

}
