/*
 * Menu action that builds a new OSSUploadDialog on the application context each time and shows it.
 */
package com.alrivik.feature.setting.developer.customize;

import appcontext.AppContextHolder;

public final class OssUploadDialogAction implements devhandler.DebugAction {
    @Override
    public final void execute() {
        new OSSUploadDialog(AppContextHolder.getContext()).show();
    }
}
