package com.alrivik.ai.oss;

/**
 * The upload of BookInfoTask with the file's basic info kept by the service as well.
 */
class BookStatParams extends BookInfoTask {

    BookStatParams(ClickThrottle client, UploadMetrics metrics, String host, String filePath, String url, String fileName,
                   String fileType, String bizType, String aiBizType) {
        super(client, metrics, host, filePath, url, fileName, fileType, bizType, aiBizType);
    }

    @Override
    boolean needBasicInfo() {
        return true;
    }
}
