/*
 * ProcessListener for the online cutout request that ends the given emitter with the task's model
 * on success, or with an RxCustomException with code -198 on failure. When certificate tracing is
 * switched on and the task has a listener, it also calls onTaskResult with the model's size name,
 * result key, parameter map and compose node list as JSON. Only onResult does anything; the other
 * callbacks are empty.
 */
package certificate.export;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.rxutils.RxCustomException;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.ui.resource.ResourceUtil;

import app.result2.ProcessListener;

public final class OnlineTaskResultListener implements ProcessListener {
    public final CertOnlineTask task;
    public final io.reactivex.ObservableEmitter emitter;

    public OnlineTaskResultListener(CertOnlineTask certOnlineTask, io.reactivex.ObservableEmitter emitter) {
        this.task = certOnlineTask;
        this.emitter = emitter;
    }

    @Override
    public final void onResult(boolean success, IProcessNode node) {
        CertificateEngine task = this.task;
        io.reactivex.Emitter emitter = this.emitter;
        // str is reused: it first holds the compose node list JSON, which moves into json2, and
        // then the size name, which is passed as the second argument of onTaskResult.
        String str = null;
        if (success) {
            // The emitter receives the model and completes before any tracing is done.
            emitter.onNext(task.model);
            emitter.onComplete();
            ULog.i("CertNOnlineTask", "在线抠图请求: success");
            // Trace details of the model to the listener when tracing is switched on.
            if (CmsFeatureSwitch.isCertificateTraceEnabled() && task.listener != null) {
                CertificateModel certificateModel = task.model;
                String sizeName = null;
                String resultKey = null;
                String json = null;
                String json2 = null;
                // With no model every traced value stays null, yet onTaskResult is still called.
                if (certificateModel != null) {
                    // Empty size names and result keys are sent as null, not as empty text.
                    if (!TextUtils.isEmpty(task.model.getSizeName())) {
                        sizeName = task.model.getSizeName();
                    }
                    if (!TextUtils.isEmpty(task.model.getResultKey())) {
                        resultKey = task.model.getResultKey();
                    }
                    if (task.model.getParamMap() != null) {
                        json = JSON.toJSONString(task.model.getParamMap());
                    }
                    CertificateParams params = task.model.getParams();
                    if (params != null && params.getComposeNodeList() != null) {
                        str = JSON.toJSONString(params.getComposeNodeList());
                    }
                    json2 = str;
                    str = sizeName;
                }
                // Success is traced with code 0 and an empty message.
                task.listener.onTaskResult(true, str, resultKey, json, json2, 0, "");
                return;
            }
            return;
        }
        String nodeName = node.getNodeName();
        // The message is a string resource formatted with the failing node's name and its error
        // message; it is both logged and used as the error text.
        String string = String.format(ResourceUtil.getString(R.string.CertificateNewOnlineTaskManager_dae5a37d), nodeName, node.getErrorMessage());
        // Only a failure in the filter_upload node is also posted to engineError; other nodes fail
        // only the stream.
        if ("filter_upload".equals(nodeName)) {
            task.engineError.postValue(new Throwable(string));
        }
        ULog.i("CertNOnlineTask", string);
        // onError is signalled before tracing, in the same order as the success path.
        emitter.onError(new RxCustomException(-198, string));
        if (CmsFeatureSwitch.isCertificateTraceEnabled() && task.listener != null) {
            CertificateModel certificateModel2 = task.model;
            String sizeName2 = null;
            String resultKey2 = null;
            String json3 = null;
            String json4 = null;
            if (certificateModel2 != null) {
                if (!TextUtils.isEmpty(task.model.getSizeName())) {
                    sizeName2 = task.model.getSizeName();
                }
                if (!TextUtils.isEmpty(task.model.getResultKey())) {
                    resultKey2 = task.model.getResultKey();
                }
                if (task.model.getParamMap() != null) {
                    json3 = JSON.toJSONString(task.model.getParamMap());
                }
                CertificateParams params2 = task.model.getParams();
                if (params2 != null && params2.getComposeNodeList() != null) {
                    str = JSON.toJSONString(params2.getComposeNodeList());
                }
                json4 = str;
                str = sizeName2;
            }
            // Failures are traced with code -100 and the node's own error message, not the
            // formatted text.
            task.listener.onTaskResult(false, str, resultKey2, json3, json4, -100, node.getErrorMessage());
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onNodeStart(IProcessNode node) {
    }

    @Override
    public void onNodeFinish(IProcessNode node) {
    }
}
