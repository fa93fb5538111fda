package com.alrivik.feature.cameraasset.document.mainpage;

import com.alrivik.feature.cameraasset.document.data.DocTaskStatusResult;

import java.util.List;

/**
 * The presenter of the in-progress document task list: it gets each newly polled task list.
 */
public interface DocInProgressPresenter {
    void onTaskListUpdated(List<DocTaskStatusResult.Data> dataList);
}
