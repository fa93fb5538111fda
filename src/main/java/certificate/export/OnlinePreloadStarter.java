/*
 * Preloads the face detection and matting modules on subscribe. It fails fast with a
 * "get_manifest_fail" error when the face detection module is not ready. Otherwise it marks the
 * task as running and passes both module names to preLoadMNNCVTask; ExecutorCallback then drives
 * the emitter.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class OnlinePreloadStarter implements ObservableOnSubscribe {

    public final OnlineCertificateProcessor task;

    public OnlinePreloadStarter(OnlineCertificateProcessor onlineCertificateProcessor) {
        this.task = onlineCertificateProcessor;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        OnlineCertificateProcessor onlineTask = this.task;
        onlineTask.getClass();
        if (!WamaEngine.getInstance().moduleReady("quarkit_face_detection")) {
            emitter.onError(new Throwable("get_manifest_fail"));
            return;
        }
        ULog.i("Certificate-online", "module.moduleReady() = true ： 开始初始executor");
        LinkedList<String> moduleNames = new LinkedList<>();
        moduleNames.add("quarkit_face_detection");
        moduleNames.add("quarkit_matting");
        // The running flag is set before the preload starts; OnlineReadyAction and
        // OnlineTaskResetConsumer clear it again.
        onlineTask.running = true;
        WamaEngine.getInstance().preLoadMNNCVTask(moduleNames, new ExecutorCallback(onlineTask, emitter));
    }
}
