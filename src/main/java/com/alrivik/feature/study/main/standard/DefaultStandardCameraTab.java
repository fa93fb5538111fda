/*
 * Presenter for a standard camera tab whose result items are plain StandardImageInfo objects. The
 * constructor stores the sub-tab id and fills resultFactory from createTaskFactory, which here
 * returns null; createParams then builds a CaptureTaskParams tagged with that sub-tab id.
 */
package com.alrivik.feature.study.main.standard;

import com.alrivik.feature.study.edit.task.main.TaskFactory;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

public class DefaultStandardCameraTab extends ResultListPresenter<StandardImageInfo, CaptureTaskParams<StandardImageInfo>>
        implements ImageInfoProvider {

    public DefaultStandardCameraTab(CameraSubTabID subTabId) {
        super();
        this.subTabId = subTabId;
        // Called from the constructor, so a subclass override of createTaskFactory runs before
        // that subclass's own fields are initialized.
        this.resultFactory = createTaskFactory();
    }

    @Override
    public CaptureTaskParams<StandardImageInfo> createParams() {
        return new CaptureTaskParams<>(subTabId);
    }

    /**
     * This tab has no task factory: with a null factory, ResultListPresenter builds each item
     * through {@link #createImageInfo()}.
     */
    @Override
    public TaskFactory<StandardImageInfo> createTaskFactory() {
        return null;
    }

    @Override
    public StandardImageInfo createImageInfo() {
        return new StandardImageInfo();
    }
}
