package ossrequest;

import com.uc.framework.fileupdown.upload.FileUploadRecord;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import osscallback.ProgressListener;

/**
 * One part PUT of an object-storage (OSS) upload: the upload id and part number it belongs to,
 * the signed part URL, the request headers, the part bytes as a stream and who is told of the
 * progress.
 */
public class OssUploadRequest {

    private final String uploadId;

    private final int partNumber;

    private URI uri;

    private FileUploadRecord record;

    private final Map<String, String> headers = new HashMap<>();

    private InputStream inputStream;

    private ProgressListener progressCallback;

    private long contentLength = -1;

    private String bucketName;

    private String objectKey;

    private String filePath;

    private Map<String, String> formFields;

    public OssUploadRequest(String uploadId, int partNumber) {
        this.uploadId = uploadId;
        this.partNumber = partNumber;
    }

    /** A form upload of the whole file: no upload id and no part number. */
    public OssUploadRequest(String bucketName, String objectKey, String filePath) {
        this(null, 0);
        this.bucketName = bucketName;
        this.objectKey = objectKey;
        this.filePath = filePath;
    }

    /** The text fields of a form upload, as written into its body. */
    public void setFormFields(Map<String, String> formFields) {
        this.formFields = formFields;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getPartNumber() {
        return partNumber;
    }

    public URI getUri() {
        return uri;
    }

    public void setUri(URI uri) {
        this.uri = uri;
    }

    public FileUploadRecord getRecord() {
        return record;
    }

    public void setRecord(FileUploadRecord record) {
        this.record = record;
    }

    /** The headers sent with the PUT; callers put into it directly. */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public void setInputStream(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    /** Sends {@code body} whole as the part's bytes. */
    public void setBody(byte[] body) {
        this.inputStream = new ByteArrayInputStream(body);
        this.contentLength = body.length;
    }

    /** The number of bytes sent; -1 when only the stream knows it. */
    public long getContentLength() {
        return contentLength;
    }

    /** The base64 MD5 of the part, sent as Content-MD5 so the storage checks the bytes; "" sends none. */
    public void setPartMd5(String md5) {
        if (md5 != null && !md5.isEmpty()) {
            headers.put("Content-MD5", md5);
        }
    }

    /** The temporary credential's security token, sent with the request; empty sends none. */
    public void setToken(String token) {
        if (token != null && !token.isEmpty()) {
            headers.put("x-oss-security-token", token);
        }
    }

    public ProgressListener getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(ProgressListener progressCallback) {
        this.progressCallback = progressCallback;
    }
}
