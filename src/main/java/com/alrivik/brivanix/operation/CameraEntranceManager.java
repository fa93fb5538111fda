package com.alrivik.brivanix.operation;

import android.os.Handler;
import android.os.Looper;

import com.alrivik.feature.homepage.HomePageView2;

/**
 * Decides which case the camera entrance of the home page shows: the first operation case that
 * may still show, re-picked whenever the home page is entered, a case finished or the cases
 * changed. A case counts as shown each time it appears on the home page.
 */
public class CameraEntranceManager implements CameraUICase.CameraUICaseListener {

    private final HomePageView2 view;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CameraUICase current = CameraUICase.NONE;

    public CameraEntranceManager(HomePageView2 view) {
        this.view = view;
        view.setCameraUICaseStateListener(this);
        BrivaNixOperationManager.getInstance().addListener(() -> mainHandler.post(() -> refreshEntrance(current)));
    }

    @Override
    public void refreshEntrance(CameraUICase lastCase) {
        CameraUICase next = BrivaNixOperationManager.getInstance().pickCase();
        current = next;
        view.setCameraUICase(next);
    }

    @Override
    public void onCaseShown(CameraUICase uiCase) {
        if (uiCase != null && uiCase != CameraUICase.NONE) {
            BrivaNixOperationManager.getInstance().markShown(uiCase);
        }
    }

    @Override
    public void onShowFinish(CameraUICase finished, CameraUICase next, CameraUICase.ShowFinishScene scene) {
        if (scene == CameraUICase.ShowFinishScene.DATA_CHANGE && next != null) {
            current = next;
        }
    }

    @Override
    public void onLeaveHomePage(CameraUICase uiCase) {
        current = uiCase != null ? uiCase : CameraUICase.NONE;
    }

    /** The shown bubble was dismissed: the entrance picks its case again. */
    public void onBubbleDismissed() {
        refreshEntrance(current);
    }

    @Override
    public void onEnterHomePage() {
        refreshEntrance(current);
    }
}
