package certificate.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Checks that face detection is ready, then preloads the face detection module for the online
 * task; FaceDetectCallback releases the model latch and emits when loading ends.
 */
public final class InitAlgorithmSource implements ObservableOnSubscribe {
    public final CertOnlineTask task;

    public InitAlgorithmSource(CertOnlineTask certOnlineTask) {
        this.task = certOnlineTask;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        CertOnlineTask onlineTask = this.task;
        // Stops early with "get_manifest_fail" when face detection is not ready. running is left
        // as it was.
        if (!WamaEngine.getInstance().moduleReady("quarkit_face_detection")) {
            emitter.onError(new Throwable("get_manifest_fail"));
            return;
        }
        ULog.i("CertNOnlineTask", "module.moduleReady() = true ： 开始初始executor");
        LinkedList<String> moduleNames = new LinkedList<>();
        moduleNames.add("quarkit_face_detection");
        // running is cleared again by EngineReadyRunnable or LoadErrorConsumer.
        onlineTask.running = true;
        WamaEngine.getInstance().preLoadMNNCVTask(moduleNames, new FaceDetectCallback(onlineTask, emitter));
    }
}
