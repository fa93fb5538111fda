package com.elmeza.hash;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Incremental SHA-1 over a file read in parts, for multipart upload.
 * <ul>
 * <li>{@link #c(byte[], int)} feeds the next part and returns the running SHA-1 state words
 * (H0..H4, as signed ints) after all bytes so far; when the bytes so far are not a whole number
 * of 64-byte blocks, the words are those after the last whole block.</li>
 * <li>{@link #a()} returns the SHA-1 of all bytes fed, Base64 encoded without line breaks.</li>
 * <li>{@link #b()} releases the state; the object is not used after it.</li>
 * </ul>
 */
public class BassSHA1 {

    private final int[] state = new int[]{0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0};
    private final byte[] pending = new byte[64];
    private final int[] w = new int[80];
    private int pendingLength;
    private MessageDigest digest;

    public BassSHA1() {
        try {
            digest = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("SHA-1 algorithm not found.", e);
        }
    }

    /** Feeds the first length bytes of data and returns the running state words. */
    public int[] c(byte[] data, int length) {
        if (digest == null) {
            throw new IllegalStateException("released");
        }
        if (length > 0) {
            digest.update(data, 0, length);
            int offset = 0;
            if (pendingLength > 0) {
                int take = Math.min(64 - pendingLength, length);
                System.arraycopy(data, 0, pending, pendingLength, take);
                pendingLength += take;
                offset = take;
                if (pendingLength == 64) {
                    compress(pending, 0);
                    pendingLength = 0;
                }
            }
            while (length - offset >= 64) {
                compress(data, offset);
                offset += 64;
            }
            if (offset < length) {
                System.arraycopy(data, offset, pending, 0, length - offset);
                pendingLength = length - offset;
            }
        }
        return state.clone();
    }

    /** SHA-1 of everything fed so far, Base64 (no wrap). */
    public String a() {
        if (digest == null) {
            throw new IllegalStateException("released");
        }
        try {
            MessageDigest copy = (MessageDigest) digest.clone();
            return Base64.encodeToString(copy.digest(), Base64.NO_WRAP);
        } catch (CloneNotSupportedException e) {
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        }
    }

    /** Releases the digest and clears the buffered bytes. */
    public void b() {
        digest = null;
        pendingLength = 0;
        java.util.Arrays.fill(pending, (byte) 0);
    }

    private void compress(byte[] block, int offset) {
        for (int i = 0; i < 16; i++) {
            int p = offset + i * 4;
            w[i] = ((block[p] & 0xff) << 24) | ((block[p + 1] & 0xff) << 16)
                    | ((block[p + 2] & 0xff) << 8) | (block[p + 3] & 0xff);
        }
        for (int i = 16; i < 80; i++) {
            w[i] = Integer.rotateLeft(w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16], 1);
        }
        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];
        int e = state[4];
        for (int i = 0; i < 80; i++) {
            int f;
            int k;
            if (i < 20) {
                f = (b & c) | (~b & d);
                k = 0x5A827999;
            } else if (i < 40) {
                f = b ^ c ^ d;
                k = 0x6ED9EBA1;
            } else if (i < 60) {
                f = (b & c) | (b & d) | (c & d);
                k = 0x8F1BBCDC;
            } else {
                f = b ^ c ^ d;
                k = 0xCA62C1D6;
            }
            int t = Integer.rotateLeft(a, 5) + f + e + k + w[i];
            e = d;
            d = c;
            c = Integer.rotateLeft(b, 30);
            b = a;
            a = t;
        }
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;
        state[4] += e;
    }
}
