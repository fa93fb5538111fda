/*
 * Decodes a fixed base64 string and writes the bytes into the file carried by the incoming result,
 * as one map step of the base64 save chain; the same result object is passed on only when the
 * write reports success and the file exists.
 */
package com.alrivik.feature.webwindow.injection.jssdk.helper;

import android.util.Base64;

import app.files.FileUtils;

import async.AsyncResult;

import java.io.File;

public final class Base64FileWriter implements io.reactivex.functions.Function {
    public final String base64Data;

    public Base64FileWriter(String srcBase64) {
        this.base64Data = srcBase64;
    }

    @Override
    public final Object apply(Object o) throws Exception {
        String srcBase64 = this.base64Data;
        AsyncResult<File> result = (AsyncResult<File>) o;
        // Flag 0 is Base64.DEFAULT; malformed text makes decode throw, and an empty decode is
        // turned into an exception carrying the SAVE_ERROR code as its message.
        byte[] bytes = Base64.decode(srcBase64, 0);
        if (bytes == null || bytes.length == 0) {
            throw new Exception(JSSaveFileHelper.SaveResultCode.SAVE_ERROR);
        }
        File outputFile = result.getData();
        boolean writeResult = FileUtils.writeBytes(outputFile, bytes, 0, bytes.length);
        if (writeResult && outputFile.exists()) {
            return result;
        } else {
            throw new Exception(JSSaveFileHelper.SaveResultCode.SAVE_ERROR);
        }
    }
}
