/*
 * Implements the novel module's CryptoCodec. Text and bytes go to EncryptHelper after the
 * NovelEncryptMethod is translated into the EncryptMethod enum, and digests go to EncryptManager
 * with the key EncryptModel currently selects. Every public method, and the private mapper too,
 * first asks InstrumentAPI whether the static ISurgeon handles its key, and if so, returns that
 * dispatched result.
 */
package app.novel.bridge;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.base.NovelEncryptMethod;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptManager;
import com.uc.encrypt.EncryptMethod;
import com.uc.encrypt.EncryptModel;

import auth.sms.CryptoCodec;

public class NovelEncryptor implements CryptoCodec {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Maps only M8, M9 and SECURE_AES128 one to one; any other constant becomes null, which is
     * passed straight on to EncryptHelper by the callers below.
     */
    private EncryptMethod toEncryptMethod(NovelEncryptMethod method) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (EncryptMethod) surgeon.surgeon$dispatch("7", new Object[]{this, method});
        }
        EncryptMethod encryptMethod;
        switch (method) {
            case M8:
                encryptMethod = EncryptMethod.M8;
                break;
            case M9:
                encryptMethod = EncryptMethod.M9;
                break;
            case SECURE_AES128:
                encryptMethod = EncryptMethod.SECURE_AES128;
                break;
            default:
                encryptMethod = null;
                break;
        }
        return encryptMethod;
    }

    @Override
    public String encryptText(String text, NovelEncryptMethod method) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (String) surgeon.surgeon$dispatch("4", new Object[]{this, text, method});
        }
        // Text and byte encryption and byte decryption share this one mapping, so a method added
        // to NovelEncryptMethod needs a case in toEncryptMethod before it reaches EncryptHelper as
        // anything but null.
        return EncryptHelper.encrypt(text, toEncryptMethod(method));
    }

    @Override
    public byte[] encryptBytes(byte[] data, NovelEncryptMethod method) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (byte[]) surgeon.surgeon$dispatch("1", new Object[]{this, data, method});
        }
        return EncryptHelper.encrypt(data, toEncryptMethod(method));
    }

    @Override
    public String digest(String input, String fixedSuffix) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this, input, fixedSuffix});
        }
        // The suffix is appended before digesting, so input "abc" with suffix "_x" digests
        // "abc_x". The key is looked up from EncryptModel by its current key index at each call.
        return EncryptManager.getInstance().digest(EncryptModel.getInstance().getKey(EncryptModel.getInstance().getKeyIndex()), input + fixedSuffix);
    }

    @Override
    public byte[] decryptBytes(byte[] data, NovelEncryptMethod method) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (byte[]) surgeon.surgeon$dispatch("2", new Object[]{this, data, method});
        }
        return EncryptHelper.decrypt(data, toEncryptMethod(method));
    }
}
