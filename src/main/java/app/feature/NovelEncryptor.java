/*
 * Implements CryptoHelper by mapping the novel module's NovelEncryptMethod values onto the
 * encryption library's EncryptMethod and delegating byte and string encryption and decryption to
 * EncryptHelper. It also signs data joined with a secret, using a key chosen by the EncryptModel's
 * current mode.
 */
package app.feature;

import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.encrypt.EncryptModel;
import com.uc.encrypt.SecurityHelper;

import app.auth.CryptoHelper;

public class NovelEncryptor implements CryptoHelper {

    /**
     * Maps M8, M9 and SECURE_AES128 to the same-named EncryptMethod; any other constant falls
     * through the switch and yields null.
     */
    private EncryptMethod toEncryptMethod(NovelEncryptMethod method) {
        EncryptMethod encryptMethod = null;

        switch (method) {
            case M8:
                encryptMethod = EncryptMethod.M8;
                break;
            case M9:
                encryptMethod = EncryptMethod.M9;
                break;
            case SECURE_AES128:
                encryptMethod = EncryptMethod.SECURE_AES128;
        }

        return encryptMethod;
    }

    @Override
    public byte[] encryptBytes(byte[] data, NovelEncryptMethod method) {
        return EncryptHelper.encrypt(data, this.toEncryptMethod(method));
    }

    @Override
    public String encryptString(String text, NovelEncryptMethod method) {
        return EncryptHelper.encrypt(text, this.toEncryptMethod(method));
    }

    @Override
    public byte[] decryptBytes(byte[] data, NovelEncryptMethod method) {
        return EncryptHelper.decrypt(data, this.toEncryptMethod(method));
    }

    @Override
    public String computeDigest(final String data, final String secret) {
        // The mode read here decides which key getKey returns two lines below.
        EncryptModel encryptModel = EncryptModel.getInstance();
        int mode = encryptModel.getMode();
        encryptModel = EncryptModel.getInstance();
        String key = encryptModel.getKey(mode);
        SecurityHelper securityHelper = com.uc.encrypt.SecurityHelper.getInstance();
        // The secret is appended directly to the data with no separator, so data "abc" and secret
        // "xyz" sign the string "abcxyz".
        return securityHelper.signWithNumber(key, data + secret);
    }
}
