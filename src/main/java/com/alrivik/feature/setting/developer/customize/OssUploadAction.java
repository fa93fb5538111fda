/*
 * Each press creates and shows a new OSSUploadDialog on the current context.
 */
package com.alrivik.feature.setting.developer.customize;

import appcontext.AppContextHolder;
import devcallback.ActionCallback;

public final class OssUploadAction implements ActionCallback {
    @Override
    public final void onAction() {
        new OSSUploadDialog(AppContextHolder.getCurrentContext()).show();
    }
}
