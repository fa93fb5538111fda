/*
 * Loads a camera study answer from a future and shows it in the result window's pop view.
 * loadAnswer posts a loading state to resultLiveData, opens the pop view and registers
 * onAnswerReady on the main executor. onAnswerReady records timing stats and then takes one of
 * three paths: it feeds the pre-render result page a CameraWebData payload built from the answer,
 * loads the answer's own web URL, or, on errors, shows a page built from a bundled empty response.
 * setResultWindow has to be called before loading, because loadAnswer, onAnswerReady and
 * showFallbackPopView use resultWindow without a null check. On question tabs, onAnswerReady also
 * fires a follow-up search through sendQuestionRequest, and handleSearchResult pushes later search
 * results into the window.
 */
package com.alrivik.feature.study.result.pop;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.util.concurrent.ListenableFuture;
import com.bririlin.browser.R;
import com.uc.sdk.ulog.ULog;
import com.uc.webview.export.WebView;
import com.alrivik.feature.setting.developer.customize.DeveloperSettings;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.CameraSettingKeys;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultContext;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.feature.study.result.prerender.CameraWebData;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.feature.study.result.prerender.PreRenderDismissListener;
import com.alrivik.feature.study.result.webbg.WebBgPage;
import com.alrivik.feature.webwindow.nezha.plugin.evmeza.picsniff.PicSniffHelper;
import com.alrivik.popwebview.PopWebView;
import com.alrivik.ui.resource.ResourceHelper;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.network.URLUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

import assets.AssetUtils;
import app.AppContext;
import common.DebugAssert;
import executor.MainExecutor;
import popanswer.AnswerDataProvider;
import popanswer.LoadingDismissListener;
import popanswer.PopViewCoordinator;
import popanswer.SearchRequestCallback;
import poptracker.PopViewTracker;
import popview.PopViewLifecycle;
import resultbridge.ResultJsBridge;
import resultbridge.ResultStatHelper;
import resulttrace.ResultTrace;
import search.SearchManager;
import search.SearchRequest;
import studymonitor.StudyMonitor;
import studyparams.StudyParamKeys;
import webload.WebLoader;

/**
 * Passed to its own PopViewCoordinator both as the lifecycle callback and as the answer provider,
 * so the coordinator and this loader share the same jsBridge and answer.
 */
public class CameraAnswerLoader implements PopViewLifecycle, AnswerDataProvider {

    private final CameraResultContext<?> context;
    private CameraResultWindow resultWindow;
    /**
     * Holds the answer last read from the future; handleLoadError resets it to null, and
     * getAnswerData returns it as-is.
     */
    private QuestionSolvedResponseParser.AnswerDataWrapper answerData;
    /**
     * Starts at status 0, moves to status 1 when loading begins, becomes status 3 carrying the
     * answer on success, and becomes an error resource on any failure path.
     */
    @NonNull
    private MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> resultLiveData;
    /**
     * The same bridge goes to the coordinator; onAnswerReady calls finishLoading on it once the
     * answer data is in.
     */
    private final ResultJsBridge jsBridge;
    private final PopViewCoordinator coordinator;

    /**
     * resultWindow stays null here until setResultWindow is called.
     */
    CameraAnswerLoader(@NonNull CameraResultContext<?> context, @NonNull PopViewHost parentCoordinator) {
        this.context = context;
        resultLiveData = new MutableLiveData<>(new Resource<>(0, null, null));
        jsBridge = new ResultJsBridge();
        coordinator = new PopViewCoordinator(parentCoordinator, context, jsBridge, this);
    }

    /**
     * Delegates with showLoading set, so the loading view appears at once.
     */
    void handleRequestFuture(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future) {
        loadAnswer(future, true);
    }

    /**
     * @param showLoading 为 true 时立即展示 loading
     */
    void loadAnswer(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future, boolean showLoading) {
        // The parameter is annotated non-null, so a null future only trips a debug assertion and
        // returns before any state or UI change.
        if (future == null) {
            DebugAssert.fail();
            return;
        }
        // postValue may be called from any thread; later updates in onAnswerReady use setValue
        // because they run on the main executor.
        resultLiveData.postValue(new Resource<>(1, null, null));
        resultWindow.showPopView(true, true);
        if (showLoading) {
            resultWindow.showLoading();
        }
        long requestStart = System.currentTimeMillis();
        // A future that is already done when loading starts counts as prefetched, and is reported
        // as dim_2 "1" rather than "0".
        boolean isPreFetch = future.isDone();
        // The start time is captured before the listener is added, so cost covers the wait for the
        // future. Running on the main executor lets onAnswerReady touch the window and call
        // setValue.
        future.addListener(() -> onAnswerReady(future, requestStart, isPreFetch), MainExecutor.get());
    }

    /**
     * Does nothing except log an error when no window has been attached yet.
     */
    void showPopViewWithLoading() {
        if (resultWindow != null) {
            resultWindow.showPopView(true, true);
            resultWindow.showLoading();
            showDeepSeekPopViewWithLoading();
        } else {
            ULog.e("CameraPopViewLoadManager", "showDeepSeekPopViewWithLoading mWindow is null");
        }
    }

    /**
     * Loads the pre-render loading page; LoadingPageListener holds this loader.
     */
    private void showDeepSeekPopViewWithLoading() {
        // 这里使用的是预渲染窗口，并等待搜索请求结果
        String url = CameraWebPreRenderManager.getInstance().getLoadingUrl();
        // The entry trace id is appended under the parameter name entrace_trace_id, spelled as it
        // stands.
        url = URLUtil.addParam(url, "entrace_trace_id", context.getEntryTraceId(), true);
        resultWindow.loadPreRenderPage(url, null, null, new LoadingDismissListener(), new LoadingPageListener(this));
    }

    @Override
    public void onStart() {

    }

    @Override
    public QuestionSolvedResponseParser.AnswerDataWrapper getAnswerData() {
        return answerData;
    }

    @Override
    public void onShow() {
        PopViewTracker.onShow(coordinator.getPopView());
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onRelease() {
        // Reports release for the current pop view, then resets PicSniffHelper's state.
        PopViewTracker.onRelease(coordinator.getPopView());
        PicSniffHelper.reset();
    }

    @NonNull
    public MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> getResultLiveData() {
        return resultLiveData;
    }

    /**
     * Runs once the future completes and decides how the answer is shown: through the pre-render
     * page, through a direct URL load, or through the fallback page on HTTP or parse errors.
     */
    private void onAnswerReady(
            ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future,
            long requestStart,
            boolean isPreFetch
    ) {
        try {
            // get() does not wait here because the listener runs only after completion; a failed
            // or cancelled future throws into the catch below.
            answerData = future.get();
            // The measured wait is in milliseconds. For example, with requestStart at 1000 and the
            // clock at 1350, cost is 350.
            long cost = System.currentTimeMillis() - requestStart;
            if (answerData == null) {
                handleLoadError(new Exception("cacheAnswerData_null"));
                return;
            }
            // Context stat info is merged into the answer's statInfo, which the pre-render path
            // later serializes as client_log_info.
            answerData.statInfo.putAll(context.getStatInfo());
            // 收集请求耗时与是否预取数据
            HashMap<String, String> stats = new HashMap<>();
            CameraSubTabID cameraSubTabID = context.getCameraSubTab();
            stats.put("dim_0", cameraSubTabID.getSubTab());
            stats.put("dim_1", String.valueOf(answerData.requestCost));
            stats.put("dim_2", isPreFetch ? "1" : "0");
            StudyMonitor monitor = StudyMonitor.INSTANCE;
            // The dim entries are always sent, but each indavg entry is added only when
            // StudyMonitor accepts that cost as valid.
            if (monitor.isValidCost(answerData.requestCost)) {
                stats.put("indavg_0", String.valueOf(answerData.requestCost));
            }
            if (monitor.isValidCost(cost)) {
                stats.put("indavg_1", String.valueOf(cost));
            }
            monitor.commitTrace("DataPrefetch", context.getEntryTraceId(), "question_fastsearch_trace", stats);

            HashMap<String, String> costTimeMap = new HashMap<>();
            costTimeMap.put("sub_tabId", context.getCameraSubTab().getSubTab());
            if (monitor.isValidCost(answerData.requestCost)) {
                costTimeMap.put("time_cost", String.valueOf(answerData.requestCost));
            }
            monitor.commitStat("data_prefetch_cost", costTimeMap);
        } catch (Exception e) {
            handleLoadError(e);
            return;
        }
        // Success needs both HTTP 200 and non-null data; anything else takes the error branch at
        // the bottom.
        if (answerData.httpCode == 200 && answerData.getData() != null) {
            resultLiveData.setValue(new Resource<>(3, answerData, null));
            // 使用预渲染窗口展示结果
            if (resultWindow.isEnablePreRenderWebView()) {
                StudyLog.debug("CameraResultWindow", "parse response data finish, mCacheAnswerData= %s ", JSON.toJSON(answerData));
                //如果是题目，发送搜题请求
                if (context.isQuestionTab() && answerData.hasValidQuestionAnswer()) {
                    sendQuestionRequest(context, answerData);
                }
                // 搜索结果返回后结束 loading
                jsBridge.finishLoading();
                // 统一更新 session 部分
                CameraWebData.Session session = new CameraWebData.Session();
                session.setTabName(context.getCameraSubTab().getUniqueTabId());
                session.setImage(null);
                // Falls back to "normal", "default" and "capture" when the settings are absent;
                // showFallbackPopView uses the same defaults.
                session.setQcMode(context.getSetting(CameraSettingKeys.QC_MODE, "normal"));
                session.setQuerySource(context.getSetting(StudyParamKeys.QUERY_SOURCE, "default"));
                session.setQueryFrom(context.getSetting(StudyParamKeys.QUERY_FROM, "capture"));

                CameraWebData data = new CameraWebData();
                data.setSession(session);

                String url = answerData.webViewUrlWithPhoto;
                JSONObject response = null;
                // response stays null in the payload when the answer carries no web content.
                if (answerData.webResultContent != null) {
                    response = new JSONObject();
                    response.put("webview", url);
                    // The org.json content is converted to a fastjson object by re-parsing its
                    // string form.
                    response.put("data", JSON.parseObject(answerData.webResultContent.toString()));
                }
                HashMap<String, String> hashMap = new HashMap<>(4);
                try {
                    hashMap.put("client_log_info", JSON.toJSONString(answerData.statInfo));
                    // On the whole-topic tab, questionsCounts comes from the QUESTION_COUNT
                    // setting; on other tabs it is the size of the nested question list. If any
                    // link in that chain throws, the count becomes "0", and client_log_info may
                    // also be missing when serializing it failed.
                    boolean isWholeQuestion = TextUtils.equals(CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId(), context.getCameraSubTab().getUniqueTabId());
                    int index = context.getSetting(StudyParamKeys.QUESTION_COUNT, 0);
                    hashMap.put("questionsCounts", isWholeQuestion ? "" + index : String.valueOf(answerData.getData().data.data.data.questions.size()));
                } catch (Exception e) {
                    hashMap.put("questionsCounts", "0");
                }
                data.setExtra(hashMap);
                data.setResponse(response);
                CameraWebPreRenderManager manager = CameraWebPreRenderManager.getInstance();

                // The serialized payload is traced and logged; an empty "{}" result is also logged
                // as an error.
                String resultData = JSON.toJSONString(data);
                HashMap<String, String> params = new HashMap<>();
                params.put("result_data", resultData);
                params.put("pre_render", "true");
                ResultTrace.onResultData(params);
                ULog.i("StudyTrace", "result_data: " + resultData);
                if (TextUtils.equals("{}", resultData)) {
                    ULog.e("StudyTrace", "result_data empty");
                }

                // Both listeners hold this loader, and the page gets the full payload built above.
                resultWindow.loadPreRenderPage(manager.getResultUrl(), data, null, new PreRenderDismissHandler(this), new PreRenderPageListener(this));
                buildStatParams(answerData);
            } else {
                String webviewUrl = answerData.webViewUrlWithPhoto;
                // When the developer pub environment setting is on, the production host in the
                // answer URL is swapped for the pub host before loading.
                if (!TextUtils.isEmpty(webviewUrl) && DeveloperSettings.isPubEnvEnabled()) {
                    webviewUrl = webviewUrl.replace("https://quark.sm.cn", "https://pub-quark.sm.cn");
                }
                StudyLog.debug("CameraResultWindow", "parse response data finish, begin to load url %s ", webviewUrl);
                // An empty URL cannot be loaded, so the fallback page is shown with
                // "web_url_error" and the result is traced as not shown.
                if (TextUtils.isEmpty(webviewUrl)) {
                    String string = "web_url_error";
                    showFallbackPopView(string);
                    resultLiveData.setValue(Resource.error(answerData, null));
                    HashMap<String, String> stats = buildStatParams(answerData);
                    HashMap<String, String> params = new HashMap<>();
                    // buildStatParams returns null except on the whole-topic tab, so only that tab
                    // adds its stats here.
                    if (stats != null) {
                        params.putAll(stats);
                    }
                    params.put("msg", string);
                    params.put("pre_render", "false");
                    ResultTrace.onResultShown(false, params);
                    return;
                }
                HashMap<String, String> params = new HashMap<>();
                params.put("pre_render", "false");
                params.put("result_data", answerData.webResultContent != null ? answerData.webResultContent.toString() : "");
                ResultTrace.onResultData(params);
                //打开web窗口
                if (context.isQuestionTab() && answerData.hasValidQuestionAnswer()) {
                    //如果是题目，发送搜题请求
                    sendQuestionRequest(context, answerData);
                }
                // 搜索结果返回后结束 loading
                jsBridge.finishLoading();
                // Every web event is forwarded to the bridge and traced as a successful show;
                // event types 6, 7 or 8 also close the window.
                resultWindow.loadUrl(webviewUrl, null, (view, type, data) -> {
                    ResultJsBridge.handleWebEvent(type, data);
                    ResultTrace.onResultShown(true, null);
                    if (type == 6 || type == 7 || type == 8) {
                        resultWindow.closeWindow();
                    }
                });
            }
        } else {
            // Traces the HTTP code, the error message and the raw web content, or an empty string
            // when there is none, with the whole-topic stats when available.
            resultLiveData.setValue(Resource.error(answerData, null));
            showFallbackPopView(answerData.errorMessage);
            HashMap<String, String> stats = buildStatParams(answerData);
            HashMap<String, String> params = new HashMap<>();
            if (stats != null) {
                params.putAll(stats);
            }
            params.put("http_code", String.valueOf(answerData.httpCode));
            params.put("error_msg", String.valueOf(answerData.errorMessage));
            org.json.JSONObject resultContent = answerData.webResultContent;
            params.put("result_data", resultContent != null ? resultContent.toString() : "");
            params.put("msg", "http_error");
            ResultTrace.onResultShown(false, params);
        }
    }

    void setResultWindow(CameraResultWindow resultWindow) {
        this.resultWindow = resultWindow;
    }

    public void attachPopView(PopWebView popView) {
        coordinator.setPopView(popView);
    }

    /**
     * The weak listener lets the window be collected even while the load callback is still
     * registered.
     */
    void loadUrlInWindow(String url) {
        if (resultWindow != null) {
            final WindowWeakListener weakListener = new WindowWeakListener(resultWindow);
            resultWindow.loadUrl(url, null, weakListener);
        }
    }

    /**
     * Closes the referenced window on event types 6, 7 or 8; once the window has been collected,
     * those events are ignored.
     */
    public static class WindowWeakListener implements WebLoader.Listener {
        private WeakReference<CameraResultWindow> windowRef;

        public WindowWeakListener(CameraResultWindow resultWindow) {
            windowRef = new WeakReference<>(resultWindow);
        }

        @Override
        public void onWebEvent(WebView webView, int type, Object data) {
            if (type == 6 || type == 7 || type == 8) {
                if (windowRef != null && windowRef.get() != null) {
                    windowRef.get().closeWindow();
                }
            }
        }
    }

    /**
     * Ignored when no window is attached.
     */
    public void setWindowStatus(int status) {
        if (resultWindow != null) {
            resultWindow.updateStatus(status);
        }
    }

    /**
     * Shows a toast when the network is down, then loads the result page with the bundled empty
     * response as data. The page gets an empty webview, fetch_error set to the given message, and
     * questionsCounts "0". Dismissing it releases the pre-render manager and closes the window,
     * and a page load error switches to the error view.
     */
    private void showFallbackPopView(String fallbackMsg) {
        if (!NetworkUtil.isConnected()) {
            ToastManager.getInstance().showCommonToast(ResourceHelper.getString(R.string.CameraPopViewLoadManager_d29a406f), 1);
        }
        // 统一更新 session 部分
        CameraWebData.Session session = new CameraWebData.Session();
        session.setTabName(context.getCameraSubTab().getUniqueTabId());
        session.setImage(null);
        session.setQcMode(context.getSetting(CameraSettingKeys.QC_MODE, "normal"));
        session.setQuerySource(context.getSetting(StudyParamKeys.QUERY_SOURCE, "default"));
        session.setQueryFrom(context.getSetting(StudyParamKeys.QUERY_FROM, "capture"));


        CameraWebData data = new CameraWebData();
        data.setSession(session);

        JSONObject response = new JSONObject();
        response.put("webview", "");
        // The asset is read and parsed again on each call.
        JSONObject fallbackRsp = JSON.parseObject(AssetUtils.readText("camera/souti_empty_response.json", AppContext.get()));
        response.put("data", fallbackRsp);
        response.put("fetch_error", fallbackMsg);
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put("questionsCounts", String.valueOf(0));
        data.setExtra(hashMap);
        data.setResponse(response);
        CameraWebPreRenderManager manager = CameraWebPreRenderManager.getInstance();
        // These listeners capture resultWindow itself, unlike the handlers used in onAnswerReady.
        resultWindow.loadPreRenderPage(manager.getResultUrl(), data, null, new PreRenderDismissListener() {
            @Override
            public void onDismiss() {
                CameraWebPreRenderManager.getInstance().release();
                resultWindow.closeWindow();
            }
        }, new WebBgPage.PageListener() {
            @Override
            public void onPageFinished(WebView webView, String url) {
            }

            @Override
            public void onWebEvent(WebView view, int type, Object data) {
                ResultJsBridge.handleWebEvent(type, data);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String validatedURL) {
                resultWindow.showErrorView();
            }
        });
    }

    /**
     * Clearing answerData first makes getAnswerData return null and puts an error resource with no
     * data into the live data. A null exception falls back to "request_error" as the page's fetch
     * error.
     */
    private void handleLoadError(Exception e) {
        answerData = null;
        StudyLog.error("CameraResultWindow", "process response error %s, show error view", Log.getStackTraceString(e));
        resultLiveData.setValue(Resource.error(answerData, null));
        HashMap<String, String> params = new HashMap<>();
        params.put("msg", "request_error");
        if (e != null) {
            showFallbackPopView(e.getMessage());
            params.put("error_msg", e.getMessage());
        } else {
            showFallbackPopView("request_error");
        }
        ResultTrace.onResultShown(false, params);
    }

    /**
     * Builds extra trace fields only for the whole-topic tab and returns null otherwise. source
     * defaults to "sm" and chid to "0" when photo logs are missing or empty; for example, a photo
     * log with source "" still yields "sm".
     */
    private HashMap<String, String> buildStatParams(QuestionSolvedResponseParser.AnswerDataWrapper answerDataWrapper) {
        if (answerDataWrapper != null && context != null && TextUtils.equals(context.getCameraSubTab().getUniqueTabId(), CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            CameraSubTabID subTabID = context.getCameraSubTab();
            String uiMode = context.getSetting(StudyParamKeys.ENTRY_FROM, "default");
            String resultId = context.getSetting(StudyParamKeys.QUERY_SOURCE, null);
            String searchId = context.getSetting(StudyParamKeys.QUERY_FROM, null);
            String qcMode = context.getSetting(CameraSettingKeys.QC_MODE, null);
            // This reads the QUESTION_INDEX setting and passes it on as the question count.
            int questionCount = context.getSetting(StudyParamKeys.QUESTION_INDEX, 0);
            String source = "sm";
            String chid = "0";
            HashMap<String, String> statParams = new HashMap<>();
            if (QuestionSolvedResponseParser.getPhotoLogs(answerDataWrapper) != null) {
                source = answerDataWrapper.getData().data.data.data.photoLogs.source;
                chid = answerDataWrapper.getData().data.data.data.photoLogs.chid;
            }
            source = TextUtils.isEmpty(source) ? "sm" : source;
            statParams.put("source", source);
            chid = TextUtils.isEmpty(chid) ? "0" : chid;
            statParams.put("chid", chid);
            // The helper fills the remaining whole-topic fields into the same map.
            ResultStatHelper.fillWholeTopicStats(subTabID, uiMode, resultId, searchId, qcMode, questionCount, answerDataWrapper, statParams);
            return statParams;
        }
        return null;
    }

    /**
     * 将搜索结果组装后更新到结果窗口
     */
    public void handleSearchResult(org.json.JSONObject searchResult) {
        // Builds a JSON with session, response and extra parts and pushes it to the window at
        // data.index. optInt yields 0 when the index is absent, so a result without it updates
        // index 0. The method returns silently when the window or result is null, or when data or
        // photo_logs is missing.
        if (resultWindow == null || searchResult == null) return;
        try {
            org.json.JSONObject resultJson = new org.json.JSONObject();

            // 1. session
            org.json.JSONObject session = new org.json.JSONObject();
            session.put("qc_mode", context.getSetting(CameraSettingKeys.QC_MODE, "normal"));
            session.put("query_from", context.getSetting(StudyParamKeys.QUERY_FROM, "capture"));
            session.put("query_source", context.getSetting(StudyParamKeys.QUERY_SOURCE, "default"));
            session.put("tabName", context.getCameraSubTab().getUniqueTabId());
            resultJson.put("session", session);

            // 2. response

            org.json.JSONObject response = new org.json.JSONObject();
            org.json.JSONObject data = searchResult.optJSONObject("data");
            if (data == null) return;
            org.json.JSONObject photo_logs = data.optJSONObject("photo_logs");
            if (photo_logs == null) return;
            int index = data.optInt("index");
            response.put("webview", photo_logs.optString("webview"));
            // The whole search result goes in as data, and the webview URL comes from photo_logs.
            response.put("data", searchResult);
            resultJson.put("response", response);

            // 3. extra
            org.json.JSONObject extra = new org.json.JSONObject();
            // The count is sent as a string, for example "2" when QUESTION_COUNT is 2.
            extra.put("questionsCounts", context.getSetting(StudyParamKeys.QUESTION_COUNT, 0) + "");

            resultJson.put("extra", extra);
            resultWindow.updateSearchResult(resultJson, index);
        } catch (JSONException e) {
        }
    }

    /**
     * Sends nothing when the answer has no photo logs. Otherwise it posts a native search through
     * SearchManager with the default config and a callback tied to the request.
     */
    public static void sendQuestionRequest(@NonNull CameraResultContext<?> context,
                                           @NonNull QuestionSolvedResponseParser.AnswerDataWrapper wrapper) {
        QuestionSolvedResponseParser.PhotoLogs photoLogs = QuestionSolvedResponseParser.getPhotoLogs(wrapper);
        if (photoLogs == null) return;

        SearchRequest searchRequest = new SearchRequest();

        // 初始化一些参数
        String searchId = context.getSetting(StudyParamKeys.QUERY_FROM, "");
        String questionSource = context.getSetting(StudyParamKeys.QUESTION_SOURCE, "");
        String scene = context.getSetting(StudyParamKeys.SCENE, "");

        String queryFromUrl = wrapper.queryWithHeightWidth;
        // The old query_from is removed before the new one is added, so the URL keeps exactly one
        // query_from with the QUERY_FROM setting, or an empty value when that is unset.
        queryFromUrl = URLUtil.removeParam(queryFromUrl, "query_from");
        queryFromUrl = URLUtil.addParam(queryFromUrl, "query_from", searchId, true);

        // 填充 requestUrl 字段
        searchRequest.requestUrl = queryFromUrl;
        // 填充 searchUrlTrackTab 字段
        String tab = photoLogs.tab_type + "," + photoLogs.sub_tab;
        searchRequest.searchUrlTrackTab = tab;
        searchRequest.requestFrom = "native";

        // 填充 extraData 字段
        org.json.JSONObject extraData = new org.json.JSONObject();
        org.json.JSONObject urlParams_json = new org.json.JSONObject();
        org.json.JSONObject question_json = new org.json.JSONObject();
        try {
            urlParams_json.put("sp_scene", scene);
            urlParams_json.put("qc_question_source", questionSource);
            extraData.put("urlParams", urlParams_json);
        } catch (Exception e) {
            DebugAssert.logException("", e);
        }
        QuestionSolvedResponseParser.AnswerData answerData = wrapper.getData();
        List<QuestionSolvedResponseParser.Question> questionList = null;
        if (answerData != null && answerData.data != null && answerData.data.data != null && answerData.data.data.data != null) {
            questionList = answerData.data.data.data.questions;
        }
        // Only the first question is sent, and chid is added only when at least one question
        // exists.
        if (questionList != null && questionList.size() > 0) {
            QuestionSolvedResponseParser.Question question = questionList.get(0);
            try {
                question_json.put("id", question.id);
                question_json.put("content", question.content);
                question_json.put("answer", question.answer);
                question_json.put("sourceType", question.sourceType);
                question_json.put("course", question.course);
                question_json.put("grade", question.grade);
                question_json.put("styleType", question.styleType);
                extraData.put("questionData", question_json);
                extraData.put("chid", photoLogs.chid);
            } catch (Exception e) {
                DebugAssert.logException("", e);
            }
        }
        // extraData always holds urlParams, unless building it threw, and is sent as a JSON
        // string.
        searchRequest.extraData = extraData.toString();
        SearchRequestCallback callback = new SearchRequestCallback(searchRequest);
        SearchManager.getInstance().send(searchRequest, SearchManager.getInstance().getDefaultConfig(), callback);
    }
}
