/*
 * Turns ambient light readings into a backlight level from 0 to 255. While enabled, each sensor
 * event and each handler timeout takes the lock, trims the sample ring buffer to the last ten
 * seconds and re-evaluates. A time-weighted light estimate replaces the target only after its
 * samples have stayed past a threshold (110% or 80% of the target) for a debounce time. The target
 * goes through the lux-to-brightness curve and, on change, reaches BrightnessController as a
 * percentage. setEnabled(true) starts this and setEnabled(false) stops it and clears state.
 */
package brightness;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.bririlin.browser.R;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AutoBrightnessController {
    private float brighteningThreshold;
    private final long brighteningDebounce;
    private final BrightnessCallback callback;
    private final long darkeningDebounce;
    private float darkeningThreshold;
    private long enableTime;
    private boolean enabled;
    private BrightnessHandler handler;
    /**
     * -1 marks that no level has been applied yet; because applied levels run from 0 to 255, the
     * next apply after enabling always counts as a change.
     */
    private int lastBacklight = -1;
    private final int lightSensorRate;
    private final Sensor lightSensor;
    /**
     * Guards the sample buffer, thresholds and target, which sensor callbacks and handler timeouts
     * share.
     */
    private Lock lock = new ReentrantLock();
    private final int maxBacklight;
    private final BrightnessCurve mapper;
    private LightSampleBuffer sampleBuffer;
    private final SensorManager sensorManager;
    /**
     * Uses only the first reading of each event and stamps it with SystemClock.uptimeMillis, the
     * clock sendEmptyMessageAtTime uses, instead of the event's own timestamp. Events that arrive
     * while disabled or without values are dropped.
     */
    private final SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (AutoBrightnessController.this.enabled && event != null) {
                float[] values = event.values;
                if (values != null && values.length > 0) {
                    AutoBrightnessController.onSensorSample(AutoBrightnessController.this, SystemClock.uptimeMillis(), event.values[0]);
                }
            }
        }
    };
    private float targetBrightness;
    private boolean warmedUp;
    private int warmupTime = 0;
    private final boolean waitForWarmup;

    public interface BrightnessCallback {
    }

    /**
     * Cancels the pending timeout first because updateBrightness always schedules a new one.
     * Samples older than ten seconds are discarded before the new one is added, any exception is
     * swallowed, and the lock is released in finally.
     */
    static void onSensorSample(AutoBrightnessController autoBrightnessController, long j, float f) {
        Lock lock = autoBrightnessController.lock;
        try {
            ((ReentrantLock) lock).lock();
            autoBrightnessController.handler.removeMessages(1);
            LightSampleBuffer lightSampleBuffer = autoBrightnessController.sampleBuffer;
            lightSampleBuffer.discardOlderThan(j - 10000);
            lightSampleBuffer.add(j, f);
            autoBrightnessController.updateBrightness(j);
        } catch (Exception unused) {
        } finally {
            ((ReentrantLock) lock).unlock();
        }
    }

    /**
     * Re-evaluates with no new sample, so a debounce can expire while the light stays steady and
     * no events arrive.
     */
    static void onHandlerTimeout(AutoBrightnessController autoBrightnessController) {
        Lock lock = autoBrightnessController.lock;
        try {
            ((ReentrantLock) lock).lock();
            long uptimeMillis = SystemClock.uptimeMillis();
            LightSampleBuffer lightSampleBuffer = autoBrightnessController.sampleBuffer;
            lightSampleBuffer.discardOlderThan(uptimeMillis - 10000);
            autoBrightnessController.updateBrightness(uptimeMillis);
        } catch (Exception unused) {
        } finally {
            ((ReentrantLock) lock).unlock();
        }
    }

    /**
     * Growable ring buffer of light samples in arrival order: head is the oldest slot, tail is the
     * next slot to write, and count is the number held.
     */
    private static final class LightSampleBuffer {
        private int capacity;
        private int count;
        private int head;
        private int tail;
        private long[] timestamps;
        private float[] values;

        public LightSampleBuffer(long j) {
            // Sized to hold 15 seconds of samples at the given period, for example ceil(15000 /
            // 250) = 60 slots.
            int ceil = (int) Math.ceil(15000.0f / ((float) j));
            this.capacity = ceil;
            this.values = new float[ceil];
            this.timestamps = new long[ceil];
        }

        /**
         * Maps a logical index, with 0 as the oldest sample, to an array slot. The index is
         * clamped to [0, count-1] and the offset from head wraps once. Example: capacity 60, head
         * 58 and index 3 give slot 1.
         */
        private int toIndex(int i) {
            int i2 = this.count;
            if (i >= i2) {
                i = i2 - 1;
            } else if (i < 0) {
                i = 0;
            }
            int i3 = i + this.head;
            int i4 = this.capacity;
            if (i3 >= i4) {
                return i3 - i4;
            }
            if (i3 < 0) {
                return 0;
            }
            return i3;
        }

        /**
         * Only resets the indices; the old array contents stay and the grown capacity is kept.
         */
        public void clear() {
            this.head = 0;
            this.tail = 0;
            this.count = 0;
        }

        public float getValue(int i) {
            return this.values[toIndex(i)];
        }

        public long getTimestamp(int i) {
            return this.timestamps[toIndex(i)];
        }

        // Drops samples older than the horizon, keeping at least one and clamping its time to the horizon.
        public void discardOlderThan(long j) {
            if (this.count == 0) {
                return;
            }
            while (this.count > 1) {
                int i2 = this.head + 1;
                int i3 = this.capacity;
                if (i2 >= i3) {
                    i2 -= i3;
                }
                // Stops once the second-oldest sample is newer than the horizon, so the head is
                // the last sample taken at or before the horizon and still describes the light
                // there. Example: samples at 0, 4000 and 12000 with horizon 2000 keep all three.
                if (this.timestamps[i2] > j) {
                    break;
                }
                this.head = i2;
                this.count--;
            }
            long[] jArr = this.timestamps;
            int i4 = this.head;
            // Clamping lets the weighting in estimateBrightness cover only the ten-second window;
            // in the example above, the sample at 0 is restamped 2000.
            if (jArr[i4] < j) {
                jArr[i4] = j;
            }
        }

        public void add(long j, float f) {
            int i;
            int i2 = this.tail;
            int i3 = this.count;
            int i4 = this.capacity;
            // When full, capacity doubles and samples are copied oldest first, so head becomes 0
            // and the new sample goes to the old capacity. Example: capacity 60 with head 10
            // copies slots 10..59 to 0..49 and slots 0..9 to 50..59, then writes slot 60.
            if (i3 == i4) {
                int i5 = i4 * 2;
                float[] newValues = new float[i5];
                long[] newTimestamps = new long[i5];
                int i6 = this.head;
                int i7 = i4 - i6;
                System.arraycopy(this.values, i6, newValues, 0, i7);
                System.arraycopy(this.timestamps, this.head, newTimestamps, 0, i7);
                if (i6 != 0) {
                    System.arraycopy(this.values, 0, newValues, i7, i6);
                    System.arraycopy(this.timestamps, 0, newTimestamps, i7, i6);
                }
                this.values = newValues;
                this.timestamps = newTimestamps;
                this.capacity = i5;
                this.head = 0;
                i = i4;
            } else {
                i = i2;
            }
            this.timestamps[i] = j;
            this.values[i] = f;
            int i8 = i + 1;
            this.tail = i8;
            // tail wraps to slot 0 after the last slot is filled.
            if (i8 == this.capacity) {
                this.tail = 0;
            }
            this.count++;
        }

        public int size() {
            return this.count;
        }

        /**
         * Lists each value with how long it lasted, up to the next sample or, for the newest, up
         * to now.
         */
        @Override
        public String toString() {
            long j;
            StringBuilder sb = new StringBuilder();
            sb.append('[');
            for (int i = 0; i < this.count; i++) {
                int i2 = i + 1;
                if (i2 < this.count) {
                    j = getTimestamp(i2);
                } else {
                    j = SystemClock.uptimeMillis();
                }
                if (i != 0) {
                    sb.append(", ");
                }
                sb.append(getValue(i));
                sb.append(" / ");
                sb.append(j - getTimestamp(i));
                sb.append("ms");
            }
            sb.append(']');
            return sb.toString();
        }
    }

    /**
     * Runs timeout re-evaluations on the given looper, and message 1 is the only one it acts on.
     */
    private final class BrightnessHandler extends Handler {
        public BrightnessHandler(Looper looper) {
            super(looper, null);
        }

        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                AutoBrightnessController.onHandlerTimeout(AutoBrightnessController.this);
            }
        }
    }

    public AutoBrightnessController(Context context, SensorManager sensorManager, Looper looper, BrightnessCallback brightnessCallback, boolean z) {
        this.sensorManager = sensorManager;
        this.callback = brightnessCallback;
        this.maxBacklight = 255;
        // Lux thresholds and backlight values are looked up in the android system resources first,
        // with this app's arrays as defaults.
        int[] systemIntArray = getSystemIntArray(context, "config_autoBrightnessLevels", context.getResources().getIntArray(R.array.config_autoBrightnessLevels));
        int[] systemIntArray2 = getSystemIntArray(context, "config_autoBrightnessLcdBacklightValues", context.getResources().getIntArray(R.array.config_autoBrightnessLightValues));
        // The backlight array needs one more entry than the lux array. If it does not have one,
        // both switch to the app's pair together so they still match.
        if (systemIntArray2.length != systemIntArray.length + 1) {
            systemIntArray = context.getResources().getIntArray(R.array.config_autoBrightnessLevels);
            systemIntArray2 = context.getResources().getIntArray(R.array.config_autoBrightnessLightValues);
        }
        BrightnessCurve curve = null;
        try {
            int length = systemIntArray2.length;
            float[] luxLevels = new float[length];
            float[] brightnessLevels = new float[length];
            // Backlight values are clamped to 0..255 and scaled to 0..1. Entry i covers light from
            // lux[i-1] upward, and entry 0 starts at lux 0. Example: lux {10, 40} with backlight
            // {20, 100, 255} gives points (0, 0.078), (10, 0.392) and (40, 1.0).
            int backlight = systemIntArray2[0];
            if (backlight < 0) {
                backlight = 0;
            } else if (backlight > 255) {
                backlight = 255;
            }
            brightnessLevels[0] = backlight / 255.0f;
            for (int i = 1; i < length; i++) {
                luxLevels[i] = (float) systemIntArray[i - 1];
                int value = systemIntArray2[i];
                if (value < 0) {
                    value = 0;
                } else if (value > 255) {
                    value = 255;
                }
                brightnessLevels[i] = value / 255.0f;
            }
            curve = BrightnessCurve.create(luxLevels, brightnessLevels);
        } catch (IllegalArgumentException unused) {
        }
        // If BrightnessCurve.create throws IllegalArgumentException, mapper stays null.
        this.mapper = curve;
        // The sensor period in milliseconds and the two debounce times come from system integers,
        // with 250, 4000 and 8000 as defaults.
        this.lightSensorRate = getSystemInt(context, "config_autoBrightnessLightSensorRate", 250);
        this.brighteningDebounce = (long) getSystemInt(context, "config_autoBrightnessBrighteningLightDebounce", 4000);
        this.darkeningDebounce = (long) getSystemInt(context, "config_autoBrightnessDarkeningLightDebounce", 8000);
        this.waitForWarmup = z;
        this.warmupTime = getSystemInt(context, "config_lightSensorWarmupTime", 0);
        this.lightSensor = sensorManager.getDefaultSensor(5);
        this.handler = new BrightnessHandler(looper);
        this.sampleBuffer = new LightSampleBuffer((long) this.lightSensorRate);
    }

    // Time-weighted average of the buffered samples, newer samples weighing more.
    private float estimateBrightness(long j) {
        LightSampleBuffer lightSampleBuffer = this.sampleBuffer;
        int size = lightSampleBuffer.size();
        if (size == 0) {
            return -1.0f;
        }
        int i = size - 1;
        long endTime = 100;
        float sum = 0.0f;
        float weightSum = 0.0f;
        while (i >= 0) {
            // Walks from newest to oldest with times relative to now. Each sample spans from its
            // own stamp to the next newer one, and the newest runs to +100 ms.
            long timestamp = lightSampleBuffer.getTimestamp(i) - j;
            float end = (float) endTime;
            float start = (float) timestamp;
            // The weight is the integral of (t + 10000) over that span, F(end) - F(start) with
            // F(t) = t²/2 + 10000t, so a sample ten seconds old weighs almost nothing. Example:
            // 100 at -2000 and 200 at -1000 get weights 8,500,000 and 10,505,000 and average to
            // about 155.3.
            float weight = end * (end * 0.5f + 10000.0f) - start * (0.5f * start + 10000.0f);
            weightSum += weight;
            sum += lightSampleBuffer.getValue(i) * weight;
            i--;
            endTime = timestamp;
        }
        return sum / weightSum;
    }

    /**
     * Returns the time when the current run of samples above brighteningThreshold began, plus the
     * brightening debounce. If the newest sample is not above the threshold, the result is j plus
     * the debounce. Example: threshold 110, samples 50 at 1000, 120 at 2000 and 130 at 3000, and
     * debounce 4000 give 6000.
     */
    private long getBrighteningTime(long j) {
        LightSampleBuffer lightSampleBuffer = this.sampleBuffer;
        for (int size = lightSampleBuffer.size() - 1; size >= 0 && !(lightSampleBuffer.getValue(size) <= this.brighteningThreshold); size--) {
            j = lightSampleBuffer.getTimestamp(size);
        }
        return j + this.brighteningDebounce;
    }

    /**
     * Mirror of getBrighteningTime for the run of samples below darkeningThreshold, using the
     * darkening debounce.
     */
    private long getDarkeningTime(long j) {
        LightSampleBuffer lightSampleBuffer = this.sampleBuffer;
        for (int size = lightSampleBuffer.size() - 1; size >= 0 && !(lightSampleBuffer.getValue(size) >= this.darkeningThreshold); size--) {
            j = lightSampleBuffer.getTimestamp(size);
        }
        return j + this.darkeningDebounce;
    }

    private void updateBrightness(long j) {
        if (!this.warmedUp) {
            // When waiting for warmup, until warmupTime after enable, only schedule a retry at the end of warmup.
            long j2 = ((long) this.warmupTime) + this.enableTime;
            if (this.waitForWarmup && j < j2) {
                this.handler.sendEmptyMessageAtTime(1, j2);
                return;
            }
            // After warmup the first estimate becomes the target directly with no debounce, and
            // the thresholds sit at 110% and 80% of it.
            float estimateBrightness = estimateBrightness(j);
            this.targetBrightness = estimateBrightness;
            this.brighteningThreshold = estimateBrightness * 1.1f;
            this.darkeningThreshold = estimateBrightness * 0.8f;
            this.warmedUp = true;
            applyBrightness(true);
        }
        long brighteningTime = getBrighteningTime(j);
        long darkeningTime = getDarkeningTime(j);
        float estimateBrightness2 = estimateBrightness(j);
        // A change needs both the estimate past a threshold and that threshold's debounce time
        // reached. Example: target 100 gives thresholds 110 and 80, and an estimate of 115 whose
        // samples have stayed above 110 since 5000 is adopted at the first check from 9000 on.
        if ((estimateBrightness2 >= this.brighteningThreshold && brighteningTime <= j) || (estimateBrightness2 <= this.darkeningThreshold && darkeningTime <= j)) {
            this.targetBrightness = estimateBrightness2;
            this.brighteningThreshold = estimateBrightness2 * 1.1f;
            this.darkeningThreshold = estimateBrightness2 * 0.8f;
            applyBrightness(true);
            // The times are recomputed against the new thresholds before scheduling.
            brighteningTime = getBrighteningTime(j);
            darkeningTime = getDarkeningTime(j);
        }
        long min = Math.min(darkeningTime, brighteningTime);
        // The next check is at the earlier debounce time, or one sensor period from now when that
        // time is not in the future.
        this.handler.sendEmptyMessageAtTime(1, min > j ? min : ((long) this.lightSensorRate) + j);
    }

    private void applyBrightness(boolean z) {
        if (!this.warmedUp) {
            return;
        }
        // The target light level goes through the curve, is scaled to 0..255 and is then clamped
        // to maxBacklight.
        int round = Math.round(this.mapper.interpolate(this.targetBrightness) * 255.0f);
        if (round < 0) {
            round = 0;
        } else if (round > this.maxBacklight) {
            round = this.maxBacklight;
        }
        // Only a changed level is recorded; with z false it is recorded without notifying.
        if (this.lastBacklight != round) {
            this.lastBacklight = round;
            if (z) {
                // Hand the new level to the owning controller as a percentage.
                BrightnessController controller = ((BrightnessController.BrightnessCallbackImpl) this.callback).controller;
                // Example: level 128 gives (int)(50.2) = 50 percent.
                controller.brightnessPercent = (int) (round / 255.0f * 100.0f);
                controller.uiHandler.removeMessages(1);
                controller.uiHandler.removeMessages(2);
                controller.uiHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Resources.getIdentifier returns 0 for a name the android package lacks, and reading id 0
     * throws NotFoundException, which yields the default array.
     */
    public int[] getSystemIntArray(Context context, String str, int[] iArr) {
        try {
            return context.getResources().getIntArray(Resources.getSystem().getIdentifier(str, "array", "android"));
        } catch (Resources.NotFoundException unused) {
            return iArr;
        }
    }

    /**
     * Same lookup for a single integer, which returns the default when the name is missing.
     */
    public int getSystemInt(Context context, String str, int i) {
        try {
            return context.getResources().getInteger(Resources.getSystem().getIdentifier(str, "integer", "android"));
        } catch (Resources.NotFoundException unused) {
            return i;
        }
    }

    public void setEnabled(boolean z) {
        BrightnessHandler brightnessHandler = this.handler;
        SensorEventListener sensorEventListener = this.sensorListener;
        SensorManager sensorManager = this.sensorManager;
        if (z) {
            this.enabled = z;
            // The first update computes the initial target and thresholds.
            this.warmedUp = false;
            // enableTime marks the start of the warmup wait in updateBrightness.
            this.enableTime = SystemClock.uptimeMillis();
            // Samples arrive on the handler's looper, the same one that runs timeouts. The period
            // is given in microseconds, so 250 ms becomes 250000.
            sensorManager.registerListener(sensorEventListener, this.lightSensor, this.lightSensorRate * 1000, brightnessHandler);
            return;
        }
        this.enabled = z;
        // Resetting lastBacklight makes the next enable apply its first level even when unchanged.
        // Samples and pending timeouts are dropped so stale readings don't carry over.
        this.lastBacklight = -1;
        this.sampleBuffer.clear();
        brightnessHandler.removeMessages(1);
        sensorManager.unregisterListener(sensorEventListener);
    }
}
