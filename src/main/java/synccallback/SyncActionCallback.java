package synccallback;

/** Hears one sync started on request: it started, then it succeeded or failed. */
public interface SyncActionCallback {
    void onStart();

    void onSuccess();

    void onError();
}
