package com.alrivik.ai.oss;

import androidx.annotation.Keep;

/**
 * The local file of one AI upload, as UploadInfoBuilder prepares it: where it lies, its size, its
 * MD5 (sent as Content-MD5), the object key it is stored under and its format.
 */
@Keep
public class FileInfo2 {
    public String filePath;
    public String objectKey;
    public String contentMd5;
    public long fileSize;
    public String fileType;
}
