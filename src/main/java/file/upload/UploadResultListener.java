/*
 * Callback through which Uploader and its tasks deliver an upload's FileUploadResult.
 */
package file.upload;

import androidx.annotation.NonNull;

public interface UploadResultListener {

    /**
     * 文件上传结果回调
     */
    void onResult(@NonNull FileUploadResult uploadResult);
}
