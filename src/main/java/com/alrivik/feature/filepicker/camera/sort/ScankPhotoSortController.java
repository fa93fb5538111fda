/*
 * Opens the photo sort window on request. On MSG_SHOW_SCANK_PHOTO_SORT_WINDOW it unpacks a
 * JsApiCallback and a PhotoSortModel from the message and pushes a new ScankPhotoSortWindow;
 * notifications are ignored.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.os.Message;

import app.notification.PageEventIds;

import com.alrivik.ui.base.controller.BaseController;

import jsapi.JsApiCallback;

public class ScankPhotoSortController extends BaseController {

    @Override
    public void onMessage(int msgType, Message msg) {
        if (msgType == PageEventIds.MSG_SHOW_SCANK_PHOTO_SORT_WINDOW) {
            Object[] objects = (Object[])msg.obj;
            // msg.obj must be an Object[]. Any length other than 2 is ignored, and the elements
            // must be the callback and then the model, or the casts throw.
            if (objects.length == 2) {
                JsApiCallback jsApiCallback = (JsApiCallback) objects[0];
                PhotoSortModel photoSortModel = (PhotoSortModel) objects[1];
                ScankPhotoSortWindow sortWindow = new ScankPhotoSortWindow(getContext(), getWindowManager(), jsApiCallback, photoSortModel);
                getWindowManager().pushWindow(sortWindow, true);
            }
        }
    }

    @Override
    public void onNotification(int type, Message msg) {
    }
}
