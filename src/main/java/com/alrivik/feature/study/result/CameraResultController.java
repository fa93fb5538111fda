package com.alrivik.feature.study.result;

import android.os.Message;

import com.alrivik.feature.answer.FlowAnswerController;
import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;

import screencapture.ScreenCaptureManager;

/**
 * Opens the answer window of a camera result (MSG_OPEN_CAMERA_RESULT_WINDOW, sent with the
 * CameraResultState the tab or crop page built). The answer is the crop's prefetched answer, else
 * it is requested from the crop's request builder and image param, as the screenshot search does
 * (ScreenCaptureManager.requestAnswer).
 */
public class CameraResultController extends BaseController {

    @Override
    public void onMessage(int msgType, Message message) {
        // The answer window shows a question's answer: a crop result. The other tabs' results
        // (correction, calculation, topic pages) have no page of their own here and open nothing.
        if (msgType == MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW && message.obj instanceof CameraResultState.CropResult) {
            CameraResultState.CropResult result = (CameraResultState.CropResult) message.obj;
            FlowAnswerController answerController = new FlowAnswerController(result);
            CameraResultWindow window = new CameraResultWindow(getContext(), result, answerController, getWindowManager());
            answerController.setFlowResultWindow(window);
            window.setWindowCallBacks(answerController);
            getWindowManager().pushWindow(window, result.isAnimated());
            window.initPopWebViewIfNeeded();
            ScreenCaptureManager.requestAnswer(answerController, result);
        }
    }

    @Override
    public void onNotification(int msgType, Message message) {
    }
}
