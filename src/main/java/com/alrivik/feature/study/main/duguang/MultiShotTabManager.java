/*
 * Base for camera tabs that take several photos in one request. captureBurst asks the camera
 * session for the pictures and saves each JPEG byte array into the image cache, keeping the cache
 * keys. When more than one picture is asked for, it also shows a tip and raises the bottom menu
 * flag. Once the number of delivered pictures reaches the requested count, it records size stats,
 * lowers the flag and hands the keys to the callback. An error also lowers the flag, and
 * onInactive clears it whenever the tab leaves.
 */
package com.alrivik.feature.study.main.duguang;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.TabLaunchParams;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.ImageSizeUtils;

import capture.CaptureCallback;
import capture.CaptureResult;
import exif.ExifHelper;
import app.files.FileUtils2;
import metadata.CaptureMetadata;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class MultiShotTabManager extends CameraTabManager {
    public MultiShotTabManager(CameraTabContext tabContext) {
        super(tabContext);
    }

    /**
     * 批量拍摄通用方法
     *
     * @param launchParams 相机参数
     * @param pictureCount 需要拍摄的照片数量
     * @param statParams   统计参数
     * @param callback     拍摄结果回调
     */
    protected void captureBurst(TabLaunchParams launchParams, int pictureCount, @Nullable Map<String, String> statParams, final BatchShootCallback<String> callback) {
        boolean showMask;
        // Only a burst shows the mask: a count of 3 shows the tip and raises the flag, while a
        // count of 1 does neither.
        if (pictureCount > 1) {
            showMask = true;
        } else {
            showMask = false;
        }
        if (showMask) {
            // The tip stays 2000 ms and is skipped when the toast model is null, but the flag
            // below is still raised.
            if (mToastVModel != null) {
                mToastVModel.getToastData().post(new TipsToastUIData(ResourceUtil.getString(R.string.MultiFocusTakeTabManager_0399e5b3), 2000L));
            }
            mCameraViewModel.getViewModel(BottomMenuVModel.class).getFlagEvent().setEvent(true);
        }
        // Holds cache keys, not file paths; the list is shared by every onPictureTaken call and
        // handed to the callback as is.
        final List<String> paths = new ArrayList<>();
        final AtomicInteger captureCount = new AtomicInteger(0);
        final boolean finalShowMask = showMask;
        // One-element arrays let the anonymous callback change these values, since captured locals
        // must be effectively final.
        final int[] totalSize = {0};
        final int[] index = {1};
        // Reset after each picture, so take_time_N is the time since the previous picture, or
        // since the request for the first.
        final long[] startTime = {System.currentTimeMillis()};
        mCameraSession.takePictureWithMode(launchParams, pictureCount, new CaptureCallback() {
            @Override
            public void onCaptureComplete() {
                super.onCaptureComplete();
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onCaptureError(@NonNull Exception e) {
                if (finalShowMask) {
                    mCameraViewModel.getViewModel(BottomMenuVModel.class).getFlagEvent().post(false);
                }
                if (callback != null) {
                    callback.onError(e);
                }
            }

            @Override
            public void onPictureTaken(@NonNull CaptureResult result, @NonNull byte[] data) {
                CaptureMetadata extra = result.getMetadata();
                if (extra != null) {
                    // Stores the orientation as text in the capture metadata, when there is any,
                    // before the stats and save below.
                    extra.put("jpg_orie", "" + result.getOrientation());
                }
                // Running total of JPEG bytes across the burst, reported later as file_size.
                totalSize[0] += data.length;
                if (statParams != null) {
                    // img_size is overwritten on each picture, so only the last picture's size
                    // remains.
                    statParams.put("img_size", String.valueOf(data.length));
                    statParams.put("take_time_" + index[0], String.valueOf(System.currentTimeMillis() - startTime[0]));
                }
                // A failed save returns null and is left out, so paths can hold fewer keys than
                // pictureCount.
                String key = saveCapturedBytes(data, result.getOrientation());
                if (key != null) {
                    paths.add(key);
                }
                if (callback != null) {
                    // Failed saves still count, and pictures are only counted when a callback
                    // exists. Because the test is exact equality, onPhotosCaptured fires once, on
                    // the third of three pictures, with up to three keys and that picture's
                    // result.
                    if (captureCount.addAndGet(1) == pictureCount) {
                        if (statParams != null) {
                            statParams.put("file_size", String.valueOf(totalSize[0]));
                        }
                        if (finalShowMask) {
                            mCameraViewModel.getViewModel(BottomMenuVModel.class).getFlagEvent().post(false);
                        }
                        callback.onPhotosCaptured(paths, result);
                    }
                }
                // Runs for every picture, so the next stat key becomes take_time_2, take_time_3
                // and so on.
                index[0]++;
                startTime[0] = System.currentTimeMillis();
            }
        });
    }

    /**
     * Creates a new image cache entry and writes the bytes to the cache path derived from its key.
     * On an IOException it deletes the partial file and returns null. Otherwise it writes the EXIF
     * orientation, stores the absolute path on the entry and registers it, so a later lookup by
     * the returned key yields the file.
     */
    private String saveCapturedBytes(byte[] data, int orientation) {
        CacheEntry2.ImageCacheEntry cacheEntry = new CacheEntry2.ImageCacheEntry();
        File file = FileUtils2.createFile(ImageSizeUtils.getCachePath(cacheEntry.getKey()));
        try {
            FileUtils2.writeBytes(file, data, false);
        } catch (IOException e) {
            file.delete();
            return null;
        }
        // Runs only after the bytes are written, so the file exists when its EXIF orientation is
        // set.
        ExifHelper.writeOrientation(file, orientation);
        cacheEntry.setPath(file.getAbsolutePath());
        // Registered after setPath, so a lookup by this key, like the one in InitPageInfoNode,
        // finds the path.
        CacheManager.getInstance().getCache().put(cacheEntry);
        return cacheEntry.getKey();
    }

    @Override
    public void onInactive() {
        // Cleared on every deactivation, so a burst still running when the tab leaves does not
        // keep the flag raised.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getFlagEvent().setEvent(false);
        super.onInactive();
    }
}
