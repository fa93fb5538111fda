/*
 * Handles the result of a keypoint run on the matting executor and writes it into the task's
 * model, then emits that model once and completes. On success the run is recorded and new_params
 * become the face mesh. The normalised keypoints are then scaled by the crop rectangle derived
 * from the preview bitmap and that mesh. An absent or empty keypoint list clears the crop box but
 * still emits the model. onError records a failed run and ends the stream with an
 * RxCustomException that carries the engine's code.
 */
package certificate.export;

import android.graphics.Rect;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.wama.WamaTaskRecordHelper;
import com.alrivik.feature.wama.callback.WamaResultCallback;

import java.util.ArrayList;
import java.util.Map;

import certificate.stats.CertificateStats;
import io.reactivex.ObservableEmitter;

public class FaceKeypointsCallback implements WamaResultCallback {
    private static transient ISurgeon $surgeonFlag;
    final ObservableEmitter emitter;
    final String recordId;
    final WalleCertificateTask task;

    FaceKeypointsCallback(WalleCertificateTask task, String recordId, ObservableEmitter emitter) {
        this.task = task;
        this.recordId = recordId;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(String name, Map<String, Object> result, Map<String, String> extra) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, name, result, extra});
            return;
        }
        CertificateStats.reportFaceDetCost();
        // The run is closed as successful with zero cost, and task.paused is passed through to the
        // record.
        WamaTaskRecordHelper.recordResult("quarkit_matting", this.recordId, true, 0L, extra, null, this.task.paused);
        ArrayList faceKeypoints = (ArrayList) result.get("face_keypoints");
        if (faceKeypoints == null || faceKeypoints.isEmpty()) {
            this.task.model.setCropBox(null);
            this.emitter.onNext(this.task.model);
            this.emitter.onComplete();
            return;
        }
        ArrayList newParams = (ArrayList) result.get("new_params");
        float[] faceMesh = new float[newParams.size()];
        for (int i = 0; i < newParams.size(); i++) {
            faceMesh[i] = ((Number) newParams.get(i)).floatValue();
        }
        this.task.model.setFaceMesh(faceMesh);
        // The face mesh must be set first, because toCropRect reads it back from the model.
        Rect cropRect = CropRectUtil.toCropRect(this.task.model.getPreviewBitmap(), this.task.model.getFaceMesh());
        // keypoints are normalised; scale them to the crop rect size
        float[] cropBox = new float[(faceKeypoints.size() * 2)];
        // Each keypoint is an [x, y] pair written interleaved, so point i lands at 2i and 2i+1.
        // For example, (0.5, 0.25) on a 200x300 rect gives 100 and 75.
        for (int i = 0; i < faceKeypoints.size(); i++) {
            int index = i * 2;
            cropBox[index] = ((Number) ((ArrayList) faceKeypoints.get(i)).get(0)).floatValue() * ((float) cropRect.width());
            cropBox[index + 1] = ((Number) ((ArrayList) faceKeypoints.get(i)).get(1)).floatValue() * ((float) cropRect.height());
        }
        this.task.model.setCropBox(cropBox);
        this.emitter.onNext(this.task.model);
        this.emitter.onComplete();
    }

    @Override
    public void onError(String name, int code, String message) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, name, Integer.valueOf(code), message});
            return;
        }
        WamaTaskRecordHelper.recordResult("quarkit_matting", this.recordId, false, 0L, null, message, this.task.paused);
        this.emitter.onError(new RxCustomException(code, "关键点算法异常: code = " + code + " " + message));
    }
}
