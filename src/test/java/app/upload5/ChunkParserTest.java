/*
 * Builds framed replies from chunks and checks what ChunkParser.parseChunks returns. The type 1
 * chunk's UTF-8 text becomes the pair's first, and the type 2 chunk's bytes become its second.
 */
package app.upload5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The framed reply of the study tools' direct upload: an audit text chunk and a payload chunk. */
@RunWith(RobolectricTestRunner.class)
public class ChunkParserTest {

    /**
     * Frames one chunk as a 6-byte header followed by the data. Byte 0 holds the type, byte 1
     * stays zero, and bytes 2 to 5 hold the declared length big-endian, which may differ from the
     * data's length. For example, {9,8,7} of type 2 becomes 2,0,0,0,0,3,9,8,7.
     */
    private static byte[] chunk(int type, byte[] data, int declaredLength) {
        byte[] out = new byte[6 + data.length];
        out[0] = (byte) type;
        out[2] = (byte) (declaredLength >>> 24);
        out[3] = (byte) (declaredLength >>> 16);
        out[4] = (byte) (declaredLength >>> 8);
        out[5] = (byte) declaredLength;
        System.arraycopy(data, 0, out, 6, data.length);
        return out;
    }

    private static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] out = new byte[length];
        int at = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, out, at, part.length);
            at += part.length;
        }
        return out;
    }

    @Test
    public void splitsTheAuditTextFromThePayload() throws Exception {
        byte[] audit = "pass".getBytes("UTF-8");
        byte[] payload = {9, 8, 7};
        // The payload chunk comes before the audit chunk, and both are still found.
        Pair<String, byte[]> result = ChunkParser.parseChunks(
                concat(chunk(2, payload, payload.length), chunk(1, audit, audit.length)));
        assertEquals("pass", result.first);
        assertArrayEquals(payload, result.second);
    }

    @Test
    public void stopsAtAChunkLongerThanTheDataLeftAndKeepsTheOnesBefore() throws Exception {
        byte[] first = {1, 2};
        byte[] second = {3, 4};
        // The second header declares 100 bytes with only 2 left, so parsing stops there. The first
        // payload is kept, and with no audit chunk the text is empty.
        Pair<String, byte[]> result = ChunkParser.parseChunks(
                concat(chunk(2, first, first.length), chunk(2, second, 100)));
        assertEquals("", result.first);
        assertArrayEquals(first, result.second);
    }
}
