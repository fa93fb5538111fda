/*
 * Receives the picture taken by the universal tab, decodes the captured bytes into a rotated
 * bitmap, saves it to a temporary directory, registers the file in the shared cache and hands it
 * all to UniversalTabManager.openShootResult. Its timings depend on the shoot start time the
 * manager records in onShootRequested before it calls takePicture with a new instance of this
 * callback.
 */
package app.study;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.brivanix.cache.CacheItems.BitmapCacheItem;
import com.alrivik.brivanix.cache.CacheItems.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.BitmapLoader;
import com.alrivik.brivanix.utils.BitmapSaver;
import com.alrivik.brivanix.utils.TempImageSaver;

import logging.Logger2;

import capture.CaptureCallback;
import capture.CaptureResult;

import java.io.File;

import app.camera.viewmodel.BottomMenuPresenter;

public class UniversalCaptureCallback extends CaptureCallback {
    /**
     * The tab manager that started the shot; it supplies the start time, the menu rotation and the
     * view models used for the result.
     */
    final UniversalTabManager owner;

    UniversalCaptureCallback(UniversalTabManager owner) {
        this.owner = owner;
    }

    @Override
    public void onError(@NonNull Exception e) {

    }

    @Override
    public void onPictureTaken(@NonNull CaptureResult frame, @NonNull byte[] data) {
        try {
            // Time from the shutter request to the arrival of the bytes; decodeStart separately
            // times decoding, saving and caching.
            long elapsed = System.currentTimeMillis() - UniversalTabManager.getShootStartTime(owner);
            long decodeStart = System.currentTimeMillis();
            BitmapCacheItem cacheItem = new BitmapCacheItem();
            int rotation = StudyTopicTabManager.getRotation(owner.mCameraViewModel.getViewModel(BottomMenuPresenter.class));
            int frameRotation = frame.getOrientation();
            // When the remote flag is exactly "true", the menu rotation is added to the frame's
            // own orientation, e.g. 90 + 90 gives 180; any other value, including the default
            // "false", keeps the frame orientation alone. The chosen value is also passed on as
            // the result's rotation.
            String orderFlag = CMSService.getInstance().getParamConfig("chat_universal_jump_to_vqa", "false");
            if (orderFlag.equals("true")) {
                frameRotation = rotation + frame.getOrientation();
            }
            Bitmap bitmap = BitmapLoader.decodeBytes(frame.getMetadata(), data, 2000, frameRotation, true);
            cacheItem.setBitmap(bitmap);
            File file = BitmapSaver.saveBitmap(bitmap, TempImageSaver.getInstance("common").getDirectory(), 0.9f);
            // The constructor argument is 20 * 60 * 1000 = 1,200,000; the path of the saved file
            // is set before the entry is put into the shared cache, so later readers reach the
            // image through that path.
            CacheEntry entry = new CacheEntry(20 * 60 * 1000);
            entry.setPath(file.getAbsolutePath());
            CacheManager.getInstance().getCache().put(entry);
            long decodeCost = System.currentTimeMillis() - decodeStart;
            UniversalTabManager.openShootResult(owner, entry, cacheItem, frameRotation, elapsed, decodeCost);
        } catch (Throwable e) {
            // Any failure in decoding, saving or caching ends here: it is logged to both loggers
            // and no result window is opened.
            Log.e("UniversalTabManager", Log.getStackTraceString(e));
            Logger2.logError("", e);
        }
    }
}
