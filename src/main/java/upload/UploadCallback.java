package upload;

import com.alrivik.ai.oss.AIOssCallbackResponse;

import java.util.List;
import java.util.Map;

/**
 * Hears how an upload goes. Two uploaders report through it: the AI object-storage upload of one
 * file (progress, success with the storage response, failure; in two spellings, which the
 * different modules use), and the chat upload of a task's resources (initial and running
 * progress, success or error with the resource infos). A listener overrides the events of the
 * uploader it is given to; the others do nothing.
 */
public interface UploadCallback {

    // ---- AI object-storage upload of one file ----

    /** @param key the object key; @param progress 0..100 */
    default void onProgress(String key, int progress) {
    }

    default void onSuccess(AIOssCallbackResponse response, String key, long uploadedBytes, long totalBytes) {
        onUploadSuccess(response, key, uploadedBytes, totalBytes);
    }

    default void onFailure(String code, String message, String requestId, Map<String, String> extras) {
        onUploadFailure(code, message, requestId, extras);
    }

    /** A third spelling of success/failure (the video template upload); reached from the two above. */
    default void onUploadSuccess(AIOssCallbackResponse response, String key, long uploadedBytes, long totalBytes) {
    }

    default void onUploadFailure(String code, String message, String requestId, Map<String, String> extras) {
    }

    default void onUploadProgress(String key, int progress) {
        onProgress(key, progress);
    }

    default void onUploadSucceed(AIOssCallbackResponse response, String key, long uploadedBytes, long totalBytes) {
        onSuccess(response, key, uploadedBytes, totalBytes);
    }

    default void onUploadFail(String code, String message, String requestId, Map<String, String> extras) {
        onFailure(code, message, requestId, extras);
    }

    // ---- chat upload of a task's resources ----

    /** The progress of every resource of the task, before the upload starts. */
    default void onInitProgress(List<UploadProgress> progressList) {
    }

    /** The progress of one resource. */
    default void onProgress(UploadProgress progress) {
    }

    default void onSuccess(String taskId, List<UploadResourceInfo> resources) {
    }

    /** @param resources the resources uploaded before the error; may be null */
    default void onError(String taskId, int code, String errorMsg, List<UploadResourceInfo> resources) {
    }
}
