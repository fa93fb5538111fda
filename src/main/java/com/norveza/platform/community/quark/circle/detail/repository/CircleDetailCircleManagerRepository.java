/*
 * Fetches manager info for one circle. loadManagerInfo posts a task that asks the data source for
 * the current circle id, then posts a CircleManagerCallbackTask carrying the callback and the
 * result.
 */
package com.norveza.platform.community.quark.circle.detail.repository;

import androidx.annotation.UiThread;

import datasource.CircleDetailDataSource;

import locator.ServiceLocator;

import app.service.api.LegacyRunnableService;

import app.runnables.CircleManagerCallbackTask;

public class CircleDetailCircleManagerRepository {

    private String circleId;

    private final CircleDetailDataSource dataSource = new CircleDetailDataSource();

    @UiThread
    public void loadManagerInfo(ManagerInfoCallback callback) {
        ServiceLocator.get(LegacyRunnableService.class).postDelayed(new Runnable() {
            @Override
            public void run() {
                // circleId is read when the task runs, not when loadManagerInfo is called, so
                // setCircleId must come first, and a change made before the run also takes effect.
                CircleDetailCircleManagerInfo circleInfo = dataSource.getManagerInfo(circleId);
                ServiceLocator.get(LegacyRunnableService.class).post(new CircleManagerCallbackTask(callback, circleInfo));
            }
        });
    }

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public interface ManagerInfoCallback {
        void onManagerInfo(CircleDetailCircleManagerInfo managerInfo);
    }
}
