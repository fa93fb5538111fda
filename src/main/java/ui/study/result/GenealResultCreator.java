/*
 * Builds the presenter, view model and window for the native result page. createViewModel returns
 * a ResultViewModel, and both createPresenter and createWindow cast the model they receive to that
 * type. They must therefore be given a model made by this creator: a model of any other type fails
 * the Logger2 check and cannot pass the cast. getResultType reports NATIVE_WINDOW.
 */
package ui.study.result;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.gengalcontainer.GenealContainerResultPresenter;
import com.alrivik.feature.study.main.gengalcontainer.GenealContainerResultWindow;
import com.alrivik.feature.study.main.standard.BaseCameraResultPresenter;
import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.alrivik.feature.study.main.standard.CameraResultViewModel;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import logging.Logger2;

public class GenealResultCreator implements CommonCameraResultController.ResultCreator {
    @Override
    public BaseCameraResultPresenter createPresenter(WindowManager2 manager, CaptureTaskParams params, CameraResultViewModel viewModel) {
        Logger2.check(viewModel instanceof ResultViewModel);
        return new GenealContainerResultPresenter(manager, params, (ResultViewModel) viewModel);
    }

    @Override
    public CameraResultViewModel createViewModel() {
        return new ResultViewModel();
    }

    @Override
    public BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner lifecycleOwner) {
        Logger2.check(viewModel instanceof ResultViewModel);
        return new GenealContainerResultWindow(context, (ResultViewModel) viewModel, lifecycleOwner);
    }

    /**
     * Marks this creator as the native-window variant, where the web-page creator reports WEBPAGE.
     */
    @Override
    public RESULT_TYPE getResultType() {
        return RESULT_TYPE.NATIVE_WINDOW;
    }
}
