package ar;

/** Traces the stages of the certificate engine: model download, engine init, local detection. */
public interface CertTraceListener {

    void onDownloadResult(boolean success, int code, String message);

    void onInitResult(boolean success, int code, String message);

    void onLocalDetectResult(boolean success, int code, String message);
}
