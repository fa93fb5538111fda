/*
 * Drives the flow answer result screen. It owns an AnswerDataPresenter and a ResultLifecycleOwner,
 * registers the pop web view with the JS bridge, and maps window state changes to resume, pause
 * and release of the lifecycle listeners. Presenter results are observed for the controller's
 * whole lifetime through a ClickThrottle observer. When the page fires QuestionSearchDataApply,
 * the controller replays cached JSON for that index, or requests the subtheme API if only an image
 * key is cached; either way it then asks the presenter to load that index. Call
 * setFlowResultWindow before any page load, because TimedCallback uses that window without null
 * checks.
 */
package com.alrivik.feature.answer;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.popwebview.PopWebViewTouchHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.network.URLUtil;
import com.ui.edittext.ContextMenuItem;

import cameraparams.ConfigKeys;
import app.camera.result.CameraResultView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import popbridge.BaseJsApiHandler;
import jsbridge.JsBridgeManager;

import util.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

import app.study.camera2.StudyCameraLifecycleListener;
import app.study.camera2.StudyCameraListenerRegistry;
import studyresult.ResultUrlBuilder;
import urlsign.UrlSigner;

public class FlowAnswerController implements WindowCallbacks, StudyCameraListenerRegistry, PopWebViewTouchHandler.TouchListener {

    /**
     * Built once at class load from the upload strategy's main host.
     */
    private static final String SUBTHEME_API_URL = AbsUploadStrategy.getMainUrlHost() + "/api/photo/v1/subtheme";
    /**
     * Keyed by result index; cacheJsonResult fills it and onJsEvent replays from it so that no
     * network request is needed.
     */
    private HashMap<Integer, JSONObject> jsonResultCache = new HashMap<>();
    /**
     * Image keys per result index; onJsEvent uses them to build the subtheme request when no JSON
     * is cached for that index.
     */
    private HashMap<Integer, String> imageKeyCache = new HashMap<>();
    /**
     * One handler instance is used for both register and unregister on JsBridgeManager, so the
     * same object reaches both calls.
     */
    private BaseJsApiHandler popCallback = new TimedCallback();
    private FlowResultWindow flowResultWindow;
    private CameraResultView popWebView;
    private final ResultLifecycleOwner resultManager = new ResultLifecycleOwner();
    /**
     * Guards resume and pause so each fires once per transition, even when several active states
     * arrive in a row.
     */
    private boolean windowActive;
    private boolean firstTouch = true;
    private ResultHandler messageHandler;

    // 数据
    private AnswerDataPresenter dataPresenter;
    private CameraResultState<?> resultHost;

    /**
     * Uses the implicit no-argument Handler constructor, so messages run on the Looper of the
     * thread that built the controller.
     */
    private class ResultHandler extends Handler {

        ResultHandler(AnswerPlaceholder au) {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Matches the what value set in sendLoadMessage; arg1 carries the result index.
                case 2101778:
                    // 收到该消息时加载对应索引的结果
                    if (dataPresenter != null) {
                        dataPresenter.loadResult(msg.arg1);
                    }
                    break;
            }
        }
    }

    public FlowAnswerController(CameraResultState<?> resultHost) {
        new ArrayList<>();
        this.resultHost = resultHost;
        dataPresenter = new AnswerDataPresenter(resultHost, this);
        // 结果监听
        dataPresenter.getResultLiveData().observeForever(new ClickThrottle(this));
        resultManager.addLifecycleListener(dataPresenter);
        resultManager.start();
        messageHandler = new ResultHandler(null);
    }

    /**
     * A different view is unbound from resultManager before it is replaced. The new view is then
     * added as a lifecycle listener, registered with the bridge under popCallback, and attached to
     * the presenter. popWebView must not be null, because its layer is read right away.
     */
    public void setPopWebView(CameraResultView popWebView) {
        if (this.popWebView != popWebView){
            resultManager.unbind(this.popWebView);
        }
        
        this.popWebView = popWebView;
        popCallback.setPopWebViewLayer(popWebView.getPopWebViewLayer());
        addLifecycleListener(this.popWebView);
        JsBridgeManager.getInstance().register(null, this.popWebView, popCallback);
        dataPresenter.attachView(popWebView);
    }

    /**
     * Builds the result URL parameters from the host's config values. Scene defaults to "default"
     * and page index to 0, and the presenter's extra parameters are added as well.
     */
    public HashMap<String, String> getRequestParams() {
        return ResultUrlBuilder.build(
                resultHost.getContext(),
                resultHost.getValue(ConfigKeys.sceneKey, "default"),
                resultHost.getValue(ConfigKeys.subTabKey, null),
                resultHost.getValue(ConfigKeys.sourceKey, null),
                resultHost.getValue(StudyCameraWindowConfig.qcMode, null),
                resultHost.getValue(ConfigKeys.pageIndexKey, 0).intValue(),
                dataPresenter.getExtraParams()
                );
    }

    /**
     * Handles JS API calls from the pop web view. release frees the window's pop web view.
     * loadPage creates that view if needed and loads the URL with a WebMessageCallback, which
     * reports page readiness back through outer.
     */
    class TimedCallback extends BaseJsApiHandler {
        /**
         * Kept as a field so WebMessageCallback, which holds only this handler, can reach the
         * controller.
         */
        final FlowAnswerController outer = FlowAnswerController.this;

        @Override
        public boolean release() {
            if (flowResultWindow != null) {
                flowResultWindow.releasePopWebView();
            }
            // Reports success even when there is no window to release.
            return true;
        }

        @Override
        public boolean loadPage(String url, LayerParams layerParams) {
            flowResultWindow.initPopWebViewIfNeeded();
            flowResultWindow.loadUrl(url, null, new WebMessageCallback(this));
            return true;
        }
    }

    /**
     * Tears down in this order: lifecycle listeners, the presenter, the window's pop web view,
     * then the bridge registration.
     */
    public void release() {
        resultManager.release();
        AnswerDataPresenter presenter = dataPresenter;
        presenter.release();
        popCallback.release();
        JsBridgeManager.getInstance().unregister(null, popWebView, popCallback);
        // A presenter request still pending at release is recorded as a req_fail with reason
        // cancel.
        if (!presenter.isRequestDone()) {
            AnswerCache.recordFailure("req_fail", "cancel");
        }
    }

    /**
     * Every JS event is forwarded to the web view first; only QuestionSearchDataApply with
     * non-null params gets further handling.
     */
    public void onJsEvent(String eventName, JSONObject params) {
        if (popWebView != null) {
            popWebView.dispatchJsonEvent(eventName, params);
        }
        if (TextUtils.equals(eventName, "QuestionSearchDataApply") && params != null) {
            // optInt returns 0 when index is absent, so a missing index targets the first result.
            int index = params.optInt("index");
            JSONObject cache = jsonResultCache != null && !jsonResultCache.isEmpty() ? jsonResultCache.get(index) : null;
            if (cache != null) {
                updateResultData(cache, index);
            } else {
                String imageUrl = imageKeyCache.get(index);
                if (StringUtils.isNotBlank(imageUrl)) {
                    // The CMS common parameter string is appended as is, with a built-in default
                    // string when none is configured.
                    String cmsParams = CMSService.getInstance().getParamConfig("cd_direct_common_params", null);
                    if (cmsParams == null) {
                        cmsParams = "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr";
                    }
                    // A fresh 32-character hex id for each request: a random UUID with its four
                    // dashes removed.
                    final String chid = UUID.randomUUID().toString().replace("-", "");
                    String subtopicUrl = SUBTHEME_API_URL;
                    // Test environments send the request to a pre-release host instead.
                    if (CMSInitManager.isTestEnv()) {
                        subtopicUrl = "https://pre-sm-study.example/api/photo/v1/subtheme";
                    }
                    subtopicUrl += "?subImageKey=" + imageUrl;
                    // chid and the CMS parameters are added before UrlSigner.sign sees the URL,
                    // while is_security is appended to the URL after signing.
                    subtopicUrl = URLUtil.addParam(subtopicUrl, "chid", chid, true) + cmsParams;
                    subtopicUrl = UrlSigner.sign(subtopicUrl, false, false);
                    subtopicUrl += "&is_security=true";
                    // Asynchronous GET with 15-second connect and read timeouts; SubthemeCallback
                    // gets the controller and the index.
                    Http.get(subtopicUrl)
                            .disableHttp2(false)
                            .connectTimeout(15000)
                            .readTimeout(15000)
                            .enqueue(new SubthemeCallback(this, index));
                }
            }
            // The presenter is asked to load this index whether the data came from cache, a
            // started request, or neither.
            if (dataPresenter != null){
                dataPresenter.loadResult(index);
            }
        }
    }

    /**
     * Posts the index to ResultHandler, so loadResult runs on the handler's thread rather than the
     * caller's.
     */
    public void sendLoadMessage(int index){
        Message message = new Message();
        message.what = 2101778;
        message.arg1 = index;
        messageHandler.sendMessage(message);
    }
    /**
     * Edits the cached object in place: org.json put with null removes image_url, photo_logs and
     * data_type, then the index is stamped on. The result is dispatched wrapped under "data". If
     * there is no data object, put with null leaves the wrapper empty, so {} is dispatched.
     */
    private void updateResultData(JSONObject object, int index) {
        try {
            JSONObject dataObj = object.optJSONObject("data");
            if (dataObj != null) {
                try {
                    dataObj.put("image_url", null);
                    dataObj.put("photo_logs", null);
                    dataObj.put("data_type", null);
                    dataObj.put("index", index);
                } catch (JSONException e) {

                }
            }
            JSONObject result = new JSONObject();
            result.put("data", dataObj);
            if (dataPresenter != null){
                dataPresenter.dispatchData(result);
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Index 0 is wrapped as code 200, a success msg and the object under data before caching.
     * Other indices are stored as given. updateResultData later reads the data field of whatever
     * was cached, so those objects must already carry one.
     */
    static void cacheJsonResult(FlowAnswerController controller, int index, JSONObject jsonObject) {
        HashMap<Integer, JSONObject> cache = controller.jsonResultCache;
        // 第0项包装成成功的响应结构
        if (index == 0) {
            JSONObject wrapper = new JSONObject();
            try {
                wrapper.put("code", 200);
                wrapper.put("msg", "获取成功");
                wrapper.put("data", jsonObject);
                cache.put(index, wrapper);
            } catch (JSONException e) {
                // ignore
            }
        } else {
            cache.put(index, jsonObject);
        }
    }

    /**
     * Package-level static bridges give classes outside the controller access to its private
     * update method and window field.
     */
    static void applyCachedResult(FlowAnswerController controller, JSONObject jsonObject, int index) {
        controller.updateResultData(jsonObject, index);
    }
    static FlowResultWindow getFlowWindow(FlowAnswerController controller) {
        return controller.flowResultWindow;
    }

    @Override
    public void addLifecycleListener(StudyCameraLifecycleListener listener) {
        resultManager.addLifecycleListener(listener);
    }

    /**
     * Also binds the window to the presenter; TimedCallback.loadPage dereferences this field
     * unchecked.
     */
    public void setFlowResultWindow(FlowResultWindow flowResultWindow) {
        this.flowResultWindow = flowResultWindow;
        dataPresenter.bindResultWindow(flowResultWindow);
    }

    public void setAnswerFuture(@NonNull com.google.common.util.concurrent.ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future) {
        dataPresenter.setFuture(future);
    }

    @Override
    public View onGetViewBehind(View currentView) {
        return null;
    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int i, KeyEvent keyEvent) {
        // For the back key, ACTION_DOWN returns false and ACTION_UP returns true so the up event
        // is consumed; any other action and any other key return false.
        if (i == KeyEvent.KEYCODE_BACK) {
            int action = keyEvent.getAction();
            if (action == KeyEvent.ACTION_DOWN) {
                return false;
            } else {
                return keyEvent.getAction() == KeyEvent.ACTION_UP;
            }
        }
        return false;
    }

    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {
        ResultLifecycleOwner manager = resultManager;
        // The state codes fall into groups: 17, 1 and 0 resume, 3, 16 and 4 pause, and 13 releases
        // listeners and unregisters the bridge. For example, 1 followed by 0 resumes once, and a
        // later 3 pauses once.
        switch (b) {
            case 17:
            case 1:
            case 0:
                if (windowActive) {
                    return;
                }
                windowActive = true;
                StudyLog.logInfo("CameraResultWindow", "on window active");
                manager.resume();
                break;

            case 3:
            case 16:
            case 4:
                if (windowActive) {
                    windowActive = false;
                    StudyLog.logInfo("CameraResultWindow", "on window inactive");
                    manager.pause();
                }
                break;

            case 13:
                manager.release();
                JsBridgeManager.getInstance().unregister(null, popWebView, popCallback);
                break;
        }
    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    @Override
    public void onWindowExitEvent(boolean b) {

    }

    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem contextMenuItem, Object o) {

    }

    @Override
    public void onTouchStart(PopWebViewTouchHandler.TouchPoint[] points, float density, int identityHash, int backGroundColor, boolean isStatusAlphaEnabled) {

    }

    @Override
    public void onTouchMove(PopWebViewTouchHandler.TouchPoint[] points, float density, int identityHash) {
        // After the first move event, firstTouch stays false for the life of the controller.
        if (firstTouch) {
            firstTouch = false;
        }
    }

    @Override
    public void onTouchEnd(PopWebViewTouchHandler.TouchPoint[] points, int identityHash) {

    }
}
