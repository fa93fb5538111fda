/*
 * Collects throttled sensor readings into one record per sensor type, working on a private
 * HandlerThread. dispatchEvent runs on the sensor callback thread and rate-limits five known types
 * through per-type timestamps. Accepted events go to the handler as message 1, and recordSample
 * later either appends a node or folds the reading into the last node. start4 and resume recreate
 * the thread if pause quit it, then queue rebuildRecords ahead of the caller's task, so records
 * are replaced before listeners start. The running flag turns repeated start/resume or pause calls
 * into no-ops.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.ConcurrentHashMap;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.AppConfig;
import app.content.ContentInfo2;
import app.log.Logger2;
import stat.trace.SessionTraceReporter;

public class SensorHub {
    /**
     * Holder idiom: the singleton is created when getInstance first loads Holder, and class
     * initialisation makes that creation thread-safe.
     */
    static class Holder {
        static SensorHub instance = new SensorHub();
    }
    public static SensorHub getInstance() {
        return Holder.instance;
    }

    private HandlerThread sensorThread;
    private Handler handler;
    SensorHub(){
        sensorThread = new HandlerThread("sensorThread");
        sensorThread.start();
        // getLooper blocks until the new thread has prepared its looper; it returns null only if
        // the thread is not alive, and handler is then left unset.
        Looper subLooper = sensorThread.getLooper();
        if (subLooper!=null) {
            handler = new SensorHandler(this, subLooper);
        }
    }


    private Map<Integer, ContentInfo2> sensorRecords = new ConcurrentHashMap<>();
    private float[] rotationMatrix = new float[9]; // Holds rotation matrix
    private float[] orientation = new float[3]; // Holds azimuth, pitch, and roll
    /**
     * Filled elsewhere with the last magnetic reading; handleOrientation needs it together with
     * gravity before it can produce anything.
     */
    float[] geomagnetic = null; // Holds magnetic field data
    /**
     * Fuses gravity and magnetic data into azimuth, pitch and roll in degrees, and records them
     * under key 3, the value of Sensor.TYPE_ORIENTATION. getRotationMatrix returns false when the
     * inputs give no usable matrix, and then nothing is recorded. The orientation record is
     * created here on first use, because no listener delivers that type directly.
     */
    static void handleOrientation(SensorHub hub, SensorEvent event) {
        float[] gravity = hub.gravity; // Holds accelerometer data
        if (gravity == null || hub.geomagnetic == null) {
            return;
        }
        if (SensorManager.getRotationMatrix(hub.rotationMatrix, null, gravity, hub.geomagnetic)) {
            SensorManager.getOrientation(hub.rotationMatrix, hub.orientation);
            // getOrientation yields radians, so each angle is converted; for example 1.5708 rad
            // becomes 90 degrees.
            float azimuth = (float)Math.toDegrees(hub.orientation[0]);
            float pitch = (float)Math.toDegrees(hub.orientation[1]);
            float roll = (float)Math.toDegrees(hub.orientation[2]);
            float[] orientation = new float[]{azimuth, pitch, roll};
            if (hub.sensorRecords.get(3) == null) {
                ContentInfo2 info = SensorEventFactory.createOrientationRecord();
                hub.sensorRecords.put(3, info);
            }
            // Handle orientation data such as azimuth, pitch, and roll
            hub.recordSample(3, orientation, event);
        }
    }
    float[] gravity = null; // Holds accelerometer data
    private long accelTimestamp = 0;
    private long magneticTimestamp = 0;
    private long gyroTimestamp = 0;
    private long rotationTimestamp = 0;
    private long lightTimestamp = 0;
    private AtomicBoolean running = new AtomicBoolean(false);
    private volatile boolean threadQuit = false;
    private SensorRecorder sensorRecorder = new SensorRecorder();

    /**
     * Uses the configured sample interval in milliseconds; a configured 0 means unset and falls
     * back to 1000 ms.
     */
    private long getDefaultInterval() {
        if (AppConfig.getSampleInterval() != 0) {
            return AppConfig.getSampleInterval();
        }
        return 1000;
    }
    /**
     * Picks the minimum gap before the next event of this type is accepted. With no record, no
     * nodes, or a reading within the type's threshold of the last node, the default interval
     * applies. A changed reading, or any exception, gets the changed-sample interval when it is
     * configured. Example: default 1000 and changed 200 means a moved accelerometer is sampled
     * again after 200 ms, while a still one waits a full second.
     */
    private long getIntervalFor(SensorEvent event) {
        try {
            ContentInfo2 value = sensorRecords.get(event.sensor.getType());
            if (value == null || value.getNodes().size() <= 0) {
                return getDefaultInterval();
            }
            int num = value.getNodes().size() - 1;
            ContentInfo2.ContentItem last = value.getNodes().get(num);
            if (last == null || last.values.length <= 0) {
                return getDefaultInterval();
            }
            float accu = SensorEventFactory.threshold(event.sensor.getType(), value.getAccuracy(),event.sensor.getMaximumRange());
            if (!SensorEventFactory.hasChanged(last.values, event.values, accu, event.sensor.getType()))
                return getDefaultInterval();
        }catch (Exception e) {
            SessionTraceReporter.reportError(e.getMessage());
        }
        long interval = getDefaultInterval();
        if (AppConfig.getChangedSampleInterval() != 0) {
            interval = AppConfig.getChangedSampleInterval();
        }
        return interval;
    }

    /**
     * Aggregates one reading into the record for sensorType; types that have no record are skipped
     * entirely. A reading that differs from the last node by more than the record's accuracy
     * starts a new node. Otherwise the last node's values are overwritten, its count is
     * incremented and its duration is extended.
     */
    final void recordSample(int sensorType, float[] values, SensorEvent event){
        ContentInfo2 content2 = sensorRecords.get(sensorType);
        if (content2 == null) {
            return;
        }
        // Recorder failures are swallowed so that aggregation still happens.
        try {
            sensorRecorder.record(sensorType, values, event);
        } catch (Exception e) {
        }
        if (content2.getNodes().size() == 0) {
            // The first node also sets the record's start time.
            content2.setStartTime(System.currentTimeMillis());
            ContentInfo2.ContentItem node = SensorEventFactory.createNode(values, event);
            content2.getNodes().add(node);
            Logger2.debug("aggregationSensor onSensorEvent add node %s startTime: %d", SensorEventFactory.typeName(content2.getType()), content2.getStartTime());
        } else {
            int pos = content2.getNodes().size() - 1;
            ContentInfo2.ContentItem last = content2.getNodes().get(pos);
            float accu = content2.getAccuracy();
            if (SensorEventFactory.hasChanged(last.values, values, accu, sensorType)){
                ContentInfo2.ContentItem node = SensorEventFactory.createNode(values, event);
                // The new node starts with a 1 ms duration, and the previous node is closed at its
                // elapsed wall time.
                node.duration = 1L;
                last.duration = System.currentTimeMillis() - last.startTime;
                Logger2.debug("aggregationSensor new type %s last.duration: %d tm = %d",SensorEventFactory.typeName(content2.getType()), last.duration, node.startTime);
                content2.getNodes().add(node);
            } else {
                // Keeps at most three components, except for the rotation vector, which keeps its
                // full array (4 or 5 values).
                float[] newValues = new float[Math.min(values.length, 3)];
                if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
                    newValues = new float[values.length];
                }
                System.arraycopy(values, 0, newValues, 0, Math.min(newValues.length, values.length));
                last.values = newValues;
                last.count++;
                last.duration = System.currentTimeMillis() - last.startTime;
                if (sensorType == 3) {
                    Logger2.debug("aggregationSensor update type %s last.duration: %d tm=%d x=%f y=%f z=%f",SensorEventFactory.typeName(content2.getType()),  last.duration, last.startTime, newValues[0], newValues[1], newValues[2]);
                }
            }
        }
    }

    /**
     * Replaces every record with a fresh one that copies only the sensor metadata and accuracy and
     * gets a new start time. It is posted to the handler by start4 and resume ahead of their
     * tasks. The new map is built first and then swapped in with clear and putAll.
     */
    final void rebuildRecords() {
        if (sensorRecords != null) {
            Collection<ContentInfo2> sensors = sensorRecords.values();
            if (sensors.size() > 0) {
                Map<Integer, ContentInfo2> newSensorRecords = new ConcurrentHashMap<>();
                for (ContentInfo2 record : sensors) {
                    ContentInfo2.SensorRecordBuilder builder = new ContentInfo2.SensorRecordBuilder();
                    builder.setType(record.getType());
                    builder.setName(record.getName());
                    builder.setVendor(record.getVendor());
                    builder.setVersion(record.getVersion());
                    builder.setMaxRange(record.getMaxRange());
                    builder.setStartTime(System.currentTimeMillis());
                    builder.setAccuracy(record.getAccuracy());
                    ContentInfo2 newRecord = builder.build();
                    newSensorRecords.put(record.getType(), newRecord);
                }
                sensorRecords.clear();
                sensorRecords.putAll(newSensorRecords);
            }
        }
    }
    /**
     * Reuses an existing record for the type and only restarts its clock, so registering the same
     * sensor again keeps one record per type.
     */
    public void registerSensor(Sensor sensor) {
        ContentInfo2 ret = sensorRecords.get(sensor.getType());
        if (null == ret) {
            ret = SensorEventFactory.createRecord(sensor);
            sensorRecords.put(sensor.getType(), ret);
        }
        ret.setStartTime(System.currentTimeMillis());
        SensorRecorder recorder = sensorRecorder;
        if (recorder != null) {
            recorder.addSensor(sensor);
        }
    }
    public Map<Integer, ContentInfo2> getSensorRecords(){ return sensorRecords; }

    /**
     * Returns 1,000,000 µs (1 s) unless the recorder is recording, in which case the configured
     * milliseconds are used; for example, 20 ms gives 20000 µs.
     */
    public int getSamplingPeriodUs(){
        int ret = 1000 * 1000;
        SensorRecorder recorder = sensorRecorder;
        if (recorder.isRecording()) {
            ret = AppConfig.getSamplingPeriodMs() * 1000;
        }
        return ret;
    }
    /**
     * Posts the caller's task (listener removal) and then drops queued events and any pending
     * resume task. quitSafely still delivers messages that are already due, so the just-posted
     * task runs before the thread ends.
     */
    public void pause(Runnable task) {
        if (running.getAndSet(false)) {
            Logger2.debug("sensor onPause:" + AppConfig.isSensorEnabled());
            handler.post(task);
            handler.removeMessages(1);
            handler.removeCallbacks(resumeTask);
            sensorThread.quitSafely();
            threadQuit = true;
            sensorRecorder.stop();
        }
    }

    private Runnable resumeTask;
    public void resume(Runnable task) {
        if (!running.getAndSet(true)) {
            Logger2.debug("sensor onResume:" + AppConfig.isSensorEnabled());
            // A quit or dead thread cannot be reused, so a new HandlerThread and handler replace
            // it.
            if (threadQuit || !sensorThread.isAlive()) {
                threadQuit = false;
                sensorThread = new HandlerThread("sensorThread");
                sensorThread.start();
                Looper subLooper = sensorThread.getLooper();
                if (subLooper!=null) {
                    handler = new SensorHandler(this, subLooper);
                }
            }
            resumeTask = task;
            // Records are rebuilt before the resume task registers listeners, because both run in
            // order on the same thread.
            handler.post(()->{rebuildRecords();});
            handler.post(resumeTask);
        }
    }
    /**
     * Each of the five types has its own last-accepted timestamp; 0 means nothing has been
     * accepted yet, so the first event always passes. All other types always pass, and an active
     * recording forwards every event whatever the throttle says.
     */
    public void dispatchEvent(SensorEvent event) {
        int type = event.sensor.getType();
        boolean isSend = false;
        if (type == Sensor.TYPE_ACCELEROMETER) {
            if (accelTimestamp == 0L || System.currentTimeMillis() - accelTimestamp >= getIntervalFor(event)) {
                accelTimestamp = System.currentTimeMillis();
                isSend = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            if (magneticTimestamp == 0L || System.currentTimeMillis() - magneticTimestamp >= getIntervalFor(event)) {
                magneticTimestamp = System.currentTimeMillis();
                isSend = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GYROSCOPE) {
            if (gyroTimestamp == 0L || System.currentTimeMillis() - gyroTimestamp >= getIntervalFor(event)) {
                gyroTimestamp = System.currentTimeMillis();
                isSend = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            if (rotationTimestamp == 0L || System.currentTimeMillis() - rotationTimestamp >= getIntervalFor(event)) {
                rotationTimestamp = System.currentTimeMillis();
                isSend = true;
            }
        } else if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            if (lightTimestamp == 0L || System.currentTimeMillis() - lightTimestamp >= getIntervalFor(event)) {
                lightTimestamp = System.currentTimeMillis();
                isSend = true;
            }
        } else {
            isSend = true;
        }
        if (sensorRecorder.isRecording() || isSend) {
            // The message comes from the platform pool; what = 1 is the sensor-event message that
            // pause clears.
            Message msg = Message.obtain();
            msg.what = 1;
            msg.obj = event;
            handler.sendMessage(msg);
        }
    }


    public void post(Runnable runnable) {
        handler.post(runnable);
    }


    /**
     * Requests a flush with message 3; any exception raised while sending is swallowed.
     */
    public void flush() {
        try {
            Message message = Message.obtain();
            message.what = 3;
            handler.sendMessage(message);
        } catch (Exception ignore) {

        }
    }

    /**
     * Same start path as resume: it starts the thread if needed, rebuilds records, then runs the
     * task on the sensor thread.
     */
    public void start4(Runnable task) {
        if (!running.getAndSet(true)) {
            Logger2.debug("sensor onStart:" + AppConfig.isSensorEnabled());
            if (threadQuit || !sensorThread.isAlive()) {
                threadQuit = false;
                sensorThread = new HandlerThread("sensorThread");
                sensorThread.start();
                Looper subLooper = sensorThread.getLooper();
                if (subLooper!=null) {
                    handler = new SensorHandler(this, subLooper);
                }
            }
            resumeTask = task;
            handler.post(()->{rebuildRecords();});
            handler.post(resumeTask);
        }
    }

}
