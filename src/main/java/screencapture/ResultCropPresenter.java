/*
 * Presenter for the automatic crop path, where detection has already cut one question out of the
 * screenshot. On completion it saves the uncropped screenshot to a new temp file, attaches that
 * file's cache entry to the result and opens the result window. On the first few results it also
 * shows a hint toast.
 */
package screencapture;

import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.answer.AnswerCache;
import com.alrivik.feature.answer.view.FlowToast;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import appcontext.AppContextHolder;

class ResultCropPresenter extends CameraCropPresenter {

    final ScreenCaptureManager owner;

    /**
     * Uncropped screenshot; cropBitmapIfNeeded passes the original, not the cropped image.
     */
    final Bitmap bitmap;

    ResultCropPresenter(ScreenCaptureManager owner, CameraCropController.CameraCropBuilder cropController,
                        WindowManager2 windowManager2, Bitmap bitmap) {
        super(cropController, windowManager2);
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    protected void handleResult(CameraResultState.CropResult result) {
        result.setLoading(false);
        // A fresh temp path, so the cropped image's file saved earlier is left untouched.
        String filePath = TempImageSaver.forCategory("common").newPath();
        owner.saveBitmapAsJpeg(bitmap, filePath);
        // Same 600000 argument used for every entry in this flow; saving it to the store makes the
        // path resolvable later.
        CacheEntry2.CacheEntry request = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
        request.setFilePath(filePath);
        CacheManager.getInstance().getStore().save(request);
        // The result therefore points at the full screenshot, not at the cropped region.
        result.setCacheEntry(request);
        AnswerCache.getCache().put("crop_timestamp", System.currentTimeMillis());
        ScreenCaptureManager.showResultWindow(owner, result);
        // The counter in SettingFlags starts at 0, so the hint shows for counts 0, 1 and 2 and
        // stops once the stored value reaches 3.
        int showCount = SettingFlags.getInt("study_flow_question_result_page_show_count", 0);
        if (showCount < 3) {
            FlowToast.getInstance().show(AppContextHolder.getContext().getString(R.string.flow_single_question_simple_show_tips));
            showCount++;
            SettingFlags.putInt("study_flow_question_result_page_show_count", showCount);
        }
    }
}
