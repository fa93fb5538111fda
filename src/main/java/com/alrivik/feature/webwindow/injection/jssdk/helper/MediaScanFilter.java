/*
 * Announces a saved image or video to the system as an RxJava map step that always passes its
 * input on unchanged.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.text.TextUtils;

import com.alrivik.base.rxjava.RxDownloadHelper;
import com.alrivik.base.system.DeviceInfo3;

import async.AsyncResult;

import java.io.File;

public final class MediaScanFilter implements io.reactivex.functions.Function {
    public final String type;

    public MediaScanFilter(String type) {
        this.type = type;
    }

    @Override
    public final Object apply(Object o) {
        String type = this.type;
        AsyncResult<File> result = (AsyncResult<File>) o;
        // Only successful results of type image or video trigger the broadcast; the default type
        // file, any other string and any failed result just pass through.
        if (result.isSuccess()
            && (TextUtils.equals(type, JSSaveFileHelper.JsSaveFileType.IMAGE)
                || TextUtils.equals(type, JSSaveFileHelper.JsSaveFileType.VIDEO))) {
            File file = result.getData();
            RxDownloadHelper.log("notify android system to scan image/video file ");
            DeviceInfo3.ScreenUtilHelper.sendBroadcast(appcontext.AppContextHolder.getContext(), file.getAbsolutePath());
        }
        return result;
    }
}
