/*
 * Drives the whole-page question search result window: it searches a page bitmap, splits the JSON
 * response into per-question entries, and feeds each answer to the pop presenter and the two web
 * views. handleSearchResult stores the response fields and question rectangles, then scheduleNext
 * walks resultArray one handler message at a time. Entry 0 is answered inline from its sub_result;
 * later entries with a key fetch their answer through loadSubTopic, and handleSubThemeResponse
 * schedules the next position. Answers live in answerCache by question index, so selectQuestion
 * can reapply them and modifyQuestion can replace one. Window state changes drive lifecycleHub,
 * and state 13 shuts down the executor and bridge registrations.
 */
package com.alrivik.feature.study.result.pop;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.bririlin.browser.R;
import com.uc.base.jssdk.JsSdkBridge;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.base.system.IpAddressHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.cms.CMSInitManager;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropWindow;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.net.direct.upload.AbsUploadStrategy;
import com.alrivik.feature.study.edit.task.process.AlgorithmNode;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChain;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.request.StudyNativeRequestHepler;
import com.alrivik.feature.study.main.tab.CameraSubTabRequest;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.performance.prerequest.TopicPrefetchHelper;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.study.result.WebResultView;
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager;
import com.alrivik.popwebview.PopWebViewTouchHandler;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.request.QuestionSolvedResponseParser;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;
import com.ui.edittext.ContextMenuItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import algorithm.AlgorithmResult2;
import appcontext.AppContextHolder;
import logging.Logger2;
import cameraparams.CameraParamKeys;
import camera.tab.CameraTabRegistry;
import popbridge.BaseJsApiHandler;
import jsbridge.JsBridgeManager;
import livedata.ClickCallback;
import messaging.MessageBus;
import app.camera.result.CameraResultView;
import resultpop.ModifyQuestionCallback;
import app.camera.result.PopIntCallback;
import app.camera.result.PopPaperTaskCallback;
import app.scan.model.BitmapHolder;
import searchinput.PhotoSearchParams;
import app.cloud.request.ErrorHandlingNode;
import app.study.camera2.StudyCameraLifecycleListener;
import stats.CameraStatsReporter;
import studystat.ResultTracker;
import studystat.ResultUrlBuilder;
import subsearch.SearchRequests;
import topicstat.TopicReporter;
import urlsign.UrlSigner;

public class CameraResultPresenter extends ResultPopHelper {
    /**
     * Built once when the class loads; getSubThemeUrl returns it outside the test environment.
     */
    private static final String SUBTHEME_URL = AbsUploadStrategy.getMainUrlHost() + "/api/photo/v1/subtheme";
    private CameraResultWindow resultWindow;
    /**
     * The "result" array of the latest page search; ResultHandler walks it by position, and each
     * element carries "index", "key", "rect" and, for position 0, "sub_result".
     */
    private JSONArray resultArray;
    /**
     * imageUrl, dataType and photoLogs come from the page response and are stamped into every
     * per-question payload by appendExtras.
     */
    private String imageUrl;
    private String dataType;
    private ResultHandler handler;
    private JSONObject photoLogs;
    /**
     * Question index to a wrapped answer of the form {code, msg, data}; an entry set to null makes
     * getCachedResult return null, so selectQuestion fetches it again.
     */
    private HashMap<Integer, JSONObject> answerCache = new HashMap<>();
    /**
     * Question index (the element's "index" field) to its sub-image key, filled as ResultHandler
     * reaches each element.
     */
    private HashMap<Integer, String> keyMap = new HashMap<>();
    private WebResultView resultLayer;
    private CameraResultView popWebView;
    /**
     * Latest task per question index with its info object, kept so modifyQuestion can cancel a
     * running fetch for that index before starting a new one.
     */
    private HashMap<Integer, Pair<BaseImageInfo, PaperNodeTask>> taskMap = new HashMap<>();
    /**
     * Question bounds parsed from each element's "rect"; modifyQuestion only accepts indexes below
     * its size.
     */
    private List<RectF> rects = new ArrayList<>();
    private int count = 0;
    private int angle = 0; // 响应中的角度
    private MutableLiveData<String> messageLiveData = new MutableLiveData<>();
    private ClickCallback<Boolean> booleanLiveData = new ClickCallback<>();
    private PopPresenter popPresenter;
    /**
     * Single-thread executor created on first use by submitResponse and shut down when the window
     * reaches state 13.
     */
    private ListeningExecutorService executor;
    private final ResultLifecycleOwner lifecycleHub = new ResultLifecycleOwner();
    /**
     * Set on resume and cleared on pause, so repeated state notifications of the same kind reach
     * lifecycleHub only once.
     */
    private boolean resumed;
    /**
     * Created lazily by getTaskManager and shared by sub-topic and modify-question tasks.
     */
    private PaperTaskManager taskManager;
    private WindowManager2 windowManager;
    private CameraResultState<?> host;

    /**
     * Registered with the JS bridge for both web views; it turns page requests to close or show a
     * pop layer into calls on the result window.
     */
    private BaseJsApiHandler popListener = new BaseJsApiHandler() {
        @Override
        public boolean onPopClose() {
            if (resultWindow != null) {
                resultWindow.closePop();
            }
            return true;
        }

        @Override
        public boolean onPopShow(String popType, BaseJsApiHandler.LayerParams params) {
            // The window is prepared before the pop is shown; resultWindow must already be set
            // through setWindow here.
            resultWindow.preparePop();
            resultWindow.showPop(popType, params, new MarkdownConfig(this));
            return true;
        }
    };

    /**
     * Order matters: popPresenter must exist before it is added to lifecycleHub, and the hub
     * receives onCreate before booleanLiveData observes it as its lifecycle owner. The answer
     * resource is observed forever, so that observer does not follow the hub's lifecycle.
     */
    public CameraResultPresenter(CameraResultState<?> host, WindowManager2 window) {
        super(host, window);
        this.host = host;
        this.windowManager = window;
        popPresenter = new PopPresenter(host, this);
        popPresenter.getAnswerResource().observeForever(new AiModelConfigManager(this));

        lifecycleHub.addListener(popPresenter);
        lifecycleHub.onCreate();
        handler = new ResultHandler();
        booleanLiveData.observe(lifecycleHub, new BackupDevice(this));
    }

    private void cacheResult(int questionIndex, JSONObject result) {
        answerCache.put(questionIndex, result);
    }

    private JSONObject getCachedResult(int index) {
        // Returns null when nothing is cached, when the index has no entry, or when the entry was
        // cleared by modifyQuestion.
        return answerCache != null && !answerCache.isEmpty() ? answerCache.get(index) : null;
    }

    /**
     * Parameters for reopening the result window when the host holds an image cache; entry, extra
     * info, qc mode and image source are copied from the host and enter_from is fixed to
     * "question-search". The host must be a CropResult, or the cast in setPageContext throws
     * ClassCastException.
     */
    private CameraResultState.CropResult buildTopicParams() {
        return new CameraResultState.CropResult()
                .setImageCache(host.getImageCache())
                .setPreRenderId(CameraWebPreRenderManager.getInstance().getPreRenderId())
                .set(CameraParamKeys.ENTRY, host.get(CameraParamKeys.ENTRY, "default"))
                .set(CameraParamKeys.ENTER_FROM, "question-search")
                .set(CameraParamKeys.EXTRA_INFO, host.get(CameraParamKeys.EXTRA_INFO, null))
                .set(StudyCameraWindowConfig.qcMode, host.get(StudyCameraWindowConfig.qcMode, null))
                .set(CameraParamKeys.IMAGE_SOURCE, host.get(CameraParamKeys.IMAGE_SOURCE, 0))
                .set(StudyCameraWindowConfig.qcMode, "normal")
                .setPageContext(((CameraResultState.CropResult) host).getPageContext());
    }

    /**
     * Used when the host has no image cache: the tab provider rebuilds image processing and
     * request parameters around the host's image path, and the copied host parameters match
     * buildTopicParams. The host must be a CropResult for the casts.
     */
    private CameraResultState.CropResult buildTabParams(CameraSubTabID tabId) {
        CameraSubTabRequest provider = CameraSubTabID.getProvider(tabId, "");
        CameraResultState.CropResult result
                = new CameraResultState.CropResult()
                .setImagePath(((CameraResultState.CropResult) host).getImagePath())
                .setImageProcessParam(provider.buildImageProcessParam().setImagePath(((CameraResultState.CropResult) host).getImagePath()))
                .setRequestParam(provider.buildRequestParam());
        result
                .setPreRenderId(CameraWebPreRenderManager
                        .getInstance().getPreRenderId())
                .setPreRenderId(CameraWebPreRenderManager
                        .getInstance().getPreRenderId())
                .set(CameraParamKeys.ENTRY, host.get(CameraParamKeys.ENTRY, "default"))
                .set(CameraParamKeys.ENTER_FROM, "question-search")
                .set(CameraParamKeys.EXTRA_INFO, host.get(CameraParamKeys.EXTRA_INFO, null))
                .set(StudyCameraWindowConfig.qcMode, host.get(StudyCameraWindowConfig.qcMode, null))
                .set(CameraParamKeys.IMAGE_SOURCE, host.get(CameraParamKeys.IMAGE_SOURCE, 0))
                .set(StudyCameraWindowConfig.qcMode, "normal");
        // The new state's options are switched off before it is handed on.
        result.getOptions().setEnabled(false);
        return result;
    }

    /**
     * Reopens the result window on the whole-topic tab, from the cached image when the host has
     * one and otherwise from the image path; the window itself is opened by whoever handles the
     * bus message.
     */
    static void openWholeTopicWindow(CameraResultPresenter presenter) {
        CameraResultState<?> state;
        if (presenter.host.getImageCache() != null) {
            state = presenter.buildTopicParams();
        } else {
            state = presenter.buildTabParams(CameraSubTabID.STUDY_TOPIC_WHOLE);
        }
        state.setTabId(CameraSubTabID.STUDY_TOPIC_WHOLE);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, state);
    }

    /**
     * Same as openWholeTopicWindow but targets the single-topic tab.
     */
    static void openTopicWindow(CameraResultPresenter presenter) {
        CameraResultState<?> state;
        if (presenter.host.getImageCache() != null) {
            state = presenter.buildTopicParams();
        } else {
            state = presenter.buildTabParams(CameraSubTabID.STUDY_TOPIC);
        }
        state.setTabId(CameraSubTabID.STUDY_TOPIC);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, state);
    }

    /**
     * On success with a JSON body, the response is reported, per-page state is reset, and the walk
     * over questions starts at position 0. Otherwise a placeholder result with an empty question
     * list is pushed to the pop and a failure is reported with the node's error message or
     * "unknown".
     */
    public static void handleSearchResult(CameraResultPresenter presenter, AlgorithmResult2 result, PaperNodeTask task, boolean success, IProcessNode node) {
        JSONObject jsonObject = result.getResultJson();
        CameraResultState<?> state = presenter.host;
        if (success && jsonObject != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("result_data", jsonObject.toString());
            params.putAll(task.getTrace().statInfo.toMap());
            TopicReporter.report(params);
            // Cleared before refilling so rectangles, answers and keys from an earlier page never
            // mix with this one.
            presenter.rects.clear();
            presenter.answerCache.clear();
            presenter.keyMap.clear();
            // Missing count or angle fields read as 0.
            presenter.count = jsonObject.optInt("count");
            presenter.angle = jsonObject.optInt("angle");
            state.set(CameraParamKeys.QUESTION_COUNT, presenter.count);
            presenter.imageUrl = jsonObject.optString("image_url");
            presenter.photoLogs = jsonObject.optJSONObject("photo_logs");
            presenter.resultArray = jsonObject.optJSONArray("result");
            if (presenter.resultArray != null && presenter.resultArray.length() > 0) {
                for (int i = 0; i < presenter.resultArray.length(); i++) {
                    JSONObject subTheme = presenter.resultArray.optJSONObject(i);
                    JSONArray rect = subTheme.optJSONArray("rect");
                    // A rect such as [10, 20, 300, 400] becomes RectF(left 10, top 20, right 300,
                    // bottom 400); a rect with non-integer or fewer than four values throws and is
                    // skipped, so rects can hold fewer entries than resultArray.
                    if (rect != null) {
                        try {
                            RectF rectF = new RectF(rect.getInt(0),
                                    rect.getInt(1),
                                    rect.getInt(2),
                                    rect.getInt(3));
                            presenter.rects.add(rectF);
                        } catch (JSONException e) {
                        }
                    }
                }
            }
            presenter.dataType = jsonObject.optString("data_type");
            ThreadManager.post(2, new CameraResultWindowPresenterOld$6(presenter));
            // Starts the walk with position 0, which is answered inline from its sub_result rather
            // than fetched.
            presenter.scheduleNext(0);
        } else {
            // count keeps whatever value it had before, since it is not reset on failure.
            state.set(CameraParamKeys.QUESTION_COUNT, presenter.count);
            jsonObject = new JSONObject();
            // The placeholder is {"result": {"index": 0, "sub_result": {"questions": []}}}, with
            // data type "smPageSearch", so the pop can render an empty page result.
            try {
                JSONObject result0 = new JSONObject();
                result0.put("index", 0);
                JSONObject subResult = new JSONObject();
                subResult.put("questions", new JSONArray());
                result0.put("sub_result", subResult);
                jsonObject.put("result", result0);
                presenter.dataType = "smPageSearch";
                ThreadManager.post(2, new CameraResultWindowPresenterOld$9(presenter));
            } catch (JSONException e) {
            }
            presenter.submitResponse(jsonObject);

            HashMap<String, String> params = new HashMap<>();
            params.put("error_msg", node != null ? node.getErrorMessage() : "unknown");
            params.put("msg", "request_error");
            params.putAll(task.getTrace().statInfo.toMap());
            TopicReporter.reportResult(false, params);
        }
    }

    /**
     * Parsing runs through PhotoResultCallable on the single-thread executor, so parses finish in
     * the order they were submitted; the future goes to popPresenter via addFuture. A null object
     * is ignored.
     */
    private void submitResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            if (executor == null) {
                executor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(1));
            }
            ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture = executor
                    .submit(new PhotoResultCallable(jsonObject));
            addFuture(answerFuture);
        }
    }

    /**
     * Fetches one question's answer by its sub-image key through a single-node chain on the shared
     * task manager. A blank key returns at once without creating a task or scheduling the next
     * position.
     */
    private void loadSubTopic(String subKey, int index) {
        if (!StringUtils.isNotBlank(subKey)) {
            return;
        }
        PaperTaskManager taskManager = this.getTaskManager();
        long time = System.currentTimeMillis();
        final BaseImageInfo info = new BaseImageInfo();
        ProcessChain processChain = ProcessChain.start(new IProcessNode<Object, HttpResponse, BaseImageInfo>("sub_topic") {
                    @Override
                    protected void processInner(@NonNull NodeContext<BaseImageInfo> nodeContext, Object input, @NonNull ResultCallback<HttpResponse, BaseImageInfo> cb) {
                        // Common query parameters come from CMS config, with a fixed fallback
                        // string when the config is absent.
                        String postfix = CMSService.getInstance().getParamConfig("cd_direct_common_params", null);
                        if (postfix == null) {
                            postfix = "&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr";
                        }
                        // A fresh 32-character hex id is sent as the chid parameter on every
                        // request.
                        String uuid = UUID.randomUUID().toString().replace("-", "");
                        String url = getSubThemeUrl(CameraResultPresenter.this) + "?subImageKey=" + subKey;
                        url = URLUtil.addParam(url, "chid", uuid, true);
                        url = url + postfix;
                        // The URL is signed after the common parameters are added; is_security is
                        // appended only after signing.
                        url = UrlSigner.sign(url, false, false);
                        url = url + "&is_security=true";
                        Http.get(url)
                                .disableHttp2(false)
                                .connectTimeout(15000)
                                .readTimeout(15000)
                                .enqueue(new HttpSimpleCallback() {
                                    @Override
                                    public void onResponse(HttpRequest request, HttpResponse response) {
                                        // A non-successful HTTP status is reported as failure with
                                        // null output, the same as a transport error.
                                        if (response.isSuccessful()) {
                                            cb.onResult(true, nodeContext, response);
                                        } else {
                                            cb.onResult(false, nodeContext, null);
                                        }
                                    }

                                    @Override
                                    public void onFailure(HttpRequest request, HttpException exception) {
                                        cb.onResult(false, nodeContext, null);
                                    }
                                });
                    }
                }
                .setEnableCacheOutput(true));
        PaperNodeTask task = new PaperNodeTask(processChain);
        task.addCallback(new PopIntCallback(this, index));
        // Recorded under the index before the task starts, so a later modifyQuestion for the same
        // index can cancel it.
        taskMap.put(index, new Pair<>(info, task));
        taskManager.addTask(info, task);
    }

    static String getSubThemeUrl(CameraResultPresenter presenter) {
        if (CMSInitManager.isTestEnv()) {
            return "https://pre-api.example/api/photo/v1/subtheme";
        } else {
            return SUBTHEME_URL;
        }
    }

    /**
     * Runs the whole-page search for a bitmap: the bitmap goes through the algorithm node, the
     * resulting cache entry becomes search parameters for the whole-topic tab, then errors are
     * handled and PaintFinishNode fills the shared AlgorithmResult2. A null bitmap shows the empty
     * state and starts nothing.
     */
    private void searchBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            resultWindow.showEmpty();
            return;
        }
        ProcessChain processChain = ProcessChain.start(new IProcessNode("") {
            @Override
            protected void processInner(@NonNull NodeContext ctx, Object input, @NonNull ResultCallback cb) {
                cb.onResult(true, ctx, new BitmapHolder(bitmap));
            }
        }).then(new AlgorithmNode<>("algorithm", false)).then(new IProcessNode("openWindow") {
            @Override
            protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback cb) {
                // The algorithm node's output is expected to be an image cache entry; its cache id
                // identifies the image in the search request.
                CacheEntry2.ImageCacheEntry cropResult = (CacheEntry2.ImageCacheEntry) input;
                PhotoSearchParams result = new PhotoSearchParams(null, null, cropResult.getCacheId(), null, "photo_page", -1);
                try {
                    // If the IP lookup throws, the request is sent without an ip parameter.
                    result.putParam("ip", IpAddressHelper.getIpAddress());
                } catch (Exception e) {
                }
                CameraSubTabID topic = CameraSubTabID.STUDY_TOPIC_WHOLE;
                result.putParam("tab_type", topic.getTab());
                result.putParam("sub_tab", topic.getSubTab());
                result.putParam("dn", UsSPModel.getInstance().get("dn"));
                result.putParam("query_source", host.get(CameraParamKeys.QUERY_SOURCE, "default"));
                result.putParam("prefetch", "2");
                result.putParam("aged_verify", CMSService.getInstance().getParamConfig("camera_result_aged_verfiy", "0"));
                try {
                    // The A/B test data ids are URL-encoded as UTF-8; on failure the bucket
                    // parameter is left out.
                    result.putParam("bucket", URLEncoder.encode(ABTestHelper.getInstance().getDataIds(), "utf-8"));
                } catch (Exception e) {
                }
                cb.onResult(true, nodeContext, result);
            }
        }).then(new ErrorHandlingNode<>()).then(new PaintFinishNode("PaintFinish"));
        // This task uses its own task manager built here, not the one returned by getTaskManager.
        PaperTaskManager taskManager = new PaperTaskManager.PaperTaskBuilder<>().build();
        PaperNodeTask task = new PaperNodeTask(processChain);
        task.setScene(CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId())
                .setTabId(CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId());
        // Passed as the task's global data; PaintFinishNode writes request metadata into it, and
        // the callback receives the same instance.
        final AlgorithmResult2 result = new AlgorithmResult2();
        task.addCallback(new PopPaperTaskCallback(this, result, task));
        taskManager.addTask(result, task);
    }

    /**
     * Takes the "data" object of a cached wrapper, stamps page extras and the index into it, and
     * sends {"data": data} to the pop presenter. Any exception, including one from a null result,
     * is absorbed by the catch and nothing is sent.
     */
    private void applyResult(JSONObject result, int index) {
        try {
            JSONObject data = result.optJSONObject("data");
            appendExtras(data, index);
            JSONObject payLoad = new JSONObject();
            payLoad.put("data", data);
            sendStatData(payLoad);
        } catch (Exception e) {
        }
    }

    /**
     * Mutates the given object in place; org.json removes a key when put with a null value, so an
     * unset imageUrl, photoLogs or dataType leaves that key out.
     */
    @Override
    public void appendExtras(JSONObject jsonObject, int index) {
        if (jsonObject != null) {
            try {
                jsonObject.put("image_url", this.imageUrl);
                jsonObject.put("photo_logs", this.photoLogs);
                jsonObject.put("data_type", this.dataType);
                jsonObject.put("index", index);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Re-runs the search for one question using an adjusted rectangle and replaces that question's
     * cached answer. Indexes outside rects do nothing. A running task for the index is cancelled;
     * if it already finished, its cache entry is cleared instead so a reselect cannot show the old
     * answer.
     */
    @Override
    public void modifyQuestion(int index, RectF subTheme) {
        // Stays empty when no answer resource or data is available; it is only used for tracking.
        String originUrl = "";
        if (index >= 0 && index < rects.size()) {
            Resource<QuestionSolvedResponseParser.AnswerDataWrapper> resource = popPresenter.getAnswerResource().getValue();
            if (resource != null && resource.getPayload() != null) {
                if (resource.getPayload().getData() != null) {
                    originUrl = resource.getPayload().getData().data.data.data.query_img;
                }
            }

            ResultTracker.trackModifyQuestion(originUrl, index);
            PaperTaskManager taskManager = getTaskManager();
            Pair<BaseImageInfo, PaperNodeTask> oldInfoTask = taskMap.get(index);
            if (oldInfoTask != null) {
                PaperNodeTask oldTask = oldInfoTask.second;
                if (!oldTask.isFinished()) {
                    taskManager.cancelTask(oldInfoTask.first, oldInfoTask.second);
                } else {
                    cacheResult(index, null);
                }
            }

            long time = System.currentTimeMillis();
            ProcessChain processChain = ProcessChain
                    .start(host.getImageCache() != null ? SearchRequests.fromCache(subTheme, angle, host.getImageCache()) : SearchRequests.fromCropResult(subTheme, this.angle, (CameraResultState.CropResult) host))
                    .then(SearchRequests.parseNode())
                    .then(new IProcessNode("cache") {
                        @Override
                        protected void processInner(@NonNull NodeContext nodeContext, Object input, @NonNull ResultCallback cb) {
                            // Wraps the parsed data as {code: 200, msg, data} with page extras,
                            // the same shape used for position 0 in ResultHandler, and caches it
                            // before passing the wrapper on; a missing "data" object fails the
                            // node.
                            QuestionSolvedResponseParser.AnswerDataWrapper wrapper = (QuestionSolvedResponseParser.AnswerDataWrapper) input;
                            int questionIndex = index;
                            try {
                                JSONObject data = wrapper.webResultContent.getJSONObject("data");
                                appendExtras(data, questionIndex);
                                JSONObject result = new JSONObject();
                                result.put("code", 200);
                                result.put("msg", "获取成功");
                                result.put("data", data);
                                cacheResult(questionIndex, result);
                            } catch (Exception e) {
                                cb.onResult(false, nodeContext, null);
                                return;
                            }
                            cb.onResult(true, nodeContext, wrapper);
                        }
                    }.setEnableCacheOutput(true));
            PaperNodeTask task = new PaperNodeTask(processChain);
            task.setTabId(CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId()).setScene("modify_question");
            task.addCallback(new ModifyQuestionCallback(this, index));
            BaseImageInfo info = new BaseImageInfo();
            // Replaces any earlier entry for this index, so only the newest task can be cancelled
            // later.
            taskMap.put(index, new Pair<BaseImageInfo, PaperNodeTask>(info, task));
            taskManager.addTask(info, task);
            // The loading indicator is shown in the page while the new search runs.
            showLoading();
        }
    }

    /**
     * Tells the page to show its loading state by dispatching {"data": {"is_show": "true",
     * "data_type": "show_loading"}}; is_show is sent as a string.
     */
    @Override
    protected void showLoading() {
        JSONObject wrapper = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            wrapper.put("is_show", "true");
            wrapper.put("data_type", "show_loading");
            json.put("data", wrapper);
        } catch (JSONException e) {
        }
        JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", json);
    }

    /**
     * Created on first call with at most 3 concurrent tasks, then reused.
     */
    @Override
    protected PaperTaskManager getTaskManager() {
        return taskManager != null ? taskManager : (taskManager = new PaperTaskManager.PaperTaskBuilder<>()
                .setMaxConcurrent(3)
                .setBizName("question_search")
                .build());
    }

    @Override
    public void onContextMenuHide() {
    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object userData) {
    }

    @Override
    public void onContextMenuShow() {
    }

    @Override
    public View onGetViewBehind(View view) {
        return windowManager.getWindowBehind(resultWindow);
    }

    /**
     * Pops only when the result window is on top; otherwise the exit event is ignored.
     */
    @Override
    public void onWindowExitEvent(boolean immediately) {
        if (windowManager.getCurrentWindow() == resultWindow) {
            windowManager.popWindow(immediately);
        }
    }

    /**
     * Only the release of the back key is consumed, and it closes the result only when this window
     * is on top; back key presses and every other key pass through.
     */
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keyCode, KeyEvent event) {
        boolean intercept = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (windowManager.getCurrentWindow() == resultWindow) {
                closeResult();
            }
        } else {
            intercept = false;
        }

        return intercept;
    }

    /**
     * States 17, 1 and 0 resume the hub, states 3, 16 and 4 pause it, and state 13 destroys it,
     * shuts down the executor and unregisters the bridge handlers; other states do nothing. The
     * resumed flag stops a second resume or pause in a row from reaching the hub.
     */
    @Override
    public void onWindowStateChange(AbsWindow window, byte newState) {
        ResultLifecycleOwner hub = lifecycleHub;
        if (newState != 17 && newState != 1 && newState != 0) {
            if (newState != 3 && newState != 16 && newState != 4) {
                if (newState == 13) {
                    hub.onDestroy();
                    if (executor != null) {
                        executor.shutdown();
                        executor = null;
                    }
                    JsBridgeManager.getInstance().unregister(resultLayer, popWebView, popListener);
                }
            } else {
                if (!resumed) {
                    return;
                }

                resumed = false;
                StudyLog.logInfo("CameraResultWindow", "on window inactive");
                hub.onPause();
            }
        } else {
            if (resumed) {
                return;
            }
            resumed = true;
            StudyLog.logInfo("CameraResultWindow", "on window active");
            hub.onResume();
        }

    }

    /**
     * Forwards to the pop presenter; null objects are dropped.
     */
    @Override
    public void sendStatData(JSONObject jsonObject) {
        if (popPresenter != null && jsonObject != null) {
            popPresenter.sendData(jsonObject);
        }
    }

    @Override
    public void reportResult() {
        StatAgent.updatePageStat(resultWindow, getStatParams());
    }

    /**
     * Shows loading and content, then starts the search: an in-memory bitmap is searched at once,
     * and a "history" entry loads the image path through Glide with disk caching off before
     * searching. Any other case starts no search, and a failed Glide load leaves the loading state
     * as it is.
     */
    @Override
    public void showResult() {
        resultWindow.setLoading(true, true);
        resultWindow.showContent();
        CacheEntry2 pageCacheEntry = host.getImageCache();
        if (pageCacheEntry instanceof CacheEntry2.BitmapCacheItem) {
            Bitmap pageBitmap = ((CacheEntry2.BitmapCacheItem) pageCacheEntry).getBitmap();
            searchBitmap(pageBitmap);
        } else if (TextUtils.equals(host.get(CameraParamKeys.ENTRY, "default"), "history")) {
            Glide.with(AppContextHolder.getContext())
                    .asBitmap()
                    .load(((CameraResultState.CropResult) host).getImagePath())
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, Transition<? super Bitmap> transition) {
                            searchBitmap(bitmap);
                        }
                    });
        }

    }

    @Override
    public HashMap<String, String> getStatParams() {
        return ResultUrlBuilder.buildStatParams(host.getTabId(),
                host.get(CameraParamKeys.ENTRY, "default"),
                host.get(CameraParamKeys.QUERY_SOURCE, null),
                host.get(CameraParamKeys.ENTER_FROM, null),
                host.get(StudyCameraWindowConfig.qcMode, null),
                host.get(CameraParamKeys.IMAGE_SOURCE, 0),
                popPresenter.getResultId());
    }

    /**
     * Reports the close, then closes the window. When BACK_TO_CAMERA is set, a crop window right
     * beneath is removed too, and the study camera is reopened unless the host came from the
     * camera.
     */
    @Override
    public void closeResult() {
        ResultUrlBuilder.statClose(host.getTabId(),
                host.get(CameraParamKeys.ENTRY, "default"),
                host.get(CameraParamKeys.QUERY_SOURCE, null),
                host.get(CameraParamKeys.ENTER_FROM, null),
                host.get(StudyCameraWindowConfig.qcMode, null),
                host.get(CameraParamKeys.IMAGE_SOURCE, 0),
                popPresenter.getResultId());

        if (host.get(CameraResultState.BACK_TO_CAMERA, false)) {
            AbsWindow top = resultWindow;
            // Looked up before closeWindow, because closing takes the result window off the stack.
            AbsWindow lower = windowManager.getWindowBehind(top);

            if (lower instanceof CameraCropWindow) {
                windowManager.removeWindow(lower, true);
            }

            closeWindow();
            if (!this.host.isFromCamera()) {
                openStudyCamera(true);
            }
        } else {
            closeWindow();
        }

    }

    /**
     * Destroys the window, pops it if it is on top or removes it from wherever it sits, and
     * destroys the shared task manager if one was created.
     */
    @Override
    public void closeWindow() {
        if (this.resultWindow != null) {
            resultWindow.destroy();
        }

        AbsWindow lowerWindow = this.windowManager.getCurrentWindow();
        if (lowerWindow == resultWindow) {
            this.windowManager.popWindow(false);
        } else {
            this.windowManager.removeWindow(this.resultWindow, false);
        }

        if (taskManager != null) {
            taskManager.destroy();
        }

    }

    /**
     * Posts the step instead of calling it, so each position of the walk runs on a later turn of
     * the handler's looper; the handler uses the looper of the thread that built the presenter.
     */
    @Override
    public void scheduleNext(int index) {
        Message message = new Message();
        message.what = 2101778;
        message.arg1 = index;
        handler.sendMessage(message);

    }

    @Override
    public CameraResultView getPopWebView() {
        return this.popWebView;
    }

    @Override
    public MutableLiveData<String> getMessageLiveData() {
        return this.messageLiveData;
    }

    @Override
    public ClickCallback<Boolean> getBooleanLiveData() {
        return this.booleanLiveData;
    }

    @Override
    public void setQuestion(String question) {
        this.popPresenter.setQuery(question);
    }

    public void setAnswerFuture(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture) {
        this.popPresenter.setFuture(answerFuture, false);
    }

    /**
     * A cached answer is reapplied at once; otherwise it is fetched by the key recorded in keyMap,
     * and a missing key starts nothing. The pop presenter is told of the selection in both cases.
     */
    @Override
    public void selectQuestion(int questionIndex) {
        JSONObject cached = this.getCachedResult(questionIndex);
        if (cached != null) {
            this.applyResult(cached, questionIndex);
        } else {
            String key = keyMap.get(questionIndex);
            this.loadSubTopic(key, questionIndex);
        }

        if (this.popPresenter != null) {
            this.popPresenter.selectIndex(questionIndex);
        }

    }

    /**
     * Registers the bridge with whatever pop web view is set at this moment, and the layer also
     * joins the lifecycle listeners.
     */
    @Override
    public void setResultLayer(WebResultView layer) {
        this.resultLayer = layer;
        JsBridgeManager.getInstance().register(this.resultLayer, this.popWebView, this.popListener);
        this.addListener(layer);
    }

    /**
     * An earlier, different web view stops getting lifecycle calls; the new one is wired to the JS
     * handler's layer, the lifecycle hub, the bridge and the pop presenter. popWebView must not be
     * null, since its layer is read here.
     */
    @Override
    public void setPopWebView(CameraResultView popWebView) {
        CameraResultView oldWebView = this.popWebView;
        if (oldWebView != popWebView) {
            this.removeListener(oldWebView);
        }

        this.popWebView = popWebView;
        BaseJsApiHandler listener = this.popListener;
        listener.setLayer(this.popWebView.getPopWebViewLayer());
        this.addListener(this.popWebView);
        JsBridgeManager.getInstance().register(this.resultLayer, this.popWebView, listener);
        this.popPresenter.setPopWebView(popWebView);
    }

    @Override
    public void setWindow(CameraResultWindow window) {
        this.resultWindow = window;
        this.popPresenter.setWindow(window);
    }

    @Override
    public void addListener(StudyCameraLifecycleListener listener) {
        this.lifecycleHub.addListener(listener);
    }

    @Override
    public void removeListener(StudyCameraLifecycleListener listener) {
        this.lifecycleHub.removeListener(listener);
    }

    /**
     * The first touch event is always ignored. After that, outside the whole-topic tab, a touch
     * point at the given index with state 0 closes the result 100 ms later.
     */
    @Override
    public void onTouchScroll(PopWebViewTouchHandler.TouchPoint[] touchPointsArray, float velocity, int index) {
        if (this.skipFirstTouch) {
            this.skipFirstTouch = false;
        } else {
            boolean sameTab = TextUtils.equals(this.host.getTabId().getUniqueTabId(), CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId());
            if (!sameTab && touchPointsArray[index].getState() == 0) {
                ThreadManager.postDelayed(2, this::closeResult, 100L);
            }

        }
    }

    /**
     * Starts true so the first onTouchScroll call is skipped.
     */
    private boolean skipFirstTouch = true;

    /**
     * Every event is first forwarded to the pop web view. "QuestionSearchDataApply" selects the
     * question in its "index" field, 0 if missing. "captcha_unlock" with a biz other than "page"
     * resends the single-topic request with the verification values from the event; a null params
     * object ends handling there.
     */
    @Override
    public void onJsEvent(String topic, JSONObject params) {
        if (this.popWebView != null) {
            this.popWebView.dispatchEvent(topic, params);
        }

        int index;
        if (TextUtils.equals(topic, "QuestionSearchDataApply") && params != null) {
            index = params.optInt("index");
            this.selectQuestion(index);
        } else if (TextUtils.equals(topic, "captcha_unlock")) {
            if (params == null) {
                return;
            }

            if (!TextUtils.equals(params.optString("biz"), "page")) {
                CameraSubTabRequest provider = CameraSubTabID.getProvider(CameraSubTabID.STUDY_TOPIC, "");
                StudyNativeRequestHepler.ImageProcessParam processParam = provider.buildImageProcessParam();
                processParam.setUrlKey("postUrl");
                ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture
                        = TopicPrefetchHelper.resolveFuture(TopicPrefetchHelper.extractWrapper(StudyNativeRequestHepler.request(
                                provider.buildRequestParam()
                                        .addParam("b_id", StudyNativeRequestHepler.getBid())
                                        .setAliSig(params.optString("aliSig"))
                                        .setAliSessionId(params.optString("aliSessionId"))
                                        .setAliToken(params.optString("aliToken"))
                                        .setAliScene(params.optString("aliScene"))
                                        .setPhoto(params.optString("photo")),
                                processParam)));
                ThreadManager.post(2, new CameraResultWindowPresenterOld$11(this, answerFuture));
            }
        }

    }

    /**
     * With a crop source, reopens the crop window for the same tab with the host's parameters and
     * fresh request and image-processing parameters from the tab provider. Without one, it opens
     * the crop window with no source, marked as coming from the result. The edit stat is reported
     * in both cases.
     */
    @Override
    public void openCropWindow(Bitmap cachedBitmap) {
        CameraResultState<?> state = this.host;
        if (state != null && state.getCropSource() != null) {
            CameraSubTabID nextTabId = state.getTabId();
            CameraSubTabRequest provider = CameraSubTabID.getProvider(nextTabId, state.get(StudyCameraWindowConfig.qcMode, null));
            CameraCropController.CameraCropBuilder builder = CameraCropController.CameraCropBuilder.create(state.getCropSource())
                    .setFromCamera(state.isFromCamera())
                    .set(CameraParamKeys.ENTER_FROM, "edit")
                    .set(StudyCameraWindowConfig.qcMode, state.get(StudyCameraWindowConfig.qcMode, null))
                    .set(CameraParamKeys.QUERY_SOURCE, state.get(CameraParamKeys.QUERY_SOURCE, null))
                    .set(CameraParamKeys.IMAGE_SOURCE, state.getCropSource().getSourceType())
                    .set(CameraParamKeys.ENTRY, state.get(CameraParamKeys.ENTRY, null))
                    .set(CameraParamKeys.EXTRA_INFO, state.get(CameraParamKeys.EXTRA_INFO, null))
                    .set(CameraParamKeys.CROP_INFO, state.get(CameraParamKeys.CROP_INFO, null))
                    .setTabId(state.getTabId())
                    .setRequestParam(provider.buildRequestParam())
                    .setImageProcessParam(provider.buildImageProcessParam());
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW, 0, 0, builder);
        } else {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_CROP_WINDOW,
                    0,
                    0,
                    CameraCropController.CameraCropBuilder.create(null)
                            .set(CameraParamKeys.ENTER_FROM, "edit")
                            .setWindowParams(new StudyWindowParams.StudyWindowParamsBuilder()
                                    .set(StudyWindowParams.FROM_RESULT, Boolean.TRUE)
                                    .build()));
        }

        CameraStatsReporter.statEdit(state.getTabId(),
                host.get(CameraParamKeys.ENTRY, "default"),
                host.get(CameraParamKeys.QUERY_SOURCE, null),
                "edit",
                host.get(StudyCameraWindowConfig.qcMode, null),
                host.get(CameraParamKeys.IMAGE_SOURCE, 0)
        );
    }

    @Override
    public void addFuture(@NonNull ListenableFuture<QuestionSolvedResponseParser.AnswerDataWrapper> answerFuture) {
        this.popPresenter.addFuture(answerFuture);
    }

    /**
     * Opens the study camera with every registered tab and the host's tab and sub-tab as the
     * initial tab.
     */
    @Override
    public void openStudyCamera(boolean isFromResult) {
        StudyWindowParams params = new StudyWindowParams.StudyWindowParamsBuilder().set(StudyWindowParams.FROM_RESULT, isFromResult).build();
        CameraResultState<?> host = this.host;
        Pair<String, String> pair = new Pair<>(host.getTabId().getTab(),
                host.getTabId().getSubTab());
        CameraTabConfig tabConfig = (new CameraTabConfig.Builder())
                .setTabs(CameraTabRegistry.getTabs())
                .build();
        StudyCameraWindowConfig windowConfig = (new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder())
                .setTabConfig(tabConfig)
                .set(CameraParamKeys.ENTRY, host.get(CameraParamKeys.ENTRY, null))
                .set(StudyCameraWindowConfig.qcMode, host.get(StudyCameraWindowConfig.qcMode, null))
                .set(CameraParamKeys.INIT_TAB, pair)
                .build();
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, new StudyWindowController.WindowRequest(windowConfig, params));
    }

    /**
     * Handles the end of a modify-question task. Failure, missing data or a status other than 200
     * shows a toast. Otherwise the answer cached by the chain's cache node is applied, and
     * selectQuestion finds that same entry and also updates the pop presenter's selected index.
     */
    public static void handleSingleQuestionResult(CameraResultPresenter presenter, int index, boolean success, IProcessNode node) {
        if (!success) {
            ToastManager.getInstance()
                    .showCommonToast(ResourceUtil.getString(R.string.CameraResultWindowPresenterOld_5b0758f8), 1);
        } else {
            QuestionSolvedResponseParser.AnswerDataWrapper wrapper = (QuestionSolvedResponseParser.AnswerDataWrapper) node.consume();
            if ((wrapper.getData() == null || wrapper.httpCode != 200)) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CameraResultWindowPresenterOld_5b0758f8), 1);
                return;
            }
            JSONObject result = presenter.getCachedResult(index);
            presenter.applyResult(result, index);
            presenter.selectQuestion(index);
        }

    }

    /**
     * Parses the sub-theme body as JSON, applies it and caches it under the index. A failed
     * request or bad body is dropped silently, and the next position is scheduled either way, so
     * one failing question does not stop the walk.
     */
    public static void handleSubThemeResponse(CameraResultPresenter presenter, int index, boolean success, IProcessNode node) {
        if (success) {
            HttpResponse response = (HttpResponse) node.consume();

            try {
                String result = new String(response.data());
                JSONObject resultObject = new JSONObject(result);
                presenter.applyResult(resultObject, index);
                presenter.cacheResult(index, resultObject);
            } catch (Exception e) {
            }
        }

        // The index serves as both the cache key and the array position the walk continues from.
        presenter.scheduleNext(index + 1);
    }

    /**
     * Posts a tip for the page. On the whole-topic tab entered from question search, it posts the
     * "go back to the single-question result" tip. On other tabs it posts the "this contains
     * several questions, view all results" tip only when questionNum is above 1: 3 posts it, while
     * 1 or missing data posts nothing. Tracking runs only when the query image and photo logs are
     * present.
     */
    @Override
    protected void onAnswerResource(Resource<QuestionSolvedResponseParser.AnswerDataWrapper> wrapper) {
        int length = 0;
        CameraResultState<?> state = this.host;
        String message = "";
        if (TextUtils.equals(state.getTabId().getUniqueTabId(), CameraSubTabID.STUDY_TOPIC_WHOLE.getUniqueTabId())) {
            if (TextUtils.equals("question-search", state.get(CameraParamKeys.ENTER_FROM, "capture"))) {
                message = "返回查看单题结果";
                messageLiveData.postValue(message);
                try {
                    if (wrapper != null && wrapper.getPayload() != null && wrapper.getPayload().getData() != null && wrapper.getPayload().getData().data != null
                            && wrapper.getPayload().getData().data.data != null && wrapper.getPayload().getData().data.data.data != null
                            && wrapper.getPayload().getData().data.data.data.query_img != null && wrapper.getPayload().getData().data.data.data.photoLogs != null) {
                        ResultTracker.trackSingleResultTip(wrapper.getPayload().getData().data.data.data.query_img, wrapper.getPayload().getData().data.data.data.photoLogs.chid);
                    }
                } catch (Exception e) {
                    Logger2.error("", e);
                }
            }
        } else {
            if (wrapper != null && wrapper.getPayload() != null && wrapper.getPayload().getData() != null && wrapper.getPayload().getData().data != null
                    && wrapper.getPayload().getData().data.data != null && wrapper.getPayload().getData().data.data.data != null) {
                length = wrapper.getPayload().getData().data.data.data.questionNum;
            }

            if (length > 1) {
                message = "题目含多题，查看全部结果";
                messageLiveData.postValue(message);
                if (wrapper != null && wrapper.getPayload() != null && wrapper.getPayload().getData() != null && wrapper.getPayload().getData().data != null
                        && wrapper.getPayload().getData().data.data != null && wrapper.getPayload().getData().data.data.data != null
                        && wrapper.getPayload().getData().data.data.data.query_img != null && wrapper.getPayload().getData().data.data.data.photoLogs != null) {
                    ResultTracker.trackMultiQuestionTip(wrapper.getPayload().getData().data.data.data.query_img, wrapper.getPayload().getData().data.data.data.photoLogs.chid);
                }
            }
        }

    }

    /**
     * Runs one step of the walk over resultArray for position arg1 and stops once arg1 reaches the
     * array length. The key is recorded under the element's "index". Example with keys "", "k1",
     * "": position 0 is answered from its sub_result; position 1 fetches "k1" and waits for its
     * response to schedule 2; position 2 has an empty key and schedules 3, which ends the walk.
     */
    public class ResultHandler extends Handler {
        public ResultHandler() {
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 2101778) {
                int index;
                if (CameraResultPresenter.this.resultArray != null
                        && msg.arg1 < CameraResultPresenter.this.resultArray.length()) {
                    try {
                        JSONObject result = CameraResultPresenter.this.resultArray.optJSONObject(msg.arg1);
                        // An element without an integer "index" throws JSONException, which is
                        // caught, and the walk stops at that position.
                        index = result.getInt("index");
                        String subThemeKey = CameraResultPresenter.this.resultArray.optJSONObject(msg.arg1).optString("key");
                        CameraResultPresenter.this.keyMap.put(index, subThemeKey);
                        if (msg.arg1 == 0) {
                            JSONObject subResult = CameraResultPresenter.this.resultArray.optJSONObject(msg.arg1).optJSONObject("sub_result");
                            if (subResult != null) {
                                CameraResultPresenter.this.appendExtras(subResult, 0);
                                CameraResultPresenter.this.submitResponse(subResult);
                                JSONObject wrapper = new JSONObject();
                                wrapper.put("code", 200);
                                wrapper.put("msg", "获取成功");
                                wrapper.put("data", subResult);
                                // Position 0 is cached under 0 regardless of its own "index"
                                // field, in the same {code, msg, data} shape used by
                                // modifyQuestion.
                                CameraResultPresenter.this.cacheResult(0, wrapper);
                            }

                            CameraResultPresenter.this.scheduleNext(msg.arg1 + 1);
                        } else {
                            if (TextUtils.isEmpty(subThemeKey)) {
                                CameraResultPresenter.this.scheduleNext(msg.arg1 + 1);
                                return;
                            }

                            // No scheduleNext here; the walk continues only after the sub-theme
                            // response arrives.
                            CameraResultPresenter.this.loadSubTopic(subThemeKey, msg.arg1);
                            return;
                        }
                    } catch (JSONException e) {
                    }
                }
            }

        }
    }

    /**
     * Turns a raw per-question payload into a parsed answer on the executor thread, building
     * {"code": "200", "msg", "data": {"data": {"data": payload}, "data_type": dataType}} and
     * parsing it with fastjson. dataType is read when the task runs, not when it is submitted.
     */
    public class PhotoResultCallable implements Callable {
        private JSONObject payload;

        public PhotoResultCallable(JSONObject payload) {
            this.payload = payload;
        }

        @Override
        public QuestionSolvedResponseParser.AnswerDataWrapper call() throws Exception {
            JSONObject wrapper = new JSONObject();
            JSONObject data = new JSONObject();
            wrapper.put("data", data);
            wrapper.put("data_type", CameraResultPresenter.this.dataType);
            data.put("data", this.payload);
            JSONObject dataPayload = new JSONObject();
            dataPayload.put("code", "200");
            dataPayload.put("msg", "获取成功");
            dataPayload.put("data", wrapper);
            QuestionSolvedResponseParser.AnswerData answerData = JSON.parseObject(dataPayload.toString(), QuestionSolvedResponseParser.AnswerData.class);
            QuestionSolvedResponseParser.AnswerDataWrapper wrapperResult = new QuestionSolvedResponseParser.AnswerDataWrapper(200,
                    answerData);
            // webResultContent is the inner {"data": payload} object, the same shape whose "data"
            // the modify-question cache node reads.
            wrapperResult.webResultContent = data;
            QuestionSolvedResponseParser.parse(wrapperResult, null);
            return wrapperResult;
        }
    }
}
