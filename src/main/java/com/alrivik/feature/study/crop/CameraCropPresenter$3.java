/*
 * Writes the cropped bitmap from a CropResult to a timestamped JPEG in the common temp directory,
 * and is queued through ThreadManager.execute by handleResult in solver mode. On success it passes
 * that file path, with the cache entry's key and index, to the presenter's static forwarding
 * method. A failed save logs, shows a toast and stops, and a cache entry that is not a bitmap item
 * is only logged.
 */
package com.alrivik.feature.study.crop;

import android.util.Log;

import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.utils.TempImageSaver;

import imagesave.ImageSaver;

import java.io.File;

public class CameraCropPresenter$3 implements Runnable {
    final CameraResultState.CropResult result;
    final CameraCropPresenter presenter;

    CameraCropPresenter$3(CameraCropPresenter presenter, CameraResultState.CropResult cropResult) {
        this.presenter = presenter;
        this.result = cropResult;
    }

    @Override
    public void run() {
        String dirPath = TempImageSaver.getSaver("common").getDirPath();
        String fileName = "chat_camera_result_" + System.currentTimeMillis() + ".jpg";
        File file = new File(dirPath, fileName);

        CacheEntry2 item = result.getImageCache();
        if (item instanceof CacheEntry2.BitmapCacheItem) {
            boolean save = ImageSaver.save(((CacheEntry2.BitmapCacheItem) item).getBitmap(), file.getAbsolutePath());
            if (!save) {
                Log.e("CameraCropPresenter", "save bitmap failed");
                presenter.showToast13("\u56fe\u7247\u4fdd\u5b58\u5931\u8d25");
                return;
            }
            // The entry's key becomes the page node's task id and its index the node's bottom
            // index inside sendCropResult.
            CameraCropPresenter.forwardCropResult(presenter, item.getKey(), item.getIndex(), file.getAbsolutePath());
        } else {
            Log.e("CameraCropPresenter", "save image failed ,bitmapImageCache type is error");
        }
    }
}
