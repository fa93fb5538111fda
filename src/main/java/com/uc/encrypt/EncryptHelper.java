package com.uc.encrypt;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the app's protected values. Bytes go in and out as raw cipher bytes;
 * strings go out as Base64 (no wrap) of the cipher bytes and come in the same way. The "internal"
 * key is the one of the current environment; the "external" key is the release key that data
 * shared with other parts of the app uses. Every failure gives null rather than throwing, except
 * where the method name says otherwise.
 */
public class EncryptHelper {

    /** Whether encryption failures are logged with their cause. */
    public static boolean DEBUG = false;

    private static final int IV_BYTES = 16;
    private static final byte FLAG_PLAIN = 0;
    private static final byte FLAG_GZIP = 1;
    private static final int OPTIMIZE_MIN_SIZE = 256;

    private static final EncryptHelper INSTANCE = new EncryptHelper();

    private static volatile boolean sInitialized;

    public static EncryptHelper getInstance() {
        return INSTANCE;
    }

    // ---- set-up ----

    /** Initialises the security layer for the app key and environment, then tells the model's callback. */
    public static void initializeSecurity(Context context, String appKey, byte env) {
        initialize(context);
    }

    /** Initialises the security layer for a test or release environment, then tells the model's callback. */
    public static void initializeSecurity(Context context, boolean testEnv, byte env) {
        EncryptModel.getInstance().setTestEnv(testEnv);
        initialize(context);
    }

    private static void initialize(Context context) {
        EncryptInitCallback callback = EncryptModel.getInstance().getCallback();
        boolean ok;
        try {
            // Loading the current key proves the key store works.
            ok = EncryptModel.getInstance().getKeyBytes(EncryptModel.getInstance().getKeyId()) != null;
        } catch (RuntimeException e) {
            ok = false;
        }
        sInitialized = ok;
        if (callback != null) {
            if (ok) {
                callback.onSuccess();
            } else {
                callback.onError();
            }
        }
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static EncryptMethod getDefaultEncryptMethod() {
        return EncryptModel.getInstance().getDefaultModel();
    }

    // ---- core ----

    private static byte[] cipher(int mode, byte[] data, EncryptMethod method, short keyId) throws Exception {
        EncryptMethod m = method == null ? getDefaultEncryptMethod() : method;
        SecretKeySpec key = new SecretKeySpec(EncryptModel.getInstance().getKeyBytes(keyId), "AES");
        Cipher cipher = Cipher.getInstance(m.getTransformation());
        if (!m.usesIv()) {
            cipher.init(mode, key);
            return cipher.doFinal(data);
        }
        if (!m.usesRandomIv()) {
            cipher.init(mode, key, new IvParameterSpec(new byte[IV_BYTES]));
            return cipher.doFinal(data);
        }
        if (mode == Cipher.ENCRYPT_MODE) {
            byte[] iv = new byte[IV_BYTES];
            new SecureRandom().nextBytes(iv);
            cipher.init(mode, key, new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            byte[] out = new byte[IV_BYTES + body.length];
            System.arraycopy(iv, 0, out, 0, IV_BYTES);
            System.arraycopy(body, 0, out, IV_BYTES, body.length);
            return out;
        }
        if (data.length < IV_BYTES) {
            throw new IllegalArgumentException("cipher text too short");
        }
        cipher.init(mode, key, new IvParameterSpec(Arrays.copyOfRange(data, 0, IV_BYTES)));
        return cipher.doFinal(data, IV_BYTES, data.length - IV_BYTES);
    }

    private static byte[] encryptWith(byte[] data, EncryptMethod method, short keyId) {
        if (data == null) {
            return null;
        }
        try {
            return cipher(Cipher.ENCRYPT_MODE, data, method, keyId);
        } catch (Exception e) {
            log(e);
            return null;
        }
    }

    private static byte[] decryptWith(byte[] data, EncryptMethod method, short keyId) {
        if (data == null) {
            return null;
        }
        try {
            return cipher(Cipher.DECRYPT_MODE, data, method, keyId);
        } catch (Exception e) {
            log(e);
            return null;
        }
    }

    private static short internalKey() {
        return EncryptModel.getInstance().getKeyId();
    }

    private static short externalKey() {
        return (short) EncryptModel.getInstance().getDefaultKeyId();
    }

    private static void log(Exception e) {
        if (DEBUG) {
            android.util.Log.w("EncryptHelper", "crypt failed", e);
        }
    }

    private static String toBase64(byte[] bytes) {
        return bytes == null ? null : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static byte[] fromBase64(String text) {
        if (text == null) {
            return null;
        }
        try {
            return Base64.decode(text, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] utf8(String text) {
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    private static String utf8(byte[] bytes) {
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    private static String urlEncode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    // ---- bytes ----

    public static byte[] encrypt(byte[] data) {
        return encryptWith(data, getDefaultEncryptMethod(), internalKey());
    }

    public static byte[] encrypt(byte[] data, EncryptMethod method) {
        return encryptWith(data, method, internalKey());
    }

    public static byte[] decrypt(byte[] data) {
        return decryptWith(data, getDefaultEncryptMethod(), internalKey());
    }

    public static byte[] decrypt(byte[] data, EncryptMethod method) {
        return decryptWith(data, method, internalKey());
    }

    public static byte[] encryptByExternalKey(byte[] data, EncryptMethod method) {
        return encryptWith(data, method, externalKey());
    }

    /**
     * Encrypts, gzipping first when that makes the data smaller. A leading flag byte tells
     * decryptWithOptimize whether to unzip.
     */
    public static byte[] encryptWithOptimize(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] body = data;
        byte flag = FLAG_PLAIN;
        if (data.length >= OPTIMIZE_MIN_SIZE) {
            byte[] zipped = gzip(data);
            if (zipped != null && zipped.length < data.length) {
                body = zipped;
                flag = FLAG_GZIP;
            }
        }
        byte[] framed = new byte[body.length + 1];
        framed[0] = flag;
        System.arraycopy(body, 0, framed, 1, body.length);
        return encrypt(framed);
    }

    /** Encrypts the text with the optimized framing and gives Base64, URL-encoded when asked. */
    public static String encryptWithOptimize(String text, EncryptMethod method, boolean urlEncode) {
        byte[] data = utf8(text);
        if (data == null) {
            return null;
        }
        byte[] framed = new byte[data.length + 1];
        framed[0] = FLAG_PLAIN;
        System.arraycopy(data, 0, framed, 1, data.length);
        String out = toBase64(encrypt(framed, method));
        return urlEncode ? urlEncode(out) : out;
    }

    public static byte[] decryptWithOptimize(byte[] data) {
        byte[] framed = decrypt(data);
        if (framed == null || framed.length == 0) {
            return null;
        }
        byte[] body = Arrays.copyOfRange(framed, 1, framed.length);
        return framed[0] == FLAG_GZIP ? gunzip(body) : body;
    }

    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    private static byte[] gunzip(byte[] data) {
        try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = zip.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    // ---- strings ----

    public static String encrypt(String text) {
        return toBase64(encrypt(utf8(text)));
    }

    /** Encrypts with the default method; urlEncode also URL-encodes the Base64 result. */
    public static String encrypt(String text, boolean urlEncode) {
        String out = encrypt(text);
        return urlEncode ? urlEncode(out) : out;
    }

    public static String encrypt(String text, EncryptMethod method) {
        return toBase64(encrypt(utf8(text), method));
    }

    public static String decrypt(String base64) {
        return utf8(decrypt(fromBase64(base64)));
    }

    public static String encryptAndUrlEncode(String text, EncryptMethod method) {
        return urlEncode(encrypt(text, method));
    }

    public static String encryptAndUrlEncodeByExternalKey(String text, EncryptMethod method) {
        return urlEncode(toBase64(encryptByExternalKey(utf8(text), method)));
    }

    /** Encrypts with the given key id; urlEncode also URL-encodes the Base64 result. */
    public static String encryptByExternalKey(String text, short keyId, boolean urlEncode) {
        String out = toBase64(encryptWith(utf8(text), getDefaultEncryptMethod(), keyId));
        return urlEncode ? urlEncode(out) : out;
    }

    /** Encrypts with the given key id and gives Base64. */
    public static String encryptBytes(String text, short keyId) {
        return toBase64(encryptWith(utf8(text), getDefaultEncryptMethod(), keyId));
    }

    /** Like encryptBytes, but a failure throws instead of giving null. */
    public static String encryptByKeyWithException(String text, Short keyId) throws AliSecurityException {
        if (text == null || keyId == null) {
            throw new AliSecurityException(6);
        }
        try {
            return toBase64(cipher(Cipher.ENCRYPT_MODE, utf8(text), getDefaultEncryptMethod(), keyId));
        } catch (Exception e) {
            throw new AliSecurityException(2, e);
        }
    }

    /** Signs token and timestamp with the key of the given business: the HMAC of "token&ts". */
    public String sign(String token, String timestamp, String biz) {
        String keyName = EncryptModel.getInstance().select(EncryptModel.getInstance().getDefaultType());
        return EncryptManager.getInstance().sign(keyName, biz + "&" + token + "&" + timestamp);
    }
}
