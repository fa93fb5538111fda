/*
 * Serves four 'learn.*' web APIs on the main thread: requesting a course video, blocking or
 * allowing screenshots of the current activity, calling Settings.clearPreOptions for a finished
 * video's URL, and opening the study camera window in paper-result mode for an exam paper. Each
 * branch checks its JSON arguments and answers INVALID_PARAM with a message when they are missing
 * or empty. Otherwise it replies once its work is dispatched. Every path returns null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.uc.apollo.Settings;
import com.uc.base.jssdk.JSApiResult;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.assistant.CrashLogger;
import com.alrivik.feature.learn.CourseLearnModel;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.StudyWindowController;
import com.alrivik.feature.study.main.StudyWindowParams;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.AppContextHolder;
import cameraparams.ConfigKeys;
import camera.tab.CameraTabRegistry;
import jsapi.JsApiCallback;
import jsapi.JsApiHandler;
import messaging.MessageBus;
import util.StringUtils2;

import org.json.JSONObject;

public class LearnJsHandler implements JsApiHandler {
    @Override
    public boolean checkAuth(String mApi, String callerUrl, String ticket) {
        return true;
    }

    @Override
    public String execute(final String mApi, final JSONObject optionParam, int webViewId, String callerUrl, final JsApiCallback jsApiCallback) {
        // Every branch replies through the callback, so without a callback the call is ignored
        // before any work is done.
        if (jsApiCallback == null) {
            return null;
        }
        if (TextUtils.equals(mApi, "learn.requestCourseVideo")) {
            if (optionParam == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            // Both IDs default to an empty string, so a missing key and an explicit empty value
            // are rejected alike by the check below.
            String chapterId = optionParam.optString("chapter_id", "");
            String videoId = optionParam.optString("video_id", "");
            if (StringUtils2.isEmpty(chapterId) || StringUtils2.isEmpty(videoId)) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "chapter_id or video_id is empty."));
                return null;
            }
            boolean isPlayTrialVideo = optionParam.optBoolean("is_play_trial_video", false);
            ULog.i("JSApiLearnHandler", "onMethodCall requestCourseVideo chapterId=" + chapterId + ", videoId=" + videoId + ", isPlayTrialVideo=" + isPlayTrialVideo);
            // No reply is sent in this branch. The reply is left to CourseVideoCallback, which
            // receives the JS callback. The trial flag travels as 1 or 0.
            CourseLearnModel.requestVideo(chapterId, videoId, isPlayTrialVideo ? 1 : 0,
                new CourseVideoCallback(this, jsApiCallback));
        } else if (TextUtils.equals(mApi, "learn.disableScreenShot")) {
            // FLAG_SECURE on the current activity's window blocks screenshots and screen capture
            // of it until learn.enableScreenShot clears the flag.
            Activity activity = (Activity) AppContextHolder.getCurrentActivity();
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(mApi, "learn.enableScreenShot")) {
            Activity activity = (Activity) AppContextHolder.getCurrentActivity();
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(mApi, "learn.notifyCourseVideoFinish")) {
            if (optionParam == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            String playUrl = optionParam.optString("play_url", "");
            if (StringUtils2.isEmpty(playUrl)) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "playUrl is empty."));
                return null;
            }
            // The reply is OK once clearPreOptions has been called with a null first argument and
            // the play URL.
            Settings.clearPreOptions(null, playUrl);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        } else if (TextUtils.equals(mApi, "learn.modifyExamPaper")) {
            if (optionParam == null) {
                jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.INVALID_PARAM, "args is null"));
                return null;
            }
            String entry = optionParam.optString("entry");
            String action = optionParam.optString("action");
            String reCaptureIndex = optionParam.optString("re_capture_index");
            int isWipe = optionParam.optInt("is_wipe");
            optionParam.optInt("keep");
            // re_capture_index arrives as a string and is parsed only when action is 'recapture'.
            // Otherwise, or if parsing fails, recaptureIndex stays -1, and a failure is logged.
            // Example: 'recapture' with '3' gives 3, and with 'x' it gives -1.
            int recaptureIndex = -1;
            if (!StringUtils2.isEmpty(reCaptureIndex) && StringUtils2.isEqual(action, "recapture")) {
                try {
                    recaptureIndex = Integer.parseInt(reCaptureIndex);
                } catch (Throwable e) {
                    CrashLogger.logException(e);
                }
            }
            PaperResultData paperResultData = new PaperResultData();
            // The whole argument object is parsed again with fastjson into PaperResultData.Data,
            // so the page's paper fields travel along with entry and action.
            paperResultData.setData(JSON.parseObject(optionParam.toString(), PaperResultData.Data.class));
            // The camera opens on the PAPER tab, and entry falls back to 'default' when empty.
            // qcMode is 'paper' when is_wipe is 0 or absent, since optInt gives 0, and 'normal'
            // for any other value such as 1.
            StudyCameraWindowConfig config = new StudyCameraWindowConfig.StudyCameraWindowConfigBuilder()
                    .put(ConfigKeys.ENTRY, TextUtils.isEmpty(entry) ? "default" : entry)
                    .put(ConfigKeys.TAB_INFO, new Pair<>(CameraSubTabID.PAPER.getTab(), CameraSubTabID.PAPER.getSubTab()))
                    .put(StudyCameraWindowConfig.qcMode, isWipe == 0 ? "paper" : "normal")
                    .withTabConfig(new CameraTabConfig.Builder().setTabs(CameraTabRegistry.getDefaultTabs()).build())
                    .build();
            StudyWindowParams studyWindowParams = new StudyWindowParams.StudyWindowParamsBuilder().put(StudyWindowParams.PAPER_RESULT_MODE, Boolean.TRUE).build();
            StudyWindowController.StudyWindowData params = new StudyWindowController.StudyWindowData(config, studyWindowParams);
            params.putExtra("paper_result_data", paperResultData);
            params.putExtra("command", action);
            params.putExtra("recapture_index", recaptureIndex);
            // OK is sent right after the message goes out, so it confirms dispatch, not that the
            // window opened.
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, params);
            jsApiCallback.onResult(new JSApiResult(JSApiResult.JsResultStatus.OK, ""));
        }
        return null;
    }

    @Override
    public boolean shouldInvokeInMainThread(String mApi) {
        // Returning true for every name makes all branches, including the window flag changes, run
        // on the main thread.
        return true;
    }
}
