/*
 * The camera tab manager for the Walle debug tab, which chains two WamaEngine algorithms on each
 * frame. A shoot event triggers takePicture. The resulting capture item, or a bitmap event from
 * the bottom menu, is turned into a Bitmap and sent to the "docdet" module when mode is 1.
 * WalleTabManager$1 parses the detected edge points and calls correctPerspective, and
 * WalleTabManager$2 decodes that "baizheng" result and posts it to AddMorePageData for WalleEffect
 * to show. The mode field follows the task type posted by WalleEffect's buttons.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;

import app.camera.viewmodel.BottomMenuPresenter;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheEntry2;

import java.util.HashMap;
import java.util.Map;

import pagedata.AddMorePageData;

public class WalleTabManager extends CameraTabManager {

    /**
     * A value of 1 enables document detection. The field follows AddMorePageData's task type, so
     * type 2, or any other value, makes runDocDetect do nothing.
     */
    private int mode = 1;

    public WalleTabManager(CameraTabContext cameraTabContext) {
        super(cameraTabContext);
        // 从云控读取 brivanix 缓存开关
        boolean cacheEnabled = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_topic_enable_brivanix_cache", "0"));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent()
                .observeEvent(this, event -> WalleTabManager.configureCameraSession(this, cacheEnabled, event));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observeEvent(this, entry -> {
            // Null entries are skipped before any bitmap is extracted.
            if (entry == null) {
                return;
            }
            runDocDetect(extractBitmap(entry));
        });
        mCameraSession.getCaptureResult().observe(this, item -> WalleTabManager.onCameraFrame(this, cameraTabContext, item));
        mCameraViewModel.getViewModel(AddMorePageData.class).getTaskType().observe(this, i -> mode = i);
    }

    public static void onCameraFrame(WalleTabManager walleTabManager, CameraTabContext cameraTabContext, CacheEntry2.BitmapCacheItem item) {
        if (item != null) {
            BottomMenuPresenter menuPresenter = cameraTabContext.viewModelStore.getViewModel(BottomMenuPresenter.class);
            // 由屏幕方向换算图片旋转角度
            Integer orientation = menuPresenter.getOrientation().getValue();
            int rotation = 0;
            if (orientation != null) {
                if (orientation == 90) {
                    rotation = -90;
                } else if (orientation == 270) {
                    rotation = 90;
                }
            }
            item.setRotation(rotation);
            walleTabManager.runDocDetect(walleTabManager.extractBitmap(item));
            // Clearing the capture result keeps the same item from being handled twice. The null
            // this delivers is dropped by the item check above.
            walleTabManager.mCameraSession.getCaptureResult().setValue(null);
        }
    }

    public static void configureCameraSession(WalleTabManager tabManager, boolean cacheEnabled, CameraEventHub.StudyMainEvent event) {
        // The event's contents are not read: each shoot event takes one picture and passes along
        // the cache flag read in the constructor.
        tabManager.mCameraSession.takePicture(null, cacheEnabled);
    }

    //执行透视算法
    static void correctPerspective(final WalleTabManager manager, Bitmap bitmap, PointF[] points) {
        Map<String, Object> inputMap = new HashMap<String, Object>();
        String module = "baizheng";
        inputMap.put("image", WamaEngine.getInstance().createImageInput(bitmap, module));
        inputMap.put("format", 0);
        inputMap.put("points", points);
        inputMap.put("task_type", 0);
        final long t1 = System.currentTimeMillis();
        // The result arrives in WalleTabManager$2, which decodes the output image and posts it as
        // the result bitmap.
        WamaEngine.getInstance().runImageAlgo(module, inputMap, new WalleTabManager$2(manager));
    }

    /**
     * 执行文档检测算法
     *
     * @param bitmap input bitmap
     */
    private void runDocDetect(final Bitmap bitmap) {
        if (mode == 1) {
            String module = "docdet";
            // The module name is a constant here, so only a null bitmap reaches this error log,
            // for example after a failed decode in extractBitmap.
            if (bitmap == null || TextUtils.isEmpty(module)) {
                StudyLog.logError(WalleTabManager.class.getSimpleName(), "\u6587\u6863\u68c0\u6d4b\u5931\u8d25\uff0c\u53c2\u6570\u5f02\u5e38 bitmap : " + bitmap + " moudle: " + module);
                return;
            }
            Map<String, Object> inputMap = new HashMap<String, Object>();
            inputMap.put("_image", WamaEngine.getInstance().createImageInput(bitmap, module));
            inputMap.put("should_resize", true);
            final long t1 = System.currentTimeMillis();
            // The bitmap goes to the callback so that the size recorded and the perspective step
            // both use this same frame.
            WamaEngine.getInstance().runImageAlgo(module, inputMap, new WalleTabManager$1(this, t1, bitmap));
        }
    }

    /**
     * 通过不同实现 缓存文件读取 bitmap
     */
    private Bitmap extractBitmap(CacheEntry2 cacheEntry) {
        // A file-backed entry is decoded from its path, and an empty path shows a toast and
        // returns null. An in-memory item returns its own bitmap, and any other type returns null,
        // which runDocDetect then logs.
        if (cacheEntry instanceof CacheEntry2.CacheEntry) {
            String path = ((CacheEntry2.CacheEntry) cacheEntry).getPath();
            if (TextUtils.isEmpty(path)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.WalleTabManager_3b6b4606), 1);
                return null;
            }
            return BitmapFactory.decodeFile(path);
        } else if (cacheEntry instanceof CacheEntry2.BitmapCacheItem) {
            return ((CacheEntry2.BitmapCacheItem) cacheEntry).getBitmap();
        }
        return null;
    }

    /**
     * Builds a "{k=v, k=v}" string in key-set order. The trailing ", " is removed only when the
     * map has at least one entry, so an empty map gives "{}".
     */
    public String formatMap(Map<?, ?> map) {
        StringBuilder builder = new StringBuilder("{");
        for (Object key : map.keySet()) {
            builder.append(key + "=" + map.get(key) + ", ");
        }
        if (!map.isEmpty()) {
            builder.delete(builder.length() - 2, builder.length());
        }
        builder.append("}");
        return builder.toString();
    }

    @Override
    public EffectView createEffect() {
        // Each call creates a new WalleEffect on the same view model manager, so its buttons and
        // result image share AddMorePageData with this manager.
        return new WalleEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }
}
