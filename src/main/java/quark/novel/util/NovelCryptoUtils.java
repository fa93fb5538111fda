/*
 * Packs and unpacks '|'-separated strings with the novel encryption helpers. encryptSegment joins
 * its arguments as "second|src" and encrypts the UTF-8 bytes with method M8. It then encodes the
 * result with ByteDecoder. decodeFirstSegment runs its input through NovelUtils.encryptString and
 * keeps the text before the first '|'.
 */
package quark.novel.util;

import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.application.novel.util.NovelUtils;

import novelservice.LoginManager;
import util.StringUtils2;

public class NovelCryptoUtils {

    /**
     * 解密后取第一段
     */
    public static String decodeFirstSegment(String src) {

        String decodeStr = NovelUtils.encryptString(src);

        if (StringUtils2.isEmpty(decodeStr)) {
            return "";
        }

        // split takes a regex, so the bar is escaped. "a|b|c" gives "a", and a string without a
        // bar is returned whole.
        String[] splits = decodeStr.split("\\|");
        if (splits != null && splits.length > 0) {
            return splits[0];
        }
        return "";
    }


    public static String encryptSegment(String src, String second) {

        StringBuffer buffer = new StringBuffer()
                .append(second)
                .append("|")
                .append(src);

        String toEncrypt = buffer.toString();
        int securityType = NovelUtils.defaultType;
        // Stays empty when the encryptor returns null or any step throws.
        String encrypt = "";
        if (!StringUtils2.isEmpty(toEncrypt)) {
            try {
                byte[] bufferData = toEncrypt.getBytes("utf-8");
                byte[] encryptBytes = LoginManager.getEncryptor().encryptBytes(bufferData,
                        NovelEncryptMethod.M8);
                if (encryptBytes != null) {
                    encrypt = ByteDecoder.encodeToString(encryptBytes, 0);
                }
            } catch (Exception e) {
            }
        }

        return encrypt;
    }
}
