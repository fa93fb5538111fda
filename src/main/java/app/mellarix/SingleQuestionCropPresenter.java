/*
 * Result presenter for the single-question path started by cropBitmapIfNeeded. On a crop result it
 * saves the held bitmap to a new temp file, caches it as the result image, stamps the crop time
 * and opens the result window through ScreenCaptureManager. It also shows a tip toast while the
 * persisted show count is below three.
 */
package app.mellarix;

import android.graphics.Bitmap;

import com.bririlin.browser.R;
import com.alrivik.feature.answer.CameraWebStats;
import com.alrivik.feature.answer.view.FlowToast;
import com.alrivik.feature.study.crop.CameraCropController;
import com.alrivik.feature.study.crop.CameraCropPresenter;
import com.alrivik.feature.study.result.CameraResult;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import appcontext.AppContextHolder;

class SingleQuestionCropPresenter extends CameraCropPresenter {
    final ScreenCaptureManager owner;
    /**
     * Bitmap saved as the result image; cropBitmapIfNeeded passes the uncropped original here.
     */
    final Bitmap sourceBitmap;

    SingleQuestionCropPresenter(ScreenCaptureManager manager, CameraCropController.CropParams params, WindowManager2 windowManager2, Bitmap bitmap) {
        super(params, windowManager2);
        this.owner = manager;
        this.sourceBitmap = bitmap;
    }

    @Override
    protected void onCropResult(CameraResult.CameraResultContext resultContext) {
        // Marks the context as single-question so the result flow does not treat it as
        // multi-question.
        resultContext.setMultiQuestion(Boolean.FALSE);
        String fileName = TempImageSaver.getInstance("common").newFilePath();
        // Each result writes a fresh temp file, so the new cache entry never shares a path with an
        // earlier one.
        owner.saveBitmap(sourceBitmap, fileName);
        CacheEntry.CacheImageEntry cropResultBitmap = new CacheEntry.CacheImageEntry(600000L);
        cropResultBitmap.setFilePath(fileName);
        CacheManager.getInstance().getImageCache().put(cropResultBitmap);
        resultContext.setImageEntry(cropResultBitmap);
        CameraWebStats.getTimeRecords().put("crop_timestamp", System.currentTimeMillis());
        ScreenCaptureManager.showResultWindow(owner, resultContext);
        int showCount = SettingFlags.getInt("study_flow_question_result_page_show_count", 0);
        // Persisted counter: with 0, 1 or 2 stored, the tip shows and the count goes up by one, so
        // the tip appears at most three times.
        if (showCount < 3) {
            FlowToast.getInstance().show(AppContextHolder.getContext().getString(R.string.flow_single_question_simple_show_tips));
            SettingFlags.setInt("study_flow_question_result_page_show_count", showCount+1);
        }
    }
}
