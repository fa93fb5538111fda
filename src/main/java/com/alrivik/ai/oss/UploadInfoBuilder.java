/*
 * Map step that turns a local file path into the FileInfo2 used by the token request. It fails at
 * "verify" when the file is missing and fills in the MD5, size, object name and type.
 */
package com.alrivik.ai.oss;

import android.text.TextUtils;

import app.files.FileUtils;
import app.files.FileUtils2;

import java.util.UUID;

public final class UploadInfoBuilder implements io.reactivex.functions.Function {
    public final String contentMd5;
    public final String url;
    public final String objectKey;
    public final String fileType;
    public final UploadMetrics uploadContext;

    public UploadInfoBuilder(String contentMd5, String url, String objectKey, String fileType, UploadMetrics uploadContext) {
        this.contentMd5 = contentMd5;
        this.url = url;
        this.objectKey = objectKey;
        this.fileType = fileType;
        this.uploadContext = uploadContext;
    }

    @Override
    public final Object apply(Object obj) throws Exception {
        String filePath = (String) obj;
        if (!FileUtils.exists(filePath)) {
            AIOssException uploadException = new AIOssException(-1, "upload file not exist: " + filePath);
            uploadException.setFailAt("verify");
            throw uploadException;
        }
        String md5 = contentMd5;
        md5 = TextUtils.isEmpty(md5) ? com.bririlin.sdk.android.oss.common.utils.a_2.a(filePath) : md5;
        long fileSize = FileUtils2.getFileSize(filePath);
        // String.valueOf turns a null extension into the text "null", so the name and type below
        // never see null.
        String extension = String.valueOf(FileUtils2.getFileExtension(url));
        String fileName = objectKey;
        if (TextUtils.isEmpty(fileName)) {
            fileName = UUID.randomUUID().toString().replace("-", "") + "." + extension;
        }

        FileInfo2 fileInfo = new FileInfo2();
        fileInfo.objectKey = fileName;
        fileInfo.contentMd5 = md5;
        fileInfo.fileSize = fileSize;
        fileInfo.filePath = filePath;
        String format = fileType;
        fileInfo.fileType = TextUtils.isEmpty(format) ? extension.toUpperCase() : format;
        uploadContext.fileInfo = fileInfo;
        return fileInfo;
    }
}
