/*
 * Plain holder for a camera tab, its presenter and its sub-tab id, plus a TaskHandler created on
 * first request. Getters and setters do no checks, so each value is null until set.
 */
package app.camera;

import android.os.Looper;

import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTab;
import com.alrivik.feature.study.main.tab.CameraTabPresenter;

import app.cameratask.TaskHandler;

public class CameraTabHolder {

    private TaskHandler taskHandler;

    private CameraTab tab;
    public CameraTab getTab() {
        return tab;
    }
    public void setTab(CameraTab cameraTab) {
        tab = cameraTab;
    }

    private CameraTabPresenter tabPresenter;
    public CameraTabPresenter getTabPresenter() {
        return tabPresenter;
    }
    public void setTabPresenter(CameraTabPresenter tabPresenter) {
        this.tabPresenter = tabPresenter;
    }

    private CameraSubTabID subTabId;

    public CameraSubTabID getSubTabId() {
        return subTabId;
    }

    public void setSubTabId(CameraSubTabID subTabId) {
        this.subTabId = subTabId;
    }

    /**
     * The handler is bound to the looper of the thread that calls first. Later callers on any
     * thread get that same instance.
     */
    public TaskHandler getTaskHandler() {
        if (taskHandler == null) {
            TaskHandler handler = new TaskHandler(Looper.myLooper());
            CMSService.getInstance().getParamConfig("camera_enable_post_task", "0");
            taskHandler = handler;
        }

        return taskHandler;
    }
}
