/*
 * Computes the crop for the online flow from the face landmarks and the preview bitmap, stores it
 * as the face mesh, and maps the model's point pairs into it. The mapped points, scaled to the
 * crop rect's pixel size, are stored as the crop box. The model is then emitted once.
 */
package certificate.export;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.alrivik.feature.study.main.certificate.model.SizeInfo;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class OnlineCropStarter implements ObservableOnSubscribe {

    public final OnlineCertificateProcessor task;

    public OnlineCropStarter(OnlineCertificateProcessor onlineCertificateProcessor) {
        this.task = onlineCertificateProcessor;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        OnlineCertificateProcessor onlineTask = this.task;
        SizeInfo sizeInfo = onlineTask.model.getSizeModel().getSizeInfo();
        float[] sizeInfoArray = {sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()};
        Bitmap bitmap = onlineTask.model.getPreviewBitmap();
        // With crop flag 1 the size info itself is the reference; any other flag uses a fixed
        // reference of 100 by 150 with face width ratio 0.45 and face y center 0.45.
        float[] actualSizeInfo = sizeInfo.getCropFlag() == 1 ? new float[]{sizeInfo.getPxWidth(), sizeInfo.getPxHeight(), sizeInfo.getFaceWRatio(), sizeInfo.getFaceYCenter()} : new float[]{100.0f, 150.0f, 0.45f, 0.45f};
        float[] landmarks = onlineTask.model.getActiveFloatLandmarks();
        // The bitmap height is passed as the first size argument and the width as the second.
        int textWidth = bitmap.getHeight();
        int textHeight = bitmap.getWidth();
        float[] cropBox = FaceCropCalculator.computeCropBox(textWidth, textHeight, landmarks, sizeInfoArray, actualSizeInfo);
        onlineTask.model.setFaceMesh(cropBox);
        ArrayList<ArrayList<Float>> pairs = FaceCropCalculator.mapPointPairs(onlineTask.model.getPointPairs(), cropBox);
        Rect previewRect = CropRectUtil.toCropRect(onlineTask.model.getPreviewBitmap(), cropBox);
        // Scale the normalized points to the size of the crop rect
        float[] temp = new float[pairs.size() * 2];
        // Example: a mapped pair (0.2, 0.5) with a 300 by 400 crop rect writes 60 and 200 at
        // indexes 2i and 2i+1.
        for (int i = 0; i < pairs.size(); i++) {
            int j = i * 2;
            temp[j] = pairs.get(i).get(0).floatValue() * previewRect.width();
            temp[j + 1] = pairs.get(i).get(1).floatValue() * previewRect.height();
        }
        onlineTask.model.setCropBox(temp);
        emitter.onNext(onlineTask.model);
        emitter.onComplete();
    }
}
