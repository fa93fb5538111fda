/*
 * Opens the translation outline result window when it receives MSG_OPEN_TRANS_OUTLINE_WINDOW;
 * notifications are not acted on. The OutlineArgs carried in the message first fill a new
 * ConflictSelectListener view model. A BackupDeviceInfo built from the window manager, the view
 * model and the args then serves as the callbacks of a new TranslateOutlineResultWindow. The view
 * model is filled before either object receives it, and onCreate runs on the callbacks before the
 * window is pushed onto the window manager.
 */
package com.alrivik.feature.study.main.translation.outline;

import android.os.Message;
import android.util.Pair;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.base.controller.AbstractController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.msg.MessageDef;

import outlinehelper.OutlineWindowHelper;

import transoutline.ConflictSelectListener;
import ia2.OutlineArgs;
import transoutline.BackupDeviceInfo;

public class TransOutlineController extends AbstractController {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Once the dispatch check is passed, no notification id leads to any action.
     */
    @Override
    public void onNotification(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(msgId), msg});
            return;
        }

    }

    @Override
    public void onMessage(int msgId, Message msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, Integer.valueOf(msgId), msg});
            return;
        }
        // Every other message id is ignored.
        if (MessageDef.MSG_OPEN_TRANS_OUTLINE_WINDOW == msgId) {
            // msg.obj must be an OutlineArgs. Any other type throws ClassCastException, and
            // null fails in initViewModelData.
            OutlineArgs captureCallback = (OutlineArgs) msg.obj;
            ConflictSelectListener viewModel = new ConflictSelectListener();
            initViewModelData(captureCallback, viewModel);
            // OutlineWindowHelper.onOpenWindow runs before the window objects are created.
            OutlineWindowHelper.onOpenWindow();
            BackupDeviceInfo captureCallbacks = new BackupDeviceInfo(getWindowManager(), viewModel, captureCallback);
            AbsWindow absWindow = new TranslateOutlineResultWindow(getActivity(), captureCallbacks, captureCallback, viewModel);
            // The same BackupDeviceInfo is passed to the window's constructor and also set as its
            // window callbacks.
            absWindow.setWindowCallBacks(captureCallbacks);
            // onCreate is called here by hand, before the window is pushed.
            captureCallbacks.onCreate();
            getWindowManager().pushWindow(absWindow, false);
        }
    }

    /**
     * Copies the page index and count, the image url and the language pair into the view model.
     */
    private void initViewModelData(OutlineArgs captureCallback, ConflictSelectListener viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, captureCallback, viewModel});
            return;
        }
        //初始化当前页与页数
        viewModel.getCurrentIndex().setValue(captureCallback.getPageIndex());
        // The page count comes from getTotalSize on the args.
        viewModel.setImageCount(captureCallback.getTotalSize());
        //初始化请求图片url
        viewModel.setImageUrl(captureCallback.getImageUrl());
        // 初始化语言对
        viewModel.setLangPair(captureCallback.getLangPair());
    }

}
