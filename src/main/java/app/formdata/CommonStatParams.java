package app.formdata;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.alrivik.feature.account.AccountManager;

import appcontext.AppContextHolder;
import formlog.FormDataLogger;

/**
 * The local form-data store (the one kept on the device while sync is off): passwords are
 * ciphered with the same user key alias as {@link CloudFormDataStorageHandler}, but not for sync.
 * A failed cipher leaves the value as given.
 */
public class CommonStatParams extends FormDataStorageHandler {

    @Override
    public String encryptPassword(String src_password_value) {
        try {
            String uid = AccountManager.getInstance().getUid();
            String password_value = UCipherSDK.getInstance().encrypt(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", src_password_value, false);
            FormDataLogger.log("LocalFormDataStorageHandler encrypt cipher:" + password_value);
            return password_value;
        } catch (UCipherException e) {
            FormDataLogger.log("LocalFormDataStorageHandler encrypt exception:" + e);
        }
        return src_password_value;
    }

    @Override
    public String decryptPassword(String password_value) {
        try {
            String uid = AccountManager.getInstance().getUid();
            String src_password_value = UCipherSDK.getInstance().decrypt(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", password_value, false);
            FormDataLogger.log("LocalFormDataStorageHandler decrypt cipher:" + password_value);
            return src_password_value;
        } catch (UCipherException e) {
            FormDataLogger.log("LocalFormDataStorageHandler decrypt exception:" + e);
        }
        return password_value;
    }
}
