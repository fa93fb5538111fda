/*
 * Runs a single system-camera photo capture on request from the message bus. On
 * MSG_ANDROID_SYSTEM_CAMERA_TAKE_PHOTO it stores the caller's CallbackHolder and a new temporary
 * JPEG path in mContext, then checks the storage and camera permissions and launches the
 * image-capture intent with that path as its output, under request code 12. onActivityResult for
 * code 12 reports the path on RESULT_OK and a failure otherwise. Each outcome clears mContext so
 * that a new capture can start. Callers are reached only through the holder's weak reference, so a
 * callback that has been collected receives nothing.
 */
package com.alrivik.feature.study.edit.addmore;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Message;

import com.alrivik.base.system.FileProviderUtil;
import com.alrivik.services.permission.PermissionCallback;
import com.alrivik.services.permission.PermissionGroups;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionRequester;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.permission.scene.StorageScene;

import appcontext.AppContextHolder;

import java.util.Collections;

public class AndroidCameraPhotoTakeController extends BaseController {
    private TempImageSaver mTempImageSaver;

    /**
     * State of the one capture in flight; a non-null mContext means a capture is busy.
     */
    private static class CaptureContext {
        CallbackHolder callbackRef;
        String imagePath;
    }

    private CaptureContext mContext;

    /**
     * Reports failure to the current capture's caller and frees the slot; it expects mContext to
     * be set.
     */
    private void onCurrentFail() {
        onFail(mContext.callbackRef);
        mContext = null;
    }

    private void onCurrentSuccess(String imagePath) {
        onSuccess(mContext.callbackRef, imagePath);
        mContext = null;
    }

    /**
     * Takes the holder as a parameter so a rejected extra request can be failed without touching
     * mContext; a null holder or a cleared weak reference makes this do nothing.
     */
    private void onFail(CallbackHolder callbackHolder) {
        if (callbackHolder != null) {
            TakeMoreCallback callback = callbackHolder.getCallbackRef().get();
            if (callback != null) {
                callback.onFail();
            }
        }
    }

    private void onSuccess(CallbackHolder callbackHolder, String imagePath) {
        if (callbackHolder != null) {
            TakeMoreCallback callback = callbackHolder.getCallbackRef().get();
            if (callback != null) {
                // A single capture still goes out as a one-element list, because TakeMoreCallback
                // reports lists of paths.
                callback.onSuccess(Collections.singletonList(imagePath));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 12 matches the startActivityForResult call in takeMorePhoto; the null check ignores
        // results that arrive when no capture is pending.
        if (requestCode == 12 && mContext != null) {
            if (resultCode == Activity.RESULT_OK) {
                onCurrentSuccess(mContext.imagePath);
            } else {
                onCurrentFail();
            }
        }
    }

    @Override
    protected void onCreate(WindowEnvironment windowEnvironment) {
        super.onCreate(windowEnvironment);
        mTempImageSaver = TempImageSaver.getInstance("common");
    }

    @Override
    public void onMessage(int what, Message message) {
        if (what == MessageDef.MSG_ANDROID_SYSTEM_CAMERA_TAKE_PHOTO) {
            CallbackHolder callbackHolder = (CallbackHolder) message.obj;
            // Only one capture may be in progress at a time
            if (mContext == null) {
                mContext = new CaptureContext();
                mContext.callbackRef = callbackHolder;
                // The file name is the current time in milliseconds followed by ".jpg".
                mContext.imagePath = mTempImageSaver.createFilePath("" + System.currentTimeMillis(), ".jpg");
                takeMorePhoto();
            } else {
                // While a capture is busy, a new request fails at once and the running capture is
                // left as it is.
                onFail(callbackHolder);
            }
        }
    }

    @Override
    public void onNotification(int what, Message message) {

    }

    /**
     * Two permission stages run in order: the storage-scene check, then the camera group. A denial
     * at either stage, or any exception while starting the camera, ends in onCurrentFail. mContext
     * must already be set, because its imagePath is read here.
     */
    public void takeMorePhoto() {
        PermissionRequest2.PermissionRequestBuilder builder = new PermissionRequest2.PermissionRequestBuilder();
        builder.setForceRequest(true);
        builder.setScene("Camera_TakeMorePhoto");
        PermissionsUtil.checkAndRequest(granted -> {
                    if (granted) {
                        PermissionRequester.getInstance().requestPermissions(AppContextHolder.getContext(),
                                PermissionGroups.CAMERA, new PermissionCallback() {
                            @Override
                            public void onGranted() {
                                try {
                                    // If the context is not an Activity, the cast throws and the
                                    // catch below fails the capture.
                                    Activity activity = (Activity) AppContextHolder.getContext();
                                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    Uri outputUri = FileProviderUtil.createOutputUri(activity, intent,
                                            mContext.imagePath, true, true);
                                    // "output" is the key the capture intent reads for where to
                                    // write the full-size image, so on RESULT_OK the photo sits at
                                    // mContext.imagePath.
                                    intent.putExtra("output", outputUri);
                                    activity.startActivityForResult(intent, 12);
                                } catch (Exception e) {
                                    onCurrentFail();
                                }
                            }

                            @Override
                            public void onDenied(String[] strings) {
                                onCurrentFail();
                            }
                        }, "Camera_TakeMorePhoto");
                    } else {
                        onCurrentFail();
                    }
                }, new PermissionRequest2(builder),
                StorageScene.CAMERA);
    }
}
