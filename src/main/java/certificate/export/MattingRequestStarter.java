/*
 * Builds the parameter map for the "quarkit_matting" algorithm from the size info, the face
 * bitmap's size and the model's active points. It starts timing step 4 and runs the algorithm
 * asynchronously. FaceKeypointsCallback receives the task, a record made for this run and the
 * emitter, and handles the result.
 */
package certificate.export;

import android.graphics.Bitmap;

import certificate.stats.CertificateStats;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.HashMap;
import java.util.Vector;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class MattingRequestStarter implements ObservableOnSubscribe {

    public final WalleCertificateTask task;

    public MattingRequestStarter(WalleCertificateTask walleCertificateTask) {
        this.task = walleCertificateTask;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        WalleCertificateTask walleCertTask = this.task;
        SizeInfo sizeInfo = walleCertTask.model.getSizeModel().getSizeInfo();
        HashMap params = new HashMap<>();
        float[] base = {sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()};
        // The four size values go in as a Vector of Float in the order width, height, face width
        // ratio, face y center.
        Vector<Float> vec = new Vector<>();
        for (int i = 0; i < 4; i++) {
            vec.add(Float.valueOf(base[i]));
        }
        Bitmap faceBitmap = walleCertTask.model.getFaceBitmap();
        params.put("_crop_params", vec);
        params.put("_task", "params_v2");
        // The image height and width come from the face bitmap, not the preview bitmap.
        params.put("img_h", faceBitmap.getHeight());
        params.put("img_w", faceBitmap.getWidth());
        params.put("_face_keypoints", walleCertTask.model.getActiveFilterPoints());
        params.put("_padding_info", walleCertTask.model.getActiveLandmarks());
        params.put("_format", 0);
        params.put("_target_format", 4);
        // Step 4 timing starts right before the request, so it covers the matting run.
        CertificateStats.markStepStart(4);
        String recordData = WamaTaskRecordHelper.createRecord("quarkit_matting", "params");
        WamaEngine.getInstance().runImageAlgo("quarkit_matting", params, new FaceKeypointsCallback(this.task, recordData, emitter));
    }
}
