package com.alrivik.feature.answer;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.alrivik.feature.answer.view.FlowResultWindow;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.result.CameraResultState;
import com.google.common.util.concurrent.ListenableFuture;
import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import java.util.HashMap;

import app.camera.result.CameraResultView;
import app.study.camera2.StudyCameraLifecycleListener;
import resultstat.ResultStatsCollector;

/**
 * The answer of the float-window flow: waits for the answer request, publishes its result
 * (loading, success or error) and loads the answer page into the result window, whose loading or
 * error state it keeps in step. Question data that the page asks for later is handed to the
 * window through dispatchData.
 */
class AnswerDataPresenter implements StudyCameraLifecycleListener {

    private final CameraResultState<?> resultHost;
    private final FlowAnswerController controller;
    private final MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> resultLiveData = new MutableLiveData<>();

    private CameraResultView resultView;
    private FlowResultWindow resultWindow;
    private ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> future;
    private QuestionSolvedResponseParser.AnswerDataWrapper answer;
    private boolean requestDone;
    private boolean released;
    /** The result page the user looks at; the answer itself is page 0. */
    private int currentIndex;

    AnswerDataPresenter(@NonNull CameraResultState<?> resultHost, @NonNull FlowAnswerController controller) {
        this.resultHost = resultHost;
        this.controller = controller;
    }

    @NonNull
    MutableLiveData<Resource<QuestionSolvedResponseParser.AnswerDataWrapper>> getResultLiveData() {
        return resultLiveData;
    }

    void attachView(CameraResultView view) {
        resultView = view;
        if (view == null) {
            return;
        }
        view.setResultContext(resultHost);
        // A view attached while the answer is still on its way shows the wait.
        if (future != null && !requestDone) {
            view.showLoading();
        }
    }

    void bindResultWindow(FlowResultWindow window) {
        resultWindow = window;
    }

    /**
     * Waits for the answer; the result is handled on the main thread. A later future replaces an
     * earlier one, whose answer is then ignored.
     */
    void setFuture(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture) {
        future = answerFuture;
        requestDone = false;
        resultLiveData.setValue(Resource.loading());
        if (resultView != null) {
            resultView.showLoading();
        }
        answerFuture.addListener(() -> onAnswerReady(answerFuture), task -> ThreadManager.post(ThreadManager.THREAD_UI, task));
    }

    private void onAnswerReady(ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> done) {
        if (released || done != future) {
            return;
        }
        requestDone = true;
        QuestionSolvedResponseParser.AnswerDataWrapper result;
        try {
            result = done.get();
        } catch (Exception e) {
            onAnswerFailed("future_error: " + e.getMessage());
            return;
        }
        answer = result;
        if (result == null) {
            onAnswerFailed("answer_null");
            return;
        }
        if (result.httpCode != 200 || result.getData() == null) {
            onAnswerFailed(TextUtils.isEmpty(result.errorMessage) ? "http_" + result.httpCode : result.errorMessage);
            return;
        }
        String url = result.webViewUrlWithPhoto;
        if (TextUtils.isEmpty(url)) {
            onAnswerFailed("web_url_error");
            return;
        }
        resultLiveData.setValue(Resource.success(result));
        if (resultView != null) {
            resultView.hideLoading();
        }
        StudyLog.logInfo("FlowAnswer", "answer ready, load " + url);
        FlowResultWindow window = resultWindow;
        if (window != null) {
            // Event types 6, 7 and 8 mean the page has drawn its result.
            window.loadUrl(url, null, (webView, type, data) -> {
                ResultStatsCollector.record(type, data);
                if (type == 6 || type == 7 || type == 8) {
                    window.onPageReady();
                }
            });
        }
    }

    private void onAnswerFailed(String message) {
        resultLiveData.setValue(Resource.error(message));
        if (resultView != null) {
            resultView.hideLoading();
        }
        if (resultWindow != null) {
            resultWindow.showErrorView();
        }
    }

    /** Hands a result object ({"data": {..., "index": n}}) to the page at its index. */
    void dispatchData(JSONObject result) {
        if (result == null || resultWindow == null) {
            return;
        }
        JSONObject data = result.optJSONObject("data");
        int index = data != null ? data.optInt("index", currentIndex) : currentIndex;
        resultWindow.sendJsonEvent(result, index);
    }

    /**
     * The page at index was selected. While the answer is still on its way the view keeps showing
     * the wait.
     */
    void loadResult(int index) {
        currentIndex = index;
        if (!requestDone && resultView != null) {
            resultView.showLoading();
        }
    }

    /** The answer's stat values, added to the result page's params; empty before the answer. */
    HashMap<String, String> getExtraParams() {
        HashMap<String, String> params = new HashMap<>();
        if (answer != null && answer.statInfo != null) {
            params.putAll(answer.statInfo);
        }
        return params;
    }

    boolean isRequestDone() {
        return requestDone;
    }

    /** Stops waiting for the answer; a late answer is ignored. */
    void release() {
        released = true;
        if (future != null && !future.isDone()) {
            future.cancel(false);
        }
        resultView = null;
        resultWindow = null;
    }

    @Override
    public void onCreate2() {
    }

    @Override
    public void onResume3() {
    }

    @Override
    public void onStop4() {
        release();
    }

    @Override
    public void onPause() {
    }
}
