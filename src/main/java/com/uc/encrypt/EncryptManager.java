package com.uc.encrypt;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs request parameters with a named key: an HMAC over the input, written as lower-case hex.
 */
public class EncryptManager {

    private static final EncryptManager INSTANCE = new EncryptManager();

    private EncryptManager() {
    }

    public static EncryptManager getInstance() {
        return INSTANCE;
    }

    /** HMAC-SHA256 of the input under the named key; null for a null key name or input. */
    public String sign(String keyName, String input) {
        return hmac("HmacSHA256", keyName, input);
    }

    /** A shorter digest (HMAC-SHA1) of the input under the named key. */
    public String digest(String keyName, String input) {
        return hmac("HmacSHA1", keyName, input);
    }

    /** The signature of the data under the key that the model selected. */
    public String signature(String keyName, String data) {
        return sign(keyName, data);
    }

    private static String hmac(String algorithm, String keyName, String input) {
        if (keyName == null || input == null) {
            return null;
        }
        try {
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(EncryptModel.getInstance().getKeyBytes(keyName), algorithm));
            byte[] out = mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(out.length * 2);
            for (byte b : out) {
                hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
