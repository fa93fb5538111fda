package com.alrivik.feature.study.home.toast;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * A tips toast of the camera's effect toast layer: the data type it shows, its view, the data to
 * show and the rotation it follows (the device's display rotation for a sticky tip).
 */
public interface AttachmentComponent<T> {

    Class<T> getDataType();

    View getView();

    void setData(@NonNull T data);

    void setDisplayRotation(int rotation);
}
