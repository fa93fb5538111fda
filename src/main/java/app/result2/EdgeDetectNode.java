/*
 * Pipeline node that finds a document's corners in a BitmapHolder and passes on a pair of CropQuad
 * and the same holder. It records runtime stats, checks the model through ImageJsApiHandler, and
 * skips detection with an empty quad and a success when a required model is missing or the image
 * is very elongated. Detection is callback-driven: processInner returns after starting
 * detectEdges, and the lambda delivers the result. The setters configure an instance and return it
 * for chaining before processing.
 */
package app.result2;

import android.graphics.Bitmap;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.FeatureFlags;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;
import com.alrivik.brivanix.alinnkit.image.ImageJsApiHandler;

import java.util.Map;

import app.scan.model.BitmapHolder;
import app.scan.model.CropQuad;
import app.upload5.FileUploadLog;

public final class EdgeDetectNode<Global> extends IProcessNode {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Static, so shared by every instance: true until the first run in the process that reaches
     * detection, which is what the f_run stat reports.
     */
    private static boolean firstRun = true;
    private boolean clampPoints;
    private String modelName = "docdet";
    /**
     * When true, detection is skipped unless the model is ready or FeatureFlags.forceDetect is
     * set.
     */
    private boolean requireModel = false;
    private boolean useFastMode = true;

    public EdgeDetectNode() {
        super("edgdet", true);
    }

    /**
     * Looks up the download manager's info for the model; a missing entry or any state other than
     * 1 counts as not ready.
     */
    public static boolean isModelReady(String modelName2) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{modelName2})).booleanValue();
        }
        DownloadData.ModelInfo downloadData = MNNDownloadManager.getInstance().getModelInfo(modelName2, false);
        if (downloadData == null || downloadData.model_state != 1) {
            return false;
        }
        return true;
    }

    public EdgeDetectNode<Global> setClampPoints(boolean clamp) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            return (EdgeDetectNode) $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(clamp)});
        }
        this.clampPoints = clamp;
        return this;
    }

    public EdgeDetectNode<Global> setModelName(@NonNull String name) {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (EdgeDetectNode) $surgeonFlag.surgeon$dispatch("5", new Object[]{this, name});
        }
        this.modelName = name;
        return this;
    }

    public EdgeDetectNode<Global> setUseFastMode(boolean useFastMode2) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (EdgeDetectNode) $surgeonFlag.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(useFastMode2)});
        }
        this.useFastMode = useFastMode2;
        return this;
    }

    public EdgeDetectNode<Global> setRequireModel(boolean requireModel2) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            return (EdgeDetectNode) $surgeonFlag.surgeon$dispatch("6", new Object[]{this, Boolean.valueOf(requireModel2)});
        }
        this.requireModel = requireModel2;
        return this;
    }

    @Override
    protected void processInner(@NonNull NodeContext nodeContext, Object processData, @NonNull ResultCallback resultCallback) {
        BitmapHolder dataHolder = (BitmapHolder) processData;
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, nodeContext, dataHolder, resultCallback});
            return;
        }
        try {
            // Reported before the flag is cleared below, so only the first detecting run logs "1".
            nodeContext.extras.putStat(getNodeName(), "f_run", firstRun ? "1" : "0");
            boolean isReady = ImageJsApiHandler.ensureModuleReady(this.modelName);
            nodeContext.extras.putStat(getNodeName(), "alg_runtime", "walle");
            nodeContext.extras.putStat(getNodeName(), "lib_ready", isReady ? "1" : "0");
            // Both readiness stats come from the same ensureModuleReady answer.
            nodeContext.extras.putStat(getNodeName(), "model_ready", isReady ? "1" : "0");
            // Proceeds when no model is required, the model is ready, or detection is forced;
            // otherwise it falls through to the empty-quad success at the end.
            if (!this.requireModel || isReady || FeatureFlags.forceDetect) {
                if (firstRun) {
                    firstRun = false;
                }
                // Extremely elongated images are passed on without detection
                if (dataHolder != null && dataHolder.getBitmap() != null) {
                    Bitmap bitmap = dataHolder.getBitmap();
                    // Integer division truncates the aspect ratio, so 100x500 (500/100 = 5) is
                    // passed on without detection while 100x499 (499/100 = 4) is detected.
                    if (bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0 && (bitmap.getHeight() / bitmap.getWidth() >= 5 || bitmap.getWidth() / bitmap.getHeight() >= 5)) {
                        resultCallback.onResult(true, nodeContext, new Pair<>(new CropQuad(), dataHolder));
                        return;
                    }
                }
                final Bitmap bitmap2 = dataHolder.getBitmap();
                if (bitmap2 == null) {
                    // Unlike the elongated case, a missing bitmap is reported as failure, still
                    // with an empty quad.
                    resultCallback.onResult(false, nodeContext, new Pair<>(new CropQuad(), dataHolder));
                    return;
                }
                final long t1 = System.currentTimeMillis();
                // The lambda runs when detection finishes; on this path it is the only place the
                // result callback is called.
                ImageJsApiHandler.detectEdges(bitmap2, this.useFastMode, detectResult -> {
                    float[] points;
                    boolean success;
                    if (detectResult.errorCode == 0) {
                        points = ImageJsApiHandler.pointsToFloats(detectResult.points);
                        success = true;
                    } else {
                        // A non-zero error code stores the message on the node and sends a failed
                        // result with a quad built from null points.
                        mErrorMessage = "detect error=" + detectResult.errorCode;
                        points = null;
                        success = false;
                    }
                    if (points != null) {
                        if (this.clampPoints) {
                            for (int i = 0; i < points.length; i++) {
                                // Clamps each coordinate into 0..1, for example -0.02 becomes 0
                                // and 1.05 becomes 1.
                                points[i] = Math.min(1.0f, Math.max(0.0f, points[i]));
                            }
                        }
                        // Stored in the context cache only when detection succeeded.
                        nodeContext.cacheData.put("points", points);
                    }
                    Map<String, String> stats = detectResult.extras;
                    if (stats != null && stats.containsKey("cost")) {
                        nodeContext.extras.putStat(getNodeName(), "python_tm", detectResult.extras.get("cost"));
                    }
                    nodeContext.extras.putStat(getNodeName(), "detect_rt", String.valueOf(detectResult.index));
                    FileUploadLog.logTrace("DocEdgeDetectNode time: " + (System.currentTimeMillis() - t1));
                    resultCallback.onResult(success, nodeContext, new Pair<>(new CropQuad(points), dataHolder));
                }, this.modelName);
                return;
            }
            resultCallback.onResult(true, nodeContext, new Pair<>(new CropQuad(), dataHolder));
        } catch (Exception e) {
            setErrorMessage(e.getMessage());
            nodeContext.extras.putStat(getNodeName(), "error", e.getMessage());
            resultCallback.onResult(true, nodeContext, new Pair<>(new CropQuad(), dataHolder));
        }
    }
}
