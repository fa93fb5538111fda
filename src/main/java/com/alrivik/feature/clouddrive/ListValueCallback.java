/*
 * Casts the received value to a List and hands it to CloudDriveController.sendMutualPcMessages;
 * any other type throws ClassCastException.
 */
package com.alrivik.feature.clouddrive;

import android.webkit.ValueCallback;

import java.util.List;

public final class ListValueCallback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object obj) {
        CloudDriveController.sendMutualPcMessages((List) obj);
    }
}
