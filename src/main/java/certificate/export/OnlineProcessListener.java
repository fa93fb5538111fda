/*
 * Turns the end of an online processing chain into emitter events. On success it emits the task
 * model and completes. On failure it builds a message from a string resource with the failing
 * node's name and error message, logs it, and fails the emitter with code -198. Start, node-start
 * and node-finish events are ignored.
 */
package certificate.export;

import app.result2.ProcessListener;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.ui.resource.ResourceUtil;
import io.reactivex.ObservableEmitter;

public final class OnlineProcessListener implements ProcessListener {

    public final OnlineCertificateProcessor task;

    public final ObservableEmitter emitter;

    public OnlineProcessListener(OnlineCertificateProcessor onlineCertificateProcessor, ObservableEmitter emitter) {
        this.task = onlineCertificateProcessor;
        this.emitter = emitter;
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }

    @Override
    public final void onFinished(boolean success, IProcessNode node) {
        CertificateEngine certTask = this.task;
        ObservableEmitter emitter = this.emitter;
        if (success) {
            emitter.onNext(certTask.model);
            emitter.onComplete();
            ULog.i("Certificate-online", "在线抠图请求: success");
            return;
        }
        certTask.getClass();
        String nodeName = node.getNodeName();
        String text = String.format(ResourceUtil.getString(R.string.CertificateOnlineTaskManager_402cfa19), nodeName, node.getErrorMessage());
        // Only a failure in the "filter_upload" node is also posted to engineError, so observers
        // of that value see no other node failures.
        if ("filter_upload".equals(nodeName)) {
            certTask.engineError.postValue(new Throwable(text));
        }
        ULog.i("Certificate-online", text);
        emitter.onError(new RxCustomException(-198, text));
    }

    @Override
    public void onStart() {
    }
}
