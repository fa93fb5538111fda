package com.alrivik.feature.cameraasset.document.mainpage;

/**
 * The view of the in-progress document task list: it shows the list through the adapter its
 * presenter hands over.
 */
public interface DocInProgressView {
    void setListAdapter(DocInProgressAdapter adapter);
}
