/*
 * Completes a SmartDetNode run when the image engine answers. It turns the engine's mode string
 * and point list into a SmartDetResult, writes the detected mode into the flow extras, records the
 * task outcome, and passes the result, paired with the input bitmap, to the node's callback. An
 * answer that cannot be parsed, or an engine error, ends the step with failure and a default
 * four-point result.
 */
package edit.smartdet;

import android.graphics.PointF;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.paper.edit.PaperEditor;
import app.scan.model.BitmapHolder;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode.ResultCallback;
import com.alrivik.feature.study.edit.task.process.IProcessNode.NodeContext;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class SmartDetCallback implements WamaResultCallback {
    final ResultCallback<Pair<SmartDetResult, BitmapHolder>, PaperEditor> nodeCallback;
    final NodeContext<PaperEditor> flowContext;
    final SmartDetNode node;
    final BitmapHolder input;
    final String taskId;

    /**
     * Holds what is needed to finish the node's step once the engine calls back with either a
     * result or an error.
     */
    SmartDetCallback(SmartDetNode node, String taskId, NodeContext<PaperEditor> context, ResultCallback<Pair<SmartDetResult, BitmapHolder>, PaperEditor> nodeCallback, BitmapHolder input) {
        this.node = node;
        this.taskId = taskId;
        this.flowContext = context;
        this.nodeCallback = nodeCallback;
        this.input = input;
    }

    @Override
    public void onResult(String algo, Map<String, Object> output, Map<String, String> debugInfo) {
        try {
            // The run is recorded as successful before parsing; a parse exception below adds a
            // second, failed record for the same task id.
            WamaTaskRecordHelper.record(SmartDetNode.getModelName(node), taskId, true, 0L, debugInfo, null, false);
            for (Map.Entry<String, Object> entry : output.entrySet()) {
                String key = entry.getKey();
                Objects.toString(entry.getValue());
            }
            String modeStr = null;
            if (output.get("mode") != null) {
                modeStr = output.get("mode").toString();
            }
            // Both a mode and a list of points are required; otherwise control skips to the
            // failure result at the end.
            if (modeStr != null && output.get("points") instanceof List) {
                List<List<Double>> pointList = (List<List<Double>>) (Object) output.get("points");
                List<PointF> points = new ArrayList<>();
                for (List<Double> point : pointList) {
                    // Entries that are null or lack two non-null numbers are dropped; values after
                    // the second are ignored.
                    if (point == null || point.size() < 2 || point.get(0) == null || point.get(1) == null) {
                        continue;
                    }
                    points.add(new PointF((float) (double) point.get(0), (float) (double) point.get(1)));
                }
                SmartDetMode mode;
                float[] targetPointArray = null;
                // A named six-point mode needs at least six points and four_points needs four; any
                // other case with four or more points falls back to FOUR_POINTS, so "top_bottom"
                // with five points yields FOUR_POINTS from the first four, which is 8 floats.
                if (TextUtils.equals(modeStr, "top_bottom") && points.size() >= 6) {
                    mode = SmartDetMode.TOP_BOTTOM;
                    targetPointArray = SmartDetNode.pointsToFloats(points, 6);
                } else if (TextUtils.equals(modeStr, "left_right") && points.size() >= 6) {
                    mode = SmartDetMode.LEFT_RIGHT;
                    targetPointArray = SmartDetNode.pointsToFloats(points, 6);
                } else if (TextUtils.equals(modeStr, "four_points") && points.size() >= 4) {
                    mode = SmartDetMode.FOUR_POINTS;
                    targetPointArray = SmartDetNode.pointsToFloats(points, 4);
                } else if (points.size() >= 4) {
                    mode = SmartDetMode.FOUR_POINTS;
                    targetPointArray = SmartDetNode.pointsToFloats(points, 4);
                } else {
                    mode = SmartDetMode.INVALID;
                }
                flowContext.extras.put(node.getNodeName(), "spl_mode", mode.getName());
                ULog.i("SmartDet", algo + " detect result " + mode + " " + ((targetPointArray != null) ? Arrays.toString(targetPointArray) : null));
                SmartDetResult result = new SmartDetResult(mode, targetPointArray);
                nodeCallback.onResult(true, flowContext, new Pair<>(result, input));
                return;
            }
        } catch (Exception e) {
            Logger2.logException("", e);
            WamaTaskRecordHelper.record(SmartDetNode.getModelName(node), taskId, false, 0L, debugInfo, e.toString(), false);
            ULog.e("SmartDet", "parse smart detect error " + Log.getStackTraceString(e));
            node.setErrorMessage(e.getMessage());
        }
        // Reached when the mode or points are missing or parsing threw; the null points make
        // SmartDetResult fill in the unit square.
        nodeCallback.onResult(false, flowContext, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));

    }

    @Override
    public void onError(String algo, int errorCode, String errorMessage) throws RemoteException {
        ULog.e("SmartDet", "Run module " + algo + " failed, error code is " + errorCode + ",errorMsg is " + errorMessage);
        // The error is stored on the node as "code;message" before the step fails with the default
        // four-point result.
        node.setErrorMessage(errorCode + ";" + errorMessage);
        WamaTaskRecordHelper.record(SmartDetNode.getModelName(node), taskId, false, 0L, null, errorMessage, false);
        nodeCallback.onResult(false, flowContext, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));
    }
}
