package asrmodel;

/** A chunk of recorded audio (16-bit PCM) handed from the recorder to the speech components. */
public class AudioDataEvent {

    public byte[] data;
}
