/*
 * Splits a byte array into typed chunks and picks two results out of them. parseChunks reads each
 * header, copies the chunk's data, then walks the list: the last type-1 chunk gives the UTF-8
 * string and the last chunk of any other type gives the byte array. readAllBytes drains an
 * InputStream into one array. In each method, when InstrumentAPI.support accepts the static
 * $surgeonFlag for that method's key, the call is handed to surgeon$dispatch and the local body is
 * skipped.
 */
package app.upload5;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

public class ChunkParser {
    private static transient ISurgeon $surgeonFlag;

    @NonNull
    public static Pair<String, byte[]> parseChunks(byte[] bytes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Pair)surgeon.surgeon$dispatch("1", new Object[]{bytes});
        }
        byte[] payload = new byte[]{};
        ISurgeon chunkSurgeon = $surgeonFlag;
        List list;
        if (InstrumentAPI.support(chunkSurgeon, "2")) {
            list = (List)chunkSurgeon.surgeon$dispatch("2", new Object[]{bytes});
        } else {
            // each chunk: 1 type byte, 1 further byte, 4 byte big-endian length, then the data
            LinkedList<Chunk> chunks = new LinkedList<>();
            int chunkLength;
            // The loop runs only while more than six bytes remain, and offset moves past the
            // 6-byte header plus the data. Example: [1,0,0,0,0,2,'h','i',2,0,0,0,0,1,7] gives a
            // type-1 chunk "hi" at offset 0, then a type-2 chunk [7] at offset 8, and stops at 15.
            // A null array throws NullPointerException at bytes.length.
            for (int offset = 0; offset < bytes.length - 6; offset += chunkLength) {
                byte type = bytes[offset];
                byte reserved = bytes[offset + 1];
                int lengthOffset = offset + 2;
                ISurgeon lengthSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(lengthSurgeon, "5")) {
                    chunkLength = (Integer)lengthSurgeon.surgeon$dispatch("5", new Object[]{bytes, lengthOffset});
                } else {
                    chunkLength = (bytes[lengthOffset] & 0xFF) << 24 | (bytes[offset + 3] & 0xFF) << 16
                            | (bytes[offset + 4] & 0xFF) << 8 | bytes[offset + 5] & 0xFF;
                }
                // A length with its top bit set reads as negative. Parsing stops on that, or on a
                // length that runs past the array, and the chunks already read are kept.
                if (chunkLength < 0 || chunkLength > bytes.length - offset - 6) {
                    break;
                }
                byte[] data = new byte[chunkLength];
                System.arraycopy(bytes, offset + 6, data, 0, chunkLength);
                Chunk chunk = new Chunk();
                chunk.type = type;
                chunk.data = data;
                chunks.add(chunk);
                chunkLength += 6;
            }
            list = chunks;
        }
        // With no chunks, or no chunk of one kind, the defaults stay: "" for the string and an
        // empty array for the payload.
        String audit = "";
        for (Chunk chunk : (List<Chunk>)list) {
            int type = chunk.type;
            byte[] data = chunk.data;
            if (type != 1) {
                payload = data;
                continue;
            }
            try {
                audit = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException exception) {
                audit = new String(data);
            }
        }
        return new Pair<String, byte[]>(audit, payload);
    }

    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (byte[])surgeon.surgeon$dispatch("4", new Object[]{inputStream});
        }
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read = inputStream.read(buffer);
        // read returns -1 only at end of stream. The stream is not closed here, so the caller
        // still owns it.
        while (-1 != read) {
            outputStream.write(buffer, 0, read);
            read = inputStream.read(buffer);
        }
        return outputStream.toByteArray();
    }
}
