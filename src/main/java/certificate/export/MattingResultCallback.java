/*
 * Receives output of the quarkit_matting executor in one of two modes, fixed by the constructor
 * used. In task mode, onSuccess records the run and fills the task's model with the bbox and
 * keypoint strings, padding info, output image, face mesh, crop box and angles, then emits the
 * model. onError records the failure and errors the emitter. In node mode, onResult and onError
 * finish the node's record and report to its result callback without any emitter. The fields for
 * the other mode are null, so the node field decides which path runs.
 */
package certificate.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import certificate.stats.CertificateStats;
import io.reactivex.ObservableEmitter;

/**
 * Turns a matting result into model state and emits the task's model. The stat values are copied
 * as strings into the caller's map.
 * Built from an EnhanceMixNode instead, it closes the record opened there and passes the outcome
 * to the node's result callback.
 */
public class MattingResultCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;
    final ObservableEmitter emitter;
    /**
     * The caller's stats map. It receives the stat entries as strings, so the values are visible
     * to whoever passed the map in.
     */
    final HashMap statMap;
    final String recordId;
    final WalleCertificateTask task;
    final IProcessNode.ResultCallback resultCallback;
    final IProcessNode.NodeContext nodeContext;
    final ProcessNodeFactory.EnhanceMixNode node;

    MattingResultCallback(WalleCertificateTask task, String recordId, HashMap statMap, ObservableEmitter emitter) {
        this.task = task;
        this.recordId = recordId;
        this.statMap = statMap;
        this.emitter = emitter;
        // A null node marks task mode; onResult and onError branch on it.
        this.node = null;
        this.resultCallback = null;
        this.nodeContext = null;
    }

    MattingResultCallback(ProcessNodeFactory.EnhanceMixNode enhanceMixNode, String str, IProcessNode.ResultCallback a2, IProcessNode.NodeContext c2) {
        this.node = enhanceMixNode;
        this.recordId = str;
        this.resultCallback = a2;
        this.nodeContext = c2;
        // The task, stat map and emitter stay null in node mode, so onSuccess must not be reached
        // from this constructor.
        this.task = null;
        this.statMap = null;
        this.emitter = null;
    }

    @Override
    public void onResult(String str, Map<String, Object> map, Map<String, String> map2) {
        // Built from a WalleCertificateTask: the result is handled by onSuccess.
        if (this.node == null) {
            onSuccess(str, map, map2);
            return;
        }
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "1")) {
            IProcessNode.NodeContext c2 = this.nodeContext;
            IProcessNode.ResultCallback callback = this.resultCallback;
            // A null result map counts as a failure with the message nullResult, and no bitmap is
            // passed on.
            if (map == null) {
                WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, false, 0L, map2, "nullResult", false);
                callback.onResult(false, c2, null);
                return;
            }
            WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, true, 0L, map2, null, false);
            // The bitmap is read from the online_enhance_image entry and becomes the node's
            // output.
            callback.onResult(true, c2, WamaEngine.getInstance().getBitmapFromMNNCVImage(map, "online_enhance_image"));
            return;
        }
        // The hook check is inverted here: the local body above runs only when the hook does not
        // support id "1".
        surgeon.surgeon$dispatch("1", new Object[]{this, str, map, map2});
    }

    @Override
    public void onSuccess(String name, Map<String, Object> result, Map<String, String> extra) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, name, result, extra});
            return;
        }
        WamaTaskRecordHelper.recordResult("quarkit_matting", this.recordId, true, 0L, extra, null, this.task.paused);
        HashMap stat = (HashMap) result.get("stat");
        // The stat map may be absent; it is still passed to reportHumanCropCost before the null
        // check below.
        CertificateStats.reportHumanCropCost(stat, extra);
        if (stat != null) {
            for (Map.Entry entry : (Set<Map.Entry>) stat.entrySet()) {
                // Each value must be a Number. For example, an Integer 12 is stored as "12" and a
                // Double 3.5 as "3.5".
                this.statMap.put((String) entry.getKey(), ((Number) entry.getValue()).toString());
            }
        }
        ArrayList faceKeypoints = (ArrayList) result.get("face_keypoints");
        // Without keypoints the run still succeeds. The crop box is cleared and the model is
        // emitted without the bbox, image, mesh or angle fields being updated.
        if (faceKeypoints == null || faceKeypoints.isEmpty()) {
            this.task.model.setCropBox(null);
            this.emitter.onNext(this.task.model);
            this.emitter.onComplete();
            return;
        }
        CertificateParams params = this.task.model.getParams();
        String faceBbox = (String) result.get("ret_face_bbox_norm_string");
        params.setRetFaceBboxNormString(faceBbox);
        // The same bbox string goes both into the params and onto the model through setResultKey.
        this.task.model.setResultKey(faceBbox);
        String keypointsString = (String) result.get("ret_face_keypoints_norm_string");
        params.setRetFaceKeypointsNormString(keypointsString);
        // The keypoint string is stored as the request id and then copied into the origin points,
        // so setRequestId must come first.
        this.task.model.setRequestId(keypointsString);
        WalleCertificateTask walleCertificateTask = this.task;
        walleCertificateTask.model.setOriginPoints(walleCertificateTask.model.getRequestId());
        ArrayList paddingInfo = (ArrayList) result.get("padding_info");
        params.setPadding_info(paddingInfo);
        this.task.model.setLandmarks(paddingInfo);
        Bitmap bitmapFromMNNCVImage = WamaEngine.getInstance().getBitmapFromMNNCVImage(result, "output_image_rgb_mul");
        this.task.model.setFaceBitmap(bitmapFromMNNCVImage);
        // One output bitmap is stored both as the face bitmap and as the preview bitmap.
        this.task.model.setPreviewBitmap(bitmapFromMNNCVImage);
        ArrayList newParams = (ArrayList) result.get("new_params");
        float[] faceMesh = new float[newParams.size()];
        for (int i = 0; i < newParams.size(); i++) {
            faceMesh[i] = ((Number) newParams.get(i)).floatValue();
        }
        this.task.model.setFaceMesh(faceMesh);
        // The crop rect is computed from the output bitmap and the mesh just set, so this must
        // follow setFaceMesh.
        Rect cropRect = CropRectUtil.toCropRect(bitmapFromMNNCVImage, this.task.model.getFaceMesh());
        // keypoints are normalised; scale them to the crop rect size
        float[] cropBox = new float[(faceKeypoints.size() * 2)];
        for (int i = 0; i < faceKeypoints.size(); i++) {
            int index = i * 2;
            cropBox[index] = ((Number) ((ArrayList) faceKeypoints.get(i)).get(0)).floatValue() * ((float) cropRect.width());
            cropBox[index + 1] = ((Number) ((ArrayList) faceKeypoints.get(i)).get(1)).floatValue() * ((float) cropRect.height());
        }
        this.task.model.setCropBox(cropBox);
        // resource_cache_path becomes the model's version tag. createEnhanceTask later parses it
        // as JSON to find image_v2_save_path when no cached resource exists.
        this.task.model.setVersionTag((String) result.get("resource_cache_path"));
        ArrayList eulerAngles = (ArrayList) result.get("euler_angles");
        // The array is sized to the list and every angle is copied.
        float[] angles = new float[eulerAngles.size()];
        for (int i = 0; i < eulerAngles.size(); i++) {
            angles[i] = ((Number) eulerAngles.get(i)).floatValue();
        }
        this.task.model.setFaceBoxPoints(angles);
        ULog.i(WalleCertificateTask.TAG, "Walle抠图算法成功");
        this.emitter.onNext(this.task.model);
        this.emitter.onComplete();
    }

    @Override
    public void onError(String name, int code, String message) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, name, Integer.valueOf(code), message});
            return;
        }
        if (this.node != null) {
            // The message is stored on the node, so a listener that reads getErrorMessage on the
            // failed node can report it.
            this.node.setErrorMessage(message);
            WamaTaskRecordHelper.finishRecord("quarkit_matting", this.recordId, false, 0L, null, message, false);
            this.resultCallback.onResult(false, this.nodeContext, null);
            return;
        }
        // In task mode the failure is recorded with task.paused, and the engine code is carried
        // into the RxCustomException.
        WamaTaskRecordHelper.recordResult("quarkit_matting", this.recordId, false, 0L, null, message, this.task.paused);
        this.emitter.onError(new RxCustomException(code, "matting算法异常: code = " + code + " " + message));
    }
}
