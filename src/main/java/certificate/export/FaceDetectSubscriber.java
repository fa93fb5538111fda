/*
 * On subscription, wraps the bitmap through WamaEngine, adds format 0 and the bitmap's width and
 * height to the parameters, and starts the quarkit_face_detection algorithm with a CertRxCallback
 * built from the processor and this emitter.
 */
package certificate.export;

import android.graphics.Bitmap;

import java.util.HashMap;

import com.alrivik.feature.wama.WamaEngine;
import appenv.AppEnvironment;

public final class FaceDetectSubscriber implements io.reactivex.ObservableOnSubscribe {
    public final OnlineCertificateProcessor processor;
    public final Bitmap bitmap;

    public FaceDetectSubscriber(OnlineCertificateProcessor processor, Bitmap bitmap) {
        this.processor = processor;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        HashMap<String, Object> params = new HashMap<>();
        WamaEngine engine = WamaEngine.getInstance();
        Bitmap bitmap = this.bitmap;
        params.put("_image", engine.wrapBitmapToMNNCVImage(bitmap));
        params.put("_format", 0);
        // Width and height come from the same bitmap that was wrapped, so the size entries match
        // the image.
        AppEnvironment.putImageSize(bitmap.getWidth(), bitmap.getHeight(), params);
        // This method only starts detection. Every emission on the emitter is left to
        // CertRxCallback.
        WamaEngine.getInstance().runImageAlgo("quarkit_face_detection", params, new CertRxCallback(this.processor, emitter));
    }
}
