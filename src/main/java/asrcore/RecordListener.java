package asrcore;

/** Told by the recorder of a speech session: start, each processed audio chunk, stop and failure. */
public interface RecordListener {

    void onRecordStart();

    void onAudioData(byte[] data);

    void onRecordStop();

    void onRecordError();
}
