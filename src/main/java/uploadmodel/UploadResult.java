package uploadmodel;

/**
 * The outcome of an upload to object storage, file or stream alike: what OssUploadService hands
 * to its completion listener and what an UploadHandle yields when the upload ends.
 */
public class UploadResult {
}
