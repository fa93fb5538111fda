package listener;

/** Hears that a transfer record was deleted. */
public interface RecordStateListener {
    void onRecordDeleted(String recordId);
}
