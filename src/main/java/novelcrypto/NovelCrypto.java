package novelcrypto;

import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.application.novel.util.NovelUtils;

import novelservice.LoginManager;

/**
 * The novel platform's cipher for the app-ability bridge: the M8 method of the SDK's data service,
 * as NovelUtils and NovelCryptoUtils use it.
 */
public final class NovelCrypto {

    private NovelCrypto() {
    }

    /** Null in, null out; so is a failed decryption. */
    public static byte[] decryptBytes(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        return LoginManager.getEncryptor().decryptBytes(bytes, NovelEncryptMethod.M8);
    }

    /** Text that is Base64 of M8 cipher bytes; "" when it is empty or cannot be decrypted. */
    public static String decrypt(String text) {
        return NovelUtils.encryptString(text);
    }
}
