/*
 * Error consumer for the decode pipeline in processCapturedImage; it ignores the throwable and
 * shows a string-resource toast.
 */
package app.certificate;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowCaptureErrorConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.PosePhotoTabManager_fc077265), 0);
    }
}
