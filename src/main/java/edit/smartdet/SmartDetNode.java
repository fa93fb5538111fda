/*
 * Detection step that runs an image model on the input bitmap in a task given to ThreadManager,
 * and hands the answer to SmartDetCallback, which completes the step. Before the run it writes
 * first-run and model-readiness flags into the flow extras. With fallback enabled, a model that is
 * not ready yields an immediate default four-point result as success.
 */
package edit.smartdet;

import android.graphics.PointF;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import app.paper.edit.PaperEditor;
import app.scan.model.BitmapHolder;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.paper.SmartDetMode;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.List;

public class SmartDetNode<Global> extends IProcessNode<BitmapHolder, Pair<SmartDetResult, BitmapHolder>, Global> {
    /**
     * Static, so every instance shares it; it is cleared only after the fallback check, so runs
     * that take the fallback keep reporting a first run.
     */
    private static boolean sFirstRun = true;

    private boolean fallbackOnFailure = false;

    private String modelName = "multi_point_detect";

    static String getModelName(SmartDetNode node) {
        return node.modelName;
    }

    public SmartDetNode() {
        super("smartdet");
    }

    public SmartDetNode<Global> setModelName(String modelName) {
        this.modelName = modelName;
        return this;
    }

    public SmartDetNode<Global> setFallbackOnFailure(boolean fallbackOnFailure) {
        this.fallbackOnFailure = fallbackOnFailure;
        return this;
    }

    public SmartDetNode(String nodeName) {
        super(nodeName);
    }

    @Override
    protected void processInner(@NonNull NodeContext<Global> nodeContext,
                                BitmapHolder input, @NonNull ResultCallback<Pair<SmartDetResult, BitmapHolder>, Global> callback) {

        nodeContext.extras.put(getNodeName(), "f_run", sFirstRun ? "1" : "0");
        // One readiness check feeds both lib_ready and model_ready; without fallback the model
        // runs even when it is not ready.
        boolean statusportraitdetectmodel = ImageJsApiHandler.ensureModuleReady(modelName);
        nodeContext.extras.put(getNodeName(), "alg_runtime", "walle");
        nodeContext.extras.put(getNodeName(), "lib_ready", statusportraitdetectmodel ? "1" : "0");
        nodeContext.extras.put(getNodeName(), "model_ready", statusportraitdetectmodel ? "1" : "0");
        if (fallbackOnFailure && !statusportraitdetectmodel) {
            callback.onResult(true, nodeContext, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));
            return;
        }
        sFirstRun = false;
        ThreadManager.execute(() -> {
            HashMap<String, Object> map = new HashMap<>();
            // SmartDetCallback reuses this task id, built from the model name and request id, for
            // its outcome records.
            String taskId = WamaTaskRecordHelper.createTaskId(modelName, nodeContext.requestId);
            map.put("_image", WamaEngine.getInstance().wrapBitmapToMNNCVImage(input.getBitmap()));
            // The casts are unchecked and do nothing at run time because of erasure; they only fit
            // SmartDetCallback's PaperEditor-typed fields.
            SmartDetCallback detCallback = new SmartDetCallback(SmartDetNode.this, taskId, (NodeContext<PaperEditor>) nodeContext, (ResultCallback<Pair<SmartDetResult, BitmapHolder>, PaperEditor>) callback, input);
            try {
                WamaEngine.getInstance().runImageAlgo(modelName, map, detCallback);
            } catch (Throwable throwable) {
                callback.onResult(false, nodeContext, new Pair<>(new SmartDetResult(SmartDetMode.FOUR_POINTS, null), input));
                ULog.e("SmartDet", "parse smart detect error " + Log.getStackTraceString(throwable));
            }
        });
    }

    /**
     * Flattens the first length points into x,y pairs and returns null when the list is null or
     * too short; four points give 8 floats, x0,y0 through x3,y3, and each element must be a
     * PointF.
     */
    static float[] pointsToFloats(List points, int length) {
        if (points == null || length > points.size()) {
            return null;
        }
        float[] floatArr = new float[length * 2];
        for (int i = 0; i < length; ++i) {
            PointF point = (PointF) points.get(i);
            floatArr[(2 * i)] = point.x;
            floatArr[(2 * i + 1)] = point.y;
        }
        return floatArr;
    }
}
