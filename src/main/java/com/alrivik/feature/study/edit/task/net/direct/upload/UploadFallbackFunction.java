/*
 * Holds every argument of an upload attempt so that a Throwable can be turned into a call to
 * AbsUploadStrategy.retryAfterBaxiaError with the same arguments. The constructor only stores its
 * thirteen values, and apply appends the error as the last argument and returns whatever that call
 * returns.
 */
package com.alrivik.feature.study.edit.task.net.direct.upload;

import java.util.List;
import java.util.Map;

import operator.ApplyFunction;
import params.UploadParams;

public final class UploadFallbackFunction implements ApplyFunction {
    public final Map extraParams;
    public final AbsUploadStrategy strategy;
    public final String bizId;
    public final String fileName;
    public final String filePath;
    public final List filePaths;
    public final List fileUrls;
    public final String bucketName;
    public final String putFileName;
    public final String contentType;
    public final Map extraHeaders;
    /**
     * Passed on unchanged; this class neither decrements nor checks it, so any limit on retries is
     * left to retryAfterBaxiaError.
     */
    public final int retryCount;
    public final UploadParams uploadParams;

    public UploadFallbackFunction(Map extraParams, AbsUploadStrategy absUploadStrategy, String bizId, String fileName, String filePath, List filePaths, List fileUrls, String bucketName, String putFileName, String contentType, Map extraHeaders, int retryCount, UploadParams uploadParams) {
        this.extraParams = extraParams;
        this.strategy = absUploadStrategy;
        this.bizId = bizId;
        this.fileName = fileName;
        this.filePath = filePath;
        this.filePaths = filePaths;
        this.fileUrls = fileUrls;
        this.bucketName = bucketName;
        this.putFileName = putFileName;
        this.contentType = contentType;
        this.extraHeaders = extraHeaders;
        this.retryCount = retryCount;
        this.uploadParams = uploadParams;
    }

    /**
     * The argument must be a Throwable or the cast throws ClassCastException; fields go out in
     * constructor order with the error last.
     */
    @Override
    public final Object apply(Object obj) {
        return AbsUploadStrategy.retryAfterBaxiaError(this.extraParams, this.strategy, this.bizId, this.fileName, this.filePath, this.filePaths, this.fileUrls, this.bucketName, this.putFileName, this.contentType, this.extraHeaders, this.retryCount, this.uploadParams, (Throwable) obj);
    }
}
