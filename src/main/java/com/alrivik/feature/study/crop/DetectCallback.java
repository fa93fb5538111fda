/*
 * Receives the outcome of the detection run started by ImageAlgoRunner, records it under the task
 * id with WamaTaskRecordHelper, and turns it into a TopicDetector.DetectResult2 for the
 * ValueCallback. A success map with a valid point list gives a found result with points. Any other
 * point list gives a not-found result, a map that can't be read gives resultCode -100, and an
 * engine error gives -101. The task is recorded even when no callback was given.
 */
package com.alrivik.feature.study.crop;

import android.graphics.PointF;
import android.os.RemoteException;
import android.webkit.ValueCallback;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.List;
import java.util.Map;

public class DetectCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;

    final ValueCallback callback;
    final String taskId;

    DetectCallback(DetectTask task, String taskId, ValueCallback callback) {
        this.taskId = taskId;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String uuid, Map<String, Object> bztResultMap, Map<String, String> extraMap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, uuid, bztResultMap, extraMap});
            return;
        }
        WamaTaskRecordHelper.recordTaskResult("quark_paiti", taskId, true, 0L, extraMap, null, false);
        if (this.callback != null) {
            try {
                // A missing or non-Integer value for edge_multi_ques or error_code throws here, as
                // does a non-List edge_points, and is caught below as code -100.
                boolean isMultiQuestion = (Integer) bztResultMap.get("edge_multi_ques") == 1;
                List pointFList = (List) bztResultMap.get("edge_points");
                TopicDetector.DetectResult2 detectResult;
                int errorCode = (Integer) bztResultMap.get("error_code");
                // edge points arrive as a flat list of x, y pairs
                if (pointFList != null && pointFList.size() >= 4 && pointFList.size() % 2 == 0) {
                    // Example: [10, 20, 30, 40] gives two points, (10, 20) and (30, 40); a list of
                    // size 2, or an odd size such as 5, goes to the else branch.
                    PointF[] points = new PointF[pointFList.size() / 2];
                    for (int i = 0; i < pointFList.size(); i += 2) {
                        // Each coordinate may be any Number, such as Integer or Double, and is
                        // converted to float.
                        PointF point = new PointF(((Number) pointFList.get(i)).floatValue(),
                                ((Number) pointFList.get(i + 1)).floatValue());
                        points[i / 2] = point;
                    }
                    detectResult = new TopicDetector.DetectResult2(true);
                    detectResult.resultCode = errorCode;
                    detectResult.points = points;
                    detectResult.pending = isMultiQuestion;
                    callback.onReceiveValue(detectResult);
                } else {
                    // The engine's error code and multi-question flag still reach the callback
                    // when no usable outline came back.
                    detectResult = new TopicDetector.DetectResult2(false);
                    detectResult.resultCode = errorCode;
                    detectResult.pending = isMultiQuestion;
                    callback.onReceiveValue(detectResult);
                }

            } catch (Throwable exception) {
                // Any failure while reading the map, such as a null or wrongly typed entry, is
                // logged and reported as a not-found result with code -100, so the callback still
                // receives a result.
                ULog.i("TopicPrefetch", "paiti walle exp:" + exception.toString());
                TopicDetector.DetectResult2 detectResult = new TopicDetector.DetectResult2(false);
                detectResult.resultCode = -100;
                callback.onReceiveValue(detectResult);
            }
        }
    }

    @Override
    public void onError(String uuid, int bzCode, String errMsg) throws RemoteException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, uuid, bzCode, errMsg});
            return;
        }
        // The failure is recorded with the engine's message, and the callback gets a not-found
        // result with code -101 and no points.
        WamaTaskRecordHelper.recordTaskResult("quark_paiti", taskId, false, 0L, null, errMsg, false);
        if (this.callback != null) {
            TopicDetector.DetectResult2 detectResult = new TopicDetector.DetectResult2(false);
            detectResult.resultCode = -101;
            callback.onReceiveValue(detectResult);
        }
    }
}
