package asrcore;

/**
 * Cleans recorded 16-bit little-endian PCM before recognition: removes the DC offset with a
 * one-pole high-pass filter. The filter keeps its state across chunks until {@link #reset()}.
 */
public class AudioProcessor {

    /** Filter pole; closer to 1 keeps more low frequencies. */
    private static final float POLE = 0.995f;

    private float lastInput;
    private float lastOutput;

    /** A filtered copy of the first length bytes of the buffer. */
    public byte[] process(byte[] buffer, int length) {
        int n = Math.max(0, Math.min(length, buffer == null ? 0 : buffer.length));
        byte[] out = new byte[n];
        int i = 0;
        for (; i + 1 < n; i += 2) {
            short sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            float y = sample - lastInput + POLE * lastOutput;
            lastInput = sample;
            lastOutput = y;
            int clipped = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(y)));
            out[i] = (byte) (clipped & 0xff);
            out[i + 1] = (byte) ((clipped >> 8) & 0xff);
        }
        if (i < n) {
            out[i] = buffer[i];
        }
        return out;
    }

    public void reset() {
        lastInput = 0f;
        lastOutput = 0f;
    }
}
