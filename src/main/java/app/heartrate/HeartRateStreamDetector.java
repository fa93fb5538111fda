/*
 * Feeds frames from a registered 128×128 "finger" stream into the WamaEngine algorithm for its
 * module and publishes a FingerDetectInfo per usable result. start refuses to run until the engine
 * reports the module ready. onStreamFrame copies each frame's bytes, wraps them with size, stride
 * and duration, and runs the algorithm asynchronously. The result callback parses the output,
 * calls notifyResult and records conversion and algorithm times in DetectorCostStats. Each normal
 * path ends with callback.finish(frame).
 */
package app.heartrate;

import android.os.RemoteException;
import android.util.Log;

import androidx.annotation.NonNull;

import numberutil.NumberUtils;

import com.bririlin.qstream.jni.QSFrameProcessCallback;
import com.bririlin.qstream.jni.QSStrategy;
import com.bririlin.qstream.jni.QStreamFrame;
import com.bririlin.qstream.jni.QStreamInfo;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.detector.qsdetector.DetectorCostStats;
import com.alrivik.feature.study.main.detector.qsdetector.QSDetector;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.callback.WamaResultCallback;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Objects;

import java.util.HashMap;
import java.util.Map;

public class HeartRateStreamDetector extends QSDetector {
    private final DetectorCostStats heartRateStats;
    private final String moduleName;
    /**
     * Static, so each construction overwrites it for all instances; it is sent as "_duration" with
     * every algorithm run.
     */
    private static float duration;

    protected HeartRateStreamDetector(@NonNull String module) {
        super(module, ThreadManager.getWorkHandler());
        moduleName = module;

        // Taken from the CMSService parameter "cd_heart_rate_finger_left", parsed by
        // NumberUtils.parseDouble with 1 as the second argument, then narrowed to float.
        duration = (float) NumberUtils.parseDouble(CMSService.getInstance().getParamConfig("cd_heart_rate_finger_left", null), 1);
        final QSStrategy strategy = new QSStrategy();
        strategy.idealOnly = true;
        strategy.type = "time_limit";
        strategy.minDuration = 16;
        QStreamInfo streamInfo = new QStreamInfo();
        streamInfo.width = 128;
        streamInfo.height = 128;
        streamInfo.streamName = "finger";
        streamInfo.paddingColor = 0;
        streamInfo.flowFixedPadding = 1;
        streamInfo.needFixedPadding = 1;

        streamInfo.rotateMode = 3;

        registerStream(streamInfo, strategy);
        heartRateStats = new DetectorCostStats(moduleName);
    }

    /**
     * Returns null when the frame or its buffer is missing or the capacity is 0. Otherwise it
     * rewinds to position 0 and copies up to the limit, leaving the position at the limit. A
     * buffer with limit 65536 yields 65536 bytes.
     */
    public byte[] frameToBytes(QStreamFrame frame) {
        byte[] bytes = null;
        if (frame != null && frame.byteBuffer != null && frame.byteBuffer.capacity() != 0) {
            frame.byteBuffer.position(0);
            bytes = new byte[frame.byteBuffer.remaining()];
            frame.byteBuffer.get(bytes);
        }
        return bytes;
    }

    @Override
    protected void onDestroy() {
        WamaEngine.getInstance().destroyMNNCVExecutor(moduleName);
    }

    @Override
    public int close() {
        heartRateStats.flush();
        int r = super.close();
        WamaEngine.getInstance().destroyMNNCVExecutor(moduleName);
        return r;
    }

    @Override
    public boolean isReady() {
        return WamaEngine.getInstance().moduleReady(moduleName);
    }

    @Override
    public int start() {
        // Returns -1 without calling the base start while moduleReady is false, so start can be
        // retried later.
        if (!isReady()) {
            return -1;
        }
        return super.start();
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onStreamFrame(final QStreamFrame frame, final QSFrameProcessCallback callback) {
        // Empty frames, and frames that arrive while the module is not ready, go straight back
        // through callback.finish with nothing notified.
        if (frame == null || frame.byteBuffer == null || frame.byteBuffer.capacity() <= 0 || !WamaEngine.getInstance().moduleReady(moduleName)) {
            callback.finish(frame);
            return;
        }

        long convertStart = System.currentTimeMillis();
        byte[] bytes = null;
        try {
            bytes = frameToBytes(frame);
        } catch (Exception e) {
            Log.e("HeartRateDetector", "walle frame 2 byte error");
            callback.finish(frame);
            return;
        } finally {
            // Runs whether the copy succeeds or throws, so release happens once before either path
            // continues.
            frame.release();
        }
        int width = frame.width;
        int height = frame.height;
        int widthStep = frame.widthStep;
        long timestamp = frame.timestamp;

        HashMap<String, Object> op = new HashMap<>();
        op.put("_image", WamaEngine.getInstance().wrapByteToMNNCVImage(bytes, width, height, 4, widthStep));
        op.put("_format", 0);
        op.put("_duration", duration);

        // Covers only the byte copy and image wrapping; algorithm time is measured separately from
        // algoStart.
        long convertCost = System.currentTimeMillis() - convertStart;

        long algoStart = System.currentTimeMillis(); //算法开始时间
        WamaEngine.getInstance().runImageAlgo(moduleName, op, new WamaResultCallback() {
            @Override
            public void onResult(String s, Map<String, Object> map, Map<String, String> extra) {
                Object hasFingerObj = map.get("has_finger");  // Number
                Object heartRateObj = map.get("heart_rate");  // Number
                Object o2Obj = map.get("o2");  //Number
                Object hasFingerIn3Obj = map.get("has_finger_in_3");  // Number

                HashMap<String, Object> detectResult = new HashMap();
                // A result is built only when all four values are Numbers; otherwise an empty map
                // still goes to notifyResult. Flags compare intValue to 1, so 1.0 is true and 2 is
                // false; a heart rate of 72.9 becomes 72.
                if (hasFingerObj != null && heartRateObj != null && o2Obj != null && hasFingerIn3Obj != null
                        && hasFingerObj instanceof Number && heartRateObj instanceof Number
                        && o2Obj instanceof Number && hasFingerIn3Obj instanceof Number) {
                    FingerDetectInfo result = new FingerDetectInfo((((Number) hasFingerObj).intValue() == 1), ((Number) heartRateObj).intValue(), ((Number) o2Obj).intValue(), ((Number) hasFingerIn3Obj).intValue() == 1);
                    detectResult.put("result", result);
                    detectResult.put("frame_timestamp", timestamp);
                    result.toString();
                }

                notifyResult(detectResult);

                // 将python进程耗时添加到extra字典中.
                if (map.containsKey("cost") && extra != null) {
                    Objects.toString(map.get("cost"));
                    Object pythonProcessCost = map.get("cost");
                    if (pythonProcessCost != null) {
                        extra.put("python_process_cost", pythonProcessCost.toString());
                    }
                }
                // 记录转换耗时与算法耗时
                long algoEnd = System.currentTimeMillis(); //算法结束
                // The algorithm time runs from just before runImageAlgo to this callback, so it
                // includes any waiting inside the engine.
                heartRateStats.addCost(convertCost, algoEnd - algoStart, extra);
                callback.finish(frame);
            }

            @Override
            public void onError(String errCode, int algoCode, String errMsg) throws RemoteException {
                // On error the frame is returned, but nothing is notified and no cost is recorded.
                callback.finish(frame);
            }
        });
    }
}
