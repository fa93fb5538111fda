package listener;

/** Hears the transfer (upload / download) state of the account's files, as JSON text. */
public interface TransferStateListener {
    void onUploadStateUpdated(String data);

    void onDownloadStateUpdated(String data);

    void onTaskStateChanged(int type, String data);

    void onSessionStateChanged(int state, String data);
}
