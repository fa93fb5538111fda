/*
 * Starts face detection on a bitmap when subscribed. The image is wrapped for the algorithm engine
 * and its width and height are added to the parameter map. The "quarkit_face_detection" algorithm
 * is then run asynchronously. FaceResultCallback receives the result together with the task and
 * the emitter, so it alone drives the stream's events.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.wama.WamaEngine;

import appenv.AppEnvironment;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class FaceDetectionStarter implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public final Bitmap bitmap;

    public FaceDetectionStarter(CertOnlineTask certOnlineTask, Bitmap bitmap) {
        this.task = certOnlineTask;
        this.bitmap = bitmap;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertOnlineTask onlineCertTask = this.task;
        onlineCertTask.getClass();
        HashMap params = new HashMap<>();
        WamaEngine engine = WamaEngine.getInstance();
        Bitmap requestImage = this.bitmap;
        params.put("_image", engine.wrapBitmapToMNNCVImage(requestImage));
        params.put("_format", 0);
        AppEnvironment.putImageSize(requestImage.getWidth(), requestImage.getHeight(), params);
        WamaEngine.getInstance().runImageAlgo("quarkit_face_detection", params, new FaceResultCallback(onlineCertTask, emitter));
    }
}
