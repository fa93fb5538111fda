/*
 * ObservableOnSubscribe that starts the matting executor for a WalleCertificateTask. If WamaEngine
 * says the "quarkit_matting" module is not ready, the stream fails with get_manifest_fail;
 * otherwise WamaEngine preloads that module and the emitter goes to MattingExecutorCallback, which
 * emits from then on.
 */
package certificate.export;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WamaEngine;

import java.util.LinkedList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class MattingModuleLoader implements ObservableOnSubscribe
{
    public final WalleCertificateTask processor;

    public MattingModuleLoader(WalleCertificateTask walleCertificateProcessor)
    {
        processor = walleCertificateProcessor;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter2)
    {
        WalleCertificateTask walleCertificateProcessor = processor;
        if (!WamaEngine.getInstance().moduleReady("quarkit_matting"))
        {
            emitter2.onError(new Throwable("get_manifest_fail"));
            return;
        } else
        {
            // Marked as running before the preload is requested, so it is already set when
            // MattingExecutorCallback runs.
            walleCertificateProcessor.running = true;
            ULog.i("Certificate-Walle-Task", "module.moduleReady() = true \uFF1A \u5F00\u59CB\u521D\u59CBexecutor");
            // The preload takes a list of module names; here it holds only the matting module.
            LinkedList<String> linkedlist = new LinkedList<>();
            linkedlist.add("quarkit_matting");
            WamaEngine.getInstance().preLoadMNNCVTask(linkedlist, new MattingExecutorCallback(walleCertificateProcessor, emitter2));
            return;
        }
    }
}
