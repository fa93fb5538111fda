/*
 * Delegates both methods to EncryptHelper; shiftKey passes its arguments in swapped order, plain
 * text first and then the key.
 */
package app.pay.bridge;

import app.net.api.Decryptor;
import com.uc.encrypt.EncryptHelper;

public class CryptoHelper implements Decryptor {
	@Override
	public String shiftKey(short key, String plain) {
		return EncryptHelper.encryptBytes(plain, key);
	}

	@Override
	public String decrypt(String base64) {
		return EncryptHelper.decrypt(base64);
	}
}
