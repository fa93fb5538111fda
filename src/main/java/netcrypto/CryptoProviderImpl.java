package netcrypto;

import com.uc.application.novel.netcore.core.Encrypt;

import crypto.CryptoUtil;
import netbase.Encryptor;

/** Gives the sign handlers the encryptor for each {@link Encrypt}: NONE keeps the text, MD5 gives its MD5 hex. */
public class CryptoProviderImpl {

    private static final Encryptor NONE = value -> value;
    private static final Encryptor MD5 = CryptoUtil::md5Hex;

    /** The encryptor for the kind; null when there is none. */
    public Encryptor getEncryptor(Encrypt encrypt) {
        if (encrypt == null) {
            return null;
        }
        switch (encrypt) {
            case NONE:
                return NONE;
            case MD5:
                return MD5;
            default:
                return null;
        }
    }
}
