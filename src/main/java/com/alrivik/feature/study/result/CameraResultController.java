package com.alrivik.feature.study.result;

import android.os.Message;

import com.alrivik.feature.answer.FlowAnswerController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.homework.HomeworkResultInfo;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import app.study.camera.HomeworkResultBuilder;
import cameraparams.ConfigKeys;
import correction.EssayCorrectRequest;
import messaging.MessageBus;
import screencapture.ScreenCaptureManager;
import webparams.WebViewParams;

/**
 * Opens the answer window of a camera result (MSG_OPEN_CAMERA_RESULT_WINDOW, sent with the
 * CameraResultState the tab or crop page built). The answer is the crop's prefetched answer, else
 * it is requested from the crop's request builder and image param, as the screenshot search does
 * (ScreenCaptureManager.requestAnswer). A correction (homework, paper, oral calculation, essay)
 * is shown by its result page, opened in the common web result window as the web page results
 * of the camera tabs are.
 */
public class CameraResultController extends BaseController {

    @Override
    public void onMessage(int msgType, Message message) {
        // A correction (homework, paper, calculation, essay) opens its result page in the common web
        // result window; a crop result opens the answer window. The picture results of the other
        // tabs (ResultConfigProvider) open the camera's universal result window.
        if (msgType == MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW && message.obj instanceof HomeworkResultBuilder) {
            HomeworkResultBuilder result = (HomeworkResultBuilder) message.obj;
            HomeworkResultInfo info = result.getResultInfo();
            CameraSubTabID tab = result.getTabId();
            openResultPage(info.getResultUrl(), tab != null ? tab.getUniqueTabId() : info.getSubId(),
                    result.getValue(ConfigKeys.entry, info.getEntry() != null ? info.getEntry() : "default"));
        } else if (msgType == MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW && message.obj instanceof EssayCorrectRequest) {
            EssayCorrectRequest request = (EssayCorrectRequest) message.obj;
            openResultPage(request.getPageUrl(), request.getTab() != null ? request.getTab().getUniqueTabId() : null,
                    request.getParam(ConfigKeys.entry, "default"));
        } else if (msgType == MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW && message.obj instanceof CameraResultState.CropResult) {
            CameraResultState.CropResult result = (CameraResultState.CropResult) message.obj;
            FlowAnswerController answerController = new FlowAnswerController(result);
            CameraResultWindow window = new CameraResultWindow(getContext(), result, answerController, getWindowManager());
            answerController.setFlowResultWindow(window);
            window.setWindowCallBacks(answerController);
            getWindowManager().pushWindow(window, result.isAnimated());
            window.initPopWebViewIfNeeded();
            ScreenCaptureManager.requestAnswer(answerController, result);
        } else if (msgType == MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW && message.obj instanceof CameraResultState.ResultConfigProvider) {
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW, 0, 0, message.obj);
        }
    }

    /** The result page of a correction, in the common web result window (as WebPageResultPresenter opens it). */
    private static void openResultPage(String url, String tabId, String entry) {
        WebViewParams params = new WebViewParams(url)
                .withTabId(tabId)
                .put(ConfigKeys.entry, entry)
                .put(ConfigKeys.source, "default");
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_COMMON_WEBVIEW_RESULT_WINDOW, 0, 0, params);
    }

    @Override
    public void onNotification(int msgType, Message message) {
    }
}
