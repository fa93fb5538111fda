package webpage;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.standard.BaseCameraResultPresenter;
import com.alrivik.feature.study.main.standard.CaptureTaskParams;
import com.alrivik.feature.study.main.standard.StandardImageInfo;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import messagebus.MessageBus;
import com.ucweb.common.util.msg.MessageDef;

import cameraparams.ConfigKeys;
import webparams.WebViewParams;

/**
 * Presenter of a result shown as a web page: it has no window of its own. Once shown, it opens
 * the common web result window on the first capture's uploaded result (the enhanced image, else
 * the crop), for the sub tab the view model names. Nothing opens while no upload is known.
 */
public class WebPageResultPresenter extends BaseCameraResultPresenter<CaptureTaskParams, WebPageResultViewModel> {

    public WebPageResultPresenter(@NonNull WindowManager2 windowManager, @NonNull CaptureTaskParams params,
                                  @NonNull WebPageResultViewModel viewModel) {
        super(windowManager, params, viewModel);
    }

    @Override
    public void onShown() {
        StandardImageInfo first = getFirstItem();
        if (first == null) {
            return;
        }
        String url = !TextUtils.isEmpty(first.getEnhanceUrl()) ? first.getEnhanceUrl() : first.getCropUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        WebViewParams params = new WebViewParams(url)
                .withTabId(viewModel.getUniqueTabId())
                .put(ConfigKeys.entry, resultData.getConfigString(ConfigKeys.entry, "default"))
                .put(ConfigKeys.source, "default");
        MessageBus.getInstance().send(MessageDef.MSG_OPEN_COMMON_WEBVIEW_RESULT_WINDOW, 0, 0, params);
    }
}
