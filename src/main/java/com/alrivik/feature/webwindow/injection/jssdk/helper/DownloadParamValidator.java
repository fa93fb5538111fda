/*
 * Guards the base64 save chain: it passes its input through unchanged and throws with the
 * INVALID_PARAM code when the base64 text, the folder or the name is empty.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.text.TextUtils;

public final class DownloadParamValidator implements io.reactivex.functions.Function {
    public final String base64Str;
    public final String saveDir;
    public final String fileName;

    public DownloadParamValidator(String base64, String saveDir, String fileName) {
        this.base64Str = base64;
        this.saveDir = saveDir;
        this.fileName = fileName;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        String filePath = (String) o;
        String base64Str = this.base64Str;
        String saveDir = this.saveDir;
        String fileName = this.fileName;
        // In saveRemoteFile the base64 text and the folder are already non-empty when this runs,
        // so the test that can fail there is an empty save name.
        if (TextUtils.isEmpty(base64Str) || TextUtils.isEmpty(saveDir) || TextUtils.isEmpty(fileName)) {
            throw new Exception(JSSaveFileHelper.SaveResultCode.INVALID_PARAM);
        }
        return filePath;
    }
}
