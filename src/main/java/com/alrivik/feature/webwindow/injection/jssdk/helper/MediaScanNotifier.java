/*
 * Sends the same scan broadcast as MediaScanFilter for every successful result, whatever its type;
 * saveWebSnapshot uses it after an image snapshot, and the result is passed on unchanged.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.base.system.DeviceInfo3;

import async.AsyncResult;

import java.io.File;

public final class MediaScanNotifier implements io.reactivex.functions.Function {
    @Override
    public final Object apply(Object o) {
        AsyncResult<File> result = (AsyncResult<File>) o;
        if (result.isSuccess()) {
            RxDownloadHelper.log("notify android system to scan image/video file ");
            DeviceInfo3.ScreenUtilHelper.sendBroadcast(appcontext.AppContextHolder.getContext(), result.getData().getAbsolutePath());
        }
        return result;
    }
}
