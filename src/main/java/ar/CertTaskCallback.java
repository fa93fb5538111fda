package ar;

/**
 * Told how a step of the certificate-photo task went (bundle preload, model download, export):
 * when it starts and its result as success flag, code and message. The result hooks all pass on
 * to {@link #onResult}.
 */
public interface CertTaskCallback {

    void onResult(boolean success, int code, String message);

    default void onStart() {
    }

    default void onFinish(boolean success, int code, String message) {
        onResult(success, code, message);
    }

    default void notifyResult(boolean success, int code, String message) {
        onResult(success, code, message);
    }
}
