/*
 * On subscription, builds a process chain for the bitmap and param from a matting node, an
 * error-handling node and a remote matting node. It wraps the chain in a PaperNodeTask tagged with
 * the certificate tab id and biz id matting_online. The task is then executed through the
 * processor's task manager, together with image info whose detail is the processor's model. Each
 * subscription builds and runs a new task.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;

import app.cloud.request.ErrorHandlingNode;

public final class MattingOnlineSubscriber implements io.reactivex.ObservableOnSubscribe {
    public final OnlineCertificateProcessor processor;
    public final Bitmap bitmap;
    public final String param;

    public MattingOnlineSubscriber(OnlineCertificateProcessor processor, Bitmap bitmap, String param) {
        this.processor = processor;
        this.bitmap = bitmap;
        this.param = param;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        OnlineCertificateProcessor processor = this.processor;
        ProcessChain chain = ProcessChain.of(FaceCropCalculator.createMattingNode(this.bitmap, this.param))
                .append(new ErrorHandlingNode<>()).append(FaceCropCalculator.createMattingRemoteNode());
        PaperNodeTask task = new PaperNodeTask(chain).setTag(CameraSubTabID.CERTIFICATE.getUniqueTabId()).setBizId("matting_online");
        // This method emits nothing itself. Results and errors reach the emitter only through
        // OnlineProcessListener.
        task.addListener(new OnlineProcessListener(processor, emitter));
        CertificateImageInfo info = new CertificateImageInfo();
        info.setDetail(processor.model);
        processor.taskManager.execute(info, task);
    }
}
