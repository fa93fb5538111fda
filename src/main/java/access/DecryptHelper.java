/*
 * Passes data to EncryptHelper.decrypt through reflection and returns its bytes, or an empty byte
 * array if the lookup, the call or the cast throws anything.
 */
package access;

import com.uc.encrypt.EncryptHelper;

import java.lang.reflect.Method;

public final class DecryptHelper {

    public static byte[] decrypt(byte[] data) {
        try {
            boolean debug = EncryptHelper.DEBUG;
            Method method = EncryptHelper.class.getMethod("decrypt", byte[].class);
            return (byte[]) method.invoke(null, new Object[]{data});
        } catch (Throwable unused) {
            return "".getBytes();
        }
    }
}
