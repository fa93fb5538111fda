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
import transoutline.CaptureCallback;
import transoutline.BackupDeviceInfo;

/**
 * Opens the translation outline result window when MSG_OPEN_TRANS_OUTLINE_WINDOW arrives.
 */
public class TransOutlineController extends AbstractController {
    private static transient ISurgeon $surgeonFlag;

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
        if (MessageDef.MSG_OPEN_TRANS_OUTLINE_WINDOW == msgId) {
            // msg.obj must be a CaptureCallback. Any other type throws ClassCastException, and
            // null fails in initViewModelData.
            CaptureCallback captureCallback = (CaptureCallback) msg.obj;
            ConflictSelectListener viewModel = new ConflictSelectListener();
            // The view model is filled before the window is constructed, so its values are already
            // set when the window receives it.
            initViewModelData(captureCallback, viewModel);
            OutlineWindowHelper.onOpenWindow();
            BackupDeviceInfo captureCallbacks = new BackupDeviceInfo(getWindowManager(), viewModel, captureCallback);
            AbsWindow absWindow = new TranslateOutlineResultWindow(getActivity(), captureCallbacks, captureCallback, viewModel);
            // Callbacks are attached and onCreate() runs before the window is pushed.
            absWindow.setWindowCallBacks(captureCallbacks);
            captureCallbacks.onCreate();
            getWindowManager().pushWindow(absWindow, false);
        }
    }

    /**
     * Copies the capture's view mode, image, sizes, cache id, url and entry into the view model.
     * The original size is stored as a (width, height) pair.
     */
    private void initViewModelData(CaptureCallback captureCallback, ConflictSelectListener viewModel) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, captureCallback, viewModel});
            return;
        }
        //初始化呈现视角
        viewModel.getViewMode().setValue(captureCallback.getViewMode());
        //加载原图
        viewModel.getOriginImage().setValue(captureCallback.getOriginImage());
        //初始化原图宽高
        viewModel.getOriginSize().setValue(new Pair<>(captureCallback.getOriginWidth(), captureCallback.getOriginHeight()));
        //初始化原始图片查询id
        viewModel.setOriginCacheId(captureCallback.getOriginCacheId());
        //初始化请求图片url
        viewModel.setImageUrl(captureCallback.getImageUrl());
        // 初始化入口
        viewModel.setEntry(captureCallback.getEntry());
        //初始化矫正之后图片宽高
        viewModel.getCorrectedSize().setValue(captureCallback.getCorrectedSize());
    }

}
