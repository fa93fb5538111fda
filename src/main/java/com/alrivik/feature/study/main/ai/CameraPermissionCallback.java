/*
 * Acts on the result of a camera permission request for the AI VQA capture flow, using the
 * ProcessConfig it was given. A granted result builds a VqaCameraProcess for the AI_VQA tab with
 * the configured page count, copies the extras and params into it and starts capture. A denied
 * result shows the camera permission tip instead.
 */
package com.alrivik.feature.study.main.ai;

import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.alrivik.feature.qrcode.QrCodeController;
import com.alrivik.feature.study.edit.addmore.AddMoreController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.resource.ResourceUtil;

import appcontext.AppContextHolder;

import java.util.HashMap;
import java.util.Set;

public final class CameraPermissionCallback implements ValueCallback {
    public final VqaCameraProcess.ProcessConfig config;

    public CameraPermissionCallback(VqaCameraProcess.ProcessConfig pair) {
        this.config = pair;
    }

    @Override
    public final void onReceiveValue(Object obj) {
        VqaCameraProcess.ProcessConfig pair = this.config;
        // The value must be a Boolean; a null value would fail on unboxing.
        if (((Boolean) obj).booleanValue()) {
            AddMoreController addMoreController = new VqaCameraProcess(CameraSubTabID.AI_VQA, VqaCameraProcess.ProcessConfig.getPageCount(pair));
            if (VqaCameraProcess.ProcessConfig.getExtras(pair) != null) {
                // Extras are stored under key_take_more_stat_params, the same key
                // VqaClickStat.mergeStatParams reads stat extras from.
                addMoreController.putParam("key_take_more_stat_params", VqaCameraProcess.ProcessConfig.getExtras(pair));
            }
            // The params entries are copied after the extras, with one putParam per key, and the
            // params object must be a HashMap for these casts.
            for (String next : (Set<String>) ((HashMap) VqaCameraProcess.ProcessConfig.getParams(pair)).keySet()) {
                addMoreController.putParam(next, ((HashMap) VqaCameraProcess.ProcessConfig.getParams(pair)).get(next));
            }
            // The title is passed as the source tag, the request code as the index.
            addMoreController.startCapture(VqaCameraProcess.ProcessConfig.getTitle(pair), VqaCameraProcess.ProcessConfig.getRequestCode(pair), VqaCameraProcess.ProcessConfig.getCallback(pair), false, VqaCameraProcess.ProcessConfig.isShowToast(pair));
            return;
        }
        // On denial the permission tip is shown, and a present callback gets finish so the
        // caller learns capture did not start.
        PermissionsUtil.showPermissionTip(AppContextHolder.getContext(), ResourceUtil.getString(R.string.permission_group_camera), QrCodeController.CAMERA_PERMISSIONS, "Camera_Open");
        if (VqaCameraProcess.ProcessConfig.getCallback(pair) != null) {
            VqaCameraProcess.ProcessConfig.getCallback(pair).finish();
        }
    }
}
