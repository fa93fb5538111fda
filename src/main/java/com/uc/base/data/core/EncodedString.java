/*
 * Holds a string as UTF-8 bytes. The factories copy or encode their input and getBytes hands out a
 * copy, so the held array never leaves the object. Equality and hash follow byte content, and null
 * input gives null.
 */
package com.uc.base.data.core;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** A string field kept as its UTF-8 bytes, the way it goes on the wire. */
public final class EncodedString {
    private final byte[] mBytes;

    private EncodedString(byte[] bytes) {
        mBytes = bytes;
    }

    public static EncodedString fromString(String value) {
        return value == null ? null : new EncodedString(value.getBytes(StandardCharsets.UTF_8));
    }

    public static EncodedString fromBytes(byte[] bytes) {
        return bytes == null ? null : new EncodedString(bytes.clone());
    }

    public byte[] getBytes() {
        return mBytes.clone();
    }

    @Override
    public String toString() {
        // Malformed UTF-8 from fromBytes decodes with replacement characters, not an error.
        return new String(mBytes, StandardCharsets.UTF_8);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EncodedString && Arrays.equals(mBytes, ((EncodedString) o).mBytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mBytes);
    }
}
