/*
 * Computes the certificate crop from the face landmarks, writes the crop and the mapped key points
 * into the task model, then emits the model once. The crop comes from the size info and the
 * preview bitmap's size, or from the model's target crop when one is set, and is stored as the
 * face mesh. The model's point pairs are mapped into that crop and scaled to the crop rect's pixel
 * size before being stored as the crop box.
 */
package certificate.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FaceKeypointsComputer implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public FaceKeypointsComputer(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        float[] targetCrop;
        CertOnlineTask onlineCertTask = this.task;
        SizeInfo sizeInfo = onlineCertTask.model.getSizeModel().getSizeInfo();
        float[] sizeInfoArray = {sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()};
        Bitmap bitmap = onlineCertTask.model.getPreviewBitmap();
        // With crop flag 1 the size info itself is the reference; any other flag uses a fixed
        // reference of 1024 by 1600 with face width ratio 0.45 and face y center 0.45.
        float[] actualSizeInfo = sizeInfo.getCropFlag() == 1 ? new float[]{sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()} : new float[]{1024.0f, 1600.0f, 0.45f, 0.45f};
        float[] landmarks = onlineCertTask.model.getActiveFloatLandmarks();
        // The bitmap height is passed as the first size argument and the width as the second.
        int textWidth = bitmap.getHeight();
        int textHeight = bitmap.getWidth();
        float[] cropBox = FaceCropCalculator.computeCropBox(textWidth, textHeight, landmarks, sizeInfoArray, actualSizeInfo);
        if (onlineCertTask.model.getTargetCrop() != null) {
            // The target crop's third and fourth values replace the face width ratio and y center,
            // while width and height still come from the size info. The model's standard crop is
            // passed as the reference.
            float[] cropBoxInfo = {sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), onlineCertTask.model.getTargetCrop()[2], onlineCertTask.model.getTargetCrop()[3]};
            float[] actualLandmarks = onlineCertTask.model.getActiveFloatLandmarks();
            int actualHeight = bitmap.getHeight();
            int actualWidth = bitmap.getWidth();
            targetCrop = FaceCropCalculator.computeCropBoxWithTarget(actualHeight, actualWidth, actualLandmarks, cropBoxInfo, onlineCertTask.model.getStandardCrop());
        } else {
            targetCrop = cropBox;
        }
        onlineCertTask.model.setFaceMesh(targetCrop);
        ArrayList<ArrayList<Float>> pairs = FaceCropCalculator.mapPointPairs(onlineCertTask.model.getPointPairs(), targetCrop);
        Rect previewRect = CropRectUtil.toCropRect(onlineCertTask.model.getPreviewBitmap(), targetCrop);
        // Scale the normalized points to the size of the crop rect
        float[] temp = new float[pairs.size() * 2];
        // Example: a mapped pair (0.5, 0.25) with a 400 by 600 crop rect writes 200 and 150 at
        // indexes 2i and 2i+1.
        for (int i = 0; i < pairs.size(); i++) {
            int j = i * 2;
            temp[j] = pairs.get(i).get(0).floatValue() * previewRect.width();
            temp[j + 1] = pairs.get(i).get(1).floatValue() * previewRect.height();
        }
        onlineCertTask.model.setCropBox(temp);
        emitter.onNext(onlineCertTask.model);
        emitter.onComplete();
    }
}
