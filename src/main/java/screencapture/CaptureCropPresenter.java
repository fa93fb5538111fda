/*
 * Adapts the shared crop presenter to the floating screenshot flow. A crop confirmed by the user
 * is bound to the cache entry that was shown, then opened in the result window, and toasts and
 * errors are routed to AnswerAssistManager.
 */
package screencapture;

import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry2;

class CaptureCropPresenter extends CameraCropPresenter {

    /**
     * Manager passed to showResultWindow when a crop completes.
     */
    final ScreenCaptureManager owner;

    /**
     * Entry whose file the crop view displays; it is attached to every result.
     */
    final CacheEntry2.CacheEntry cropRequest;

    CaptureCropPresenter(ScreenCaptureManager owner, CameraCropController.CameraCropBuilder cropController,
                         WindowManager2 windowManager2, CacheEntry2.CacheEntry cropRequest) {
        super(cropController, windowManager2);
        this.owner = owner;
        this.cropRequest = cropRequest;
    }

    @Override
    protected void showToast13(String message) {
        AnswerAssistManager.showToast(message);
    }

    @Override
    protected void handleResult(CameraResultState.CropResult result) {
        // Binds the result to the displayed file before the result window reads it.
        result.setCacheEntry(cropRequest);
        AnswerCache.getCache().put("crop_timestamp",
                System.currentTimeMillis());
        ScreenCaptureManager.showResultWindow(owner, result);
    }

    @Override
    public void onCropError() {
        AnswerAssistManager.getInstance().setStatus(1);
        AnswerCache.recordStat("crop_fail", "error");
    }
}
