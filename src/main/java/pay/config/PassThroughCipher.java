/*
 * Both methods return the input unchanged; encrypt ignores its type argument.
 */
package pay.config;

import paysdk.StringCipher;

public class PassThroughCipher implements StringCipher {
    @Override
    public String encrypt(short type, String str) {
        return str;
    }

    @Override
    public String decrypt(String str) {
        return str;
    }
}
