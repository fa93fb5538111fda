/*
 * Builds and launches the processing run that produces the enhanced certificate image. On
 * subscribe it appends an enhance-mix node and a caching node to the caller's process chain. It
 * then wraps the chain in a paper task tagged with the certificate tab id and the given task name.
 * The task manager runs it with an image info that carries the task model. Results reach the
 * emitter only through EnhanceResultListener, never directly from subscribe.
 */
package certificate.export;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.certificate.model.CertificateImageInfo;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class CertificateNodeTaskStarter implements ObservableOnSubscribe {

    public final WalleCertificateTask task;

    public final ProcessChain nodeProcessor;

    public final FilterEffect filter;

    public final ClothesModel clothes;

    public final String taskName;

    public CertificateNodeTaskStarter(WalleCertificateTask walleCertificateTask, ProcessChain process, FilterEffect filterEffect, ClothesModel clothesModel, String str) {
        this.task = walleCertificateTask;
        this.nodeProcessor = process;
        this.filter = filterEffect;
        this.clothes = clothesModel;
        this.taskName = str;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        WalleCertificateTask task = this.task;
        task.getClass();
        IProcessNode<HashMap<String, Object>, Bitmap, CertificateImageInfo> preprocessNode = ProcessNodeFactory.createEnhanceMixNode();
        ProcessChain nodeProcessor = this.nodeProcessor;
        // Append order matters: the enhance node runs before the cache node, which keeps its
        // output under "cache_image" along with the chosen filter and clothes, with cached output
        // enabled.
        nodeProcessor.append(preprocessNode).append(new CacheBitmapNode(task, "cache_image", filter, clothes).setEnableCacheOutput(true));
        PaperNodeTask paperNodeTask = new PaperNodeTask(nodeProcessor).setTag(CameraSubTabID.CERTIFICATE.getUniqueTabId()).setPaperId(taskName);
        // The listener receives both the task and the emitter, so it decides when the stream
        // emits, completes or fails.
        paperNodeTask.addListener(new EnhanceResultListener(task, emitter));
        CertificateImageInfo certificateImageInfo = new CertificateImageInfo();
        // The image info carries the task's model as its detail, so the chain works on the model's
        // current state.
        certificateImageInfo.setDetail(task.model);
        task.taskManager.execute(certificateImageInfo, paperNodeTask);
    }
}
