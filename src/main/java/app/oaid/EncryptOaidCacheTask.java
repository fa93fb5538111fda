/*
 * Encrypts an OAID with SECURE_AES128 by external key, URL-encodes it and stores it under
 * "UBIOdParam", the value getEncryptedOaid returns first; fetchOaid posts this task.
 */
package app.oaid;

import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;

import appconfig.AppConfig;

public final class EncryptOaidCacheTask implements Runnable {

    public final String value;

    public EncryptOaidCacheTask(String oaid) {
        this.value = oaid;
    }

    @Override
    public final void run() {
        String enValue = EncryptHelper.encryptAndUrlEncodeByExternalKey(this.value, EncryptMethod.SECURE_AES128);
        AppConfig.getInstance().putString("UBIOdParam", enValue);
    }
}
