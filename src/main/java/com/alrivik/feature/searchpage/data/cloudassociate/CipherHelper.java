/*
 * Wraps a byte-array cipher: getCryptoVersion reports version 2, and encrypt and decrypt pass
 * their input straight to EncryptHelper. Each method first checks whether the static ISurgeon flag
 * handles its id; if it does, the method returns whatever surgeon$dispatch yields instead of
 * running the body.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.encrypt.EncryptHelper;

public class CipherHelper {
    private static transient ISurgeon $surgeonFlag;

    /**
     * The result is a fixed 2 unless a handler for id "1" supplies another value.
     */
    public int getCryptoVersion() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Integer) iSurgeon.surgeon$dispatch("1", new Object[]{this})).intValue();
        }
        return 2;
    }

    public byte[] encrypt(byte[] bArr) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return (byte[]) iSurgeon.surgeon$dispatch("2", new Object[]{this, bArr});
        }
        return EncryptHelper.encrypt(bArr);
    }

    public byte[] decrypt(byte[] bArr) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            return (byte[]) iSurgeon.surgeon$dispatch("3", new Object[]{this, bArr});
        }
        return EncryptHelper.decrypt(bArr);
    }
}
