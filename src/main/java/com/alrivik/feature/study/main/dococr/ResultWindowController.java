/*
 * Ties a camera result window to the window manager and to the result host's cached image.
 * closeResultWindow destroys the window, then pops it if it is the current window, or removes it
 * from the stack otherwise. setResultWindow must be called first for closing to act on a real
 * window. applyCachedBitmap hands the host's cached bitmap, or null, to a background view.
 */
package com.alrivik.feature.study.main.dococr;

import android.graphics.Bitmap;

import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.feature.study.result.CameraResultWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.brivanix.cache.CacheEntry2;

public class ResultWindowController {
    private CameraResultState.CameraResultHost resultState;
    private WindowManager2 windowManager;
    private CameraResultWindow resultWindow;

    public ResultWindowController(
            CameraResultState.CameraResultHost resultState,
            WindowManager2 windowManager) {
        this.resultState = resultState;
        this.windowManager = windowManager;
    }

    /**
     * 关闭结果窗口
     */
    public void closeResultWindow() {
        if (resultWindow != null) {
            resultWindow.destroy();
        }
        // Popping is used only when this window is on top; otherwise it is removed in place,
        // leaving the top window untouched.
        if (windowManager.getCurrentWindow() == resultWindow) {
            windowManager.popWindow(false);
        } else {
            windowManager.removeWindow(resultWindow, false);
        }
    }

    /**
     * 从缓存中取出 Bitmap 设置给背景视图，取不到时传 null。
     */
    public void applyCachedBitmap(OnlineDocOcrBgView bgView) {
        CacheEntry2 wrapper = resultState.getCacheEntry();
        Bitmap cachedBitmap = null;
        // A null entry or any non-bitmap entry fails this check, so the view gets null.
        if (wrapper instanceof CacheEntry2.BitmapCacheItem) {
            cachedBitmap = ((CacheEntry2.BitmapCacheItem) wrapper).getBitmap();
        }
        bgView.setBgBitmap(cachedBitmap);
    }

    public void setResultWindow(CameraResultWindow resultWindow) {
        this.resultWindow = resultWindow;
    }
}
