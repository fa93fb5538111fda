/*
 * An RxJava error consumer: each accepted value must be a Throwable, and each shows the same
 * string-resource toast with duration 0.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import io.reactivex.functions.Consumer;

public final class PhotoPreErrorConsumer implements Consumer {
    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraOpenAdapter_388b5043), 0);
    }
}
