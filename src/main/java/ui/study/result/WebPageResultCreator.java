/*
 * Creator for the web-page result variant. It makes a WebPageResultViewModel and a
 * WebPageResultPresenter around it, reports WEBPAGE as its result type, and supplies no window.
 */
package ui.study.result;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.standard.BaseCameraResultPresenter;
import com.alrivik.feature.study.main.standard.BaseCameraResultWindow;
import com.alrivik.feature.study.main.standard.CameraResultViewModel;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.CommonCameraResultController;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import webpage.WebPageResultPresenter;
import webpage.WebPageResultViewModel;

public class WebPageResultCreator implements CommonCameraResultController.ResultCreator {
    @Override
    public BaseCameraResultPresenter createPresenter(WindowManager2 manager, CaptureTaskParams params, CameraResultViewModel viewModel) {
        // The model is cast to WebPageResultViewModel with no prior check, so it must be the one
        // createViewModel produced; another type throws ClassCastException.
        return new WebPageResultPresenter(manager, params, (WebPageResultViewModel) viewModel);
    }

    @Override
    public CameraResultViewModel createViewModel() {
        return new WebPageResultViewModel();
    }

    @Override
    public BaseCameraResultWindow createWindow(Context context, CameraResultViewModel viewModel, LifecycleOwner lifecycleOwner) {
        // Always returns null; callers get no native window for this variant.
        return null;
    }

    @Override
    public RESULT_TYPE getResultType() {
        return RESULT_TYPE.WEBPAGE;
    }
}
