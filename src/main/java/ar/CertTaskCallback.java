package ar;

/**
 * Told how a step of the certificate-photo task went (bundle preload, model download, export):
 * when it starts and its result as success flag, code and message. The result hooks all pass on
 * to {@link #onResult}.
 */
public interface CertTaskCallback extends CertTraceListener {

    void onResult(boolean success, int code, String message);

    default void onStart() {
    }

    default void onFinish(boolean success, int code, String message) {
        onResult(success, code, message);
    }

    default void notifyResult(boolean success, int code, String message) {
        onResult(success, code, message);
    }

    /* Stage traces of the certificate engine; a callback that does not trace ignores them. */

    default void onInitStart() {
    }

    default void onDownloadStart() {
    }

    default void onCropStart() {
    }

    default void onFilterRequestStart() {
    }

    default void onLocalDetectStart(String tag, boolean idle) {
    }

    default void onRemoteMattingStart(String tag, boolean idle) {
    }

    @Override
    default void onDownloadResult(boolean success, int code, String message) {
    }

    @Override
    default void onInitResult(boolean success, int code, String message) {
    }

    @Override
    default void onLocalDetectResult(boolean success, int code, String message) {
    }

    /** Result of the filter step with its cost params. */
    default void onResult(boolean success, java.util.Map<String, String> params, int code, String message) {
    }

    /** Result of the online task: size name, result key, param and compose-node JSON. */
    default void onTaskResult(boolean success, String sizeName, String resultKey, String paramJson,
                              String nodeJson, int code, String message) {
    }
}
