/*
 * Novel browser window that marks the community user-tag like as shown once a page loads, and
 * resets the shared dialog showing count on destroy.
 */
package com.alrivik.feature.readingcenter.novel.browser;

import android.content.Context;

import com.alrivik.feature.readingcenter.operate.OperationManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import app.dialog2.DialogShowingCounter;
import lifecycle.DataMap;

public class NovelUserPreferenceBrowserWindow extends NovelBrowserWindow {
    public NovelUserPreferenceBrowserWindow(Context context, WindowManager2 windowManager2, DataMap dataMap) {
        super(context, windowManager2, dataMap);
    }

    @Override
    public void onPageLoaded(NovelBrowserView novelBrowserView) {
        super.onPageLoaded(novelBrowserView);
        // Runs only after the base window has handled the loaded page.
        OperationManager.getInstance().markCommunityUserTagLikeShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The counter becomes -1 only when it reads exactly 3; any other value is left as it is.
        if (DialogShowingCounter.getShowingCount() == 3) {
            DialogShowingCounter.setShowingCount(-1);
        }
    }
}
