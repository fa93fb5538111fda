package uploadmodel;

/**
 * A stream upload to object storage: the request that OssUploadService.uploadStream takes in
 * place of a file upload's UploadRequest. It reports the same UploadResult as a file upload.
 */
public class StreamUploadRequest {
}
