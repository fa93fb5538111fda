/*
 * Opens the result screen for a capture. ResultListPresenter sends
 * MSG_COMMON_OPEN_CAMERA_RESULT_WINDOW with CaptureTaskParams, and onMessage looks up a creator by
 * the params' sub-tab. The creator builds the view model and then the presenter. For native
 * results a window is created on the presenter's lifecycle owner and pushed; for webpage results
 * the tab id goes to the view model and the presenter's onShown is called. Sub-tabs without a
 * creator produce nothing.
 */
package com.alrivik.feature.study.main.standard;

import ui.study.result.GenealResultCreator;
import ui.study.result.WebPageResultCreator;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import logging.Logger2;

import webpage.WebPageResultViewModel;

import java.util.HashMap;
import java.util.Map;

public class CommonCameraResultController extends BaseController {

    /**
     * Two sub-tabs share the general creator type and two the webpage type, each with its own
     * instance; any sub-tab not listed here opens no result screen.
     */
    private static final Map<CameraSubTabID, ResultCreator> sCreatorFactory = new HashMap<>();
    static {
        sCreatorFactory.put(CameraSubTabID.FACE_SMILE, new GenealResultCreator());
        sCreatorFactory.put(CameraSubTabID.SELFIE_ADMISSION, new GenealResultCreator());
        sCreatorFactory.put(CameraSubTabID.HUMAN_COUNTING, new WebPageResultCreator());
        sCreatorFactory.put(CameraSubTabID.STICK_COUNTING, new WebPageResultCreator());
    }

    @Override
    public void onMessage(int msgType, Message message) {
        if (MessageDef.MSG_COMMON_OPEN_CAMERA_RESULT_WINDOW == msgType) {
            Logger2.checkTrue(message.obj instanceof CaptureTaskParams);

            CaptureTaskParams<? extends StandardImageInfo> resultData
                    = (CaptureTaskParams<? extends StandardImageInfo>) message.obj;
            ResultCreator creator = sCreatorFactory.get(resultData.getSubTab());
            if (creator != null) {
                CameraResultViewModel viewModel = creator.createViewModel();
                // The presenter is built before the window and already observes exit events; its
                // lifecycle owner then becomes the window's observer lifetime.
                BaseCameraResultPresenter presenter = creator.createPresenter(getWindowManager(), resultData, viewModel);
                // 根据tab不同，create各自的结果页
                if (creator.getResultType() == ResultCreator.RESULT_TYPE.NATIVE_WINDOW) {
                    BaseCameraResultWindow window = creator.createWindow(getContext(), viewModel, presenter.getPelteZaOwner());
                    // Registers the presenter, a CyleRioWindow2, as the window's callback target.
                    window.setWindowCallBacks(presenter);
                    getWindowManager().pushWindow(window, false);
                } else if (creator.getResultType() == ResultCreator.RESULT_TYPE.WEBPAGE) {
                    ((WebPageResultViewModel) viewModel).setUniqueTabId(resultData.getSubTab().getUniqueTabId());
                    presenter.onShown();
                }
            }

        }
    }

    @Override
    public void onNotification(int msgType, Message message) {
    }

    /**
     * A creator decides native versus webpage display and builds the matching view model,
     * presenter and, for native results only, the window.
     */
    public interface ResultCreator {

        enum RESULT_TYPE {
            NATIVE_WINDOW, WEBPAGE,
        }

        RESULT_TYPE getResultType();

        CameraResultViewModel createViewModel();

        BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner lifecycle);

        BaseCameraResultPresenter createPresenter(WindowManager2 windowManager, CaptureTaskParams<? extends StandardImageInfo> resultData, CameraResultViewModel viewModel);
    }
}
