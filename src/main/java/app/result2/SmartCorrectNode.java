/*
 * Pipeline node that runs an image algorithm on a SmartDetResult and bitmap pair to straighten the
 * page. processInner waits for AppEnvironment.prepare, builds the parameter map with the image and
 * flattened corner points, and starts WamaEngine.runImageAlgo. SmartCorrectCallback finishes the
 * step, rotating the output by this node's rotation. When the environment is not ready or the
 * bitmap is missing, the input holder is passed on as a success.
 */
package app.result2;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.brivanix.utils.BitmapLoader;

import java.util.HashMap;
import java.util.Vector;

import app.scan.model.BitmapHolder;
import edit.smartdet.SmartDetResult;
import appenv.AppEnvironment;

public class SmartCorrectNode<Global> extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Applied to the output by SmartCorrectCallback, not sent to the algorithm.
     */
    private int rotation = 0;
    /**
     * Sent as width_ratio only when positive; the default 0 leaves it out.
     */
    private float widthRatio = 0.0f;

    public SmartCorrectNode() {
        super("smart_correct");
    }

    public SmartCorrectNode(String name) {
        super(name);
    }

    /**
     * Static accessor SmartCorrectCallback uses to read the rotation.
     */
    static int getRotation(SmartCorrectNode node) {
        return node.rotation;
    }

    public SmartCorrectNode<Global> setRotation(int rotation) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (SmartCorrectNode) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, Integer.valueOf(rotation)});
        }
        this.rotation = rotation;
        return this;
    }

    public SmartCorrectNode<Global> setWidthRatio(float widthRatio) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (SmartCorrectNode) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Float.valueOf(widthRatio)});
        }
        this.widthRatio = widthRatio;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object processData, @NonNull ResultCallback resultCallback) {
        Pair pair = (Pair) processData;
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, nodeContext, pair, resultCallback});
            return;
        }
        // The work starts only when prepare emits a value.
        AppEnvironment.prepare(true).subscribe(ready -> {
            if ((Boolean) ready) {
                Bitmap converted = null;
                // Passed to SmartCorrectCallback, which records the outcome under it.
                String taskId = WamaTaskRecordHelper.beginTask("baizheng", null);
                Bitmap source = ((BitmapHolder) pair.second).getBitmap();
                if (source == null) {
                    ULog.e("camera_process", "smartDetInfoBitmapDataPair.second.getBitmap() == null");
                    resultCallback.onResult(true, nodeContext, (BitmapHolder) pair.second);
                    return;
                }
                HashMap<String, Object> params = new HashMap<>();
                // The algorithm expects ARGB_8888 input
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && source.getConfig() != Bitmap.Config.ARGB_8888) {
                    converted = BitmapLoader.toArgb8888(source);
                }
                Vector<Float> points = new Vector<>();
                float[] values = ((SmartDetResult) pair.first).getPoints();
                // Copies every float of the detection points, in order, into the Vector the engine
                // takes as input_points.
                for (float value : values) {
                    points.add(Float.valueOf(value));
                }
                params.put("input_image",
                        WamaEngine.getInstance().wrapBitmapToMNNCVImage(converted == null ? source : converted));
                params.put("input_format", 0);
                params.put("task_type", 1);
                params.put("input_points", points);
                float ratio = this.widthRatio;
                if (ratio > 0.0F) {
                    params.put("width_ratio", ratio);
                }
                // The source, not the converted copy, goes to the callback as the bitmap it may
                // recycle.
                WamaEngine.getInstance().runImageAlgo("baizheng", params, new SmartCorrectCallback(this, taskId, resultCallback, nodeContext, pair, source));
            } else {
                ULog.e("camera_process", "BITMAP_POSITIVE_TASK not init");
                resultCallback.onResult(true, nodeContext, (BitmapHolder) pair.second);
            }
        });
    }
}
