/*
 * Result presenter for the interactive crop window opened by startFlowCrop. It attaches the
 * captured image's cache entry to each crop result, stamps the crop time and passes the result to
 * ScreenCaptureManager.showResultWindow. Error messages are shown as toasts, and a failed crop
 * sets assist state 1 and commits a crop_fail stat with reason error.
 */
package app.mellarix;

import com.alrivik.feature.answer.CameraWebStats;
import com.alrivik.feature.answer.AnswerAssistManager;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.result.CameraResult;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry;

class FlowCropPresenter extends CameraCropPresenter {
    final ScreenCaptureManager owner;
    /**
     * Cache entry of the captured image, set as the image of every result this presenter produces.
     */
    final CacheEntry.CacheImageEntry cropBitmap;

    FlowCropPresenter(ScreenCaptureManager manager, CameraCropController.CropParams params, WindowManager2 windowManager2, CacheEntry.CacheImageEntry cacheImageEntry) {
        super(params, windowManager2);
        this.owner = manager;
        this.cropBitmap = cacheImageEntry;
    }

    @Override
    protected void onErrorMessage(String msg) {
        AnswerAssistManager.showToast(msg);
    }

    @Override
    protected void onCropResult(CameraResult.CameraResultContext resultContext) {
        resultContext.setImageEntry(cropBitmap);
        // Stored under crop_timestamp so web stats can measure the time between crop and result.
        CameraWebStats.getTimeRecords().put("crop_timestamp", System.currentTimeMillis());
        // showResultWindow builds and sends the answer request itself when the context holds no
        // prefetched result.
        ScreenCaptureManager.showResultWindow(owner, resultContext);
    }

    @Override
    public void onCropError() {
        AnswerAssistManager.getInstance().setState(1);
        CameraWebStats.commit("crop_fail", "error");
    }
}
