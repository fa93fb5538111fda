/*
 * Implements the password hooks of FormDataStorageHandler with UCipherSDK, keying each call by the
 * current account uid and the fixed "quark_pwd" and "LOCAL_FORM_ALIAS" arguments. Both directions
 * log their result, and on a UCipherException they log it and hand back the input unchanged.
 */
package app.formdata;

import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.alrivik.feature.account.AccountManager;

import appcontext.AppContextHolder;
import formlog.FormDataLogger;

public class CloudFormDataStorageHandler extends FormDataStorageHandler {

    @Override
    public String encryptPassword(String src_password_value) {
        try {
            String uid = AccountManager.getInstance().getUid();
            // The arguments match the decrypt call in decryptPassword apart from the value, so a
            // change to one needs the same change in the other.
            String password_value = UCipherSDK.getInstance().encrypt(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", src_password_value, true);
            FormDataLogger.log("CloudFormDataStorageHandler encrypt cipher:" + password_value);
            return password_value;
        } catch (UCipherException e) {
            FormDataLogger.log("CloudFormDataStorageHandler encrypt exception:" + e);
        }
        return src_password_value;
    }

    @Override
    public String decryptPassword(String password_value) {
        String src_password_value = "";
        try {
            String uid = AccountManager.getInstance().getUid();
            src_password_value = UCipherSDK.getInstance().decrypt(AppContextHolder.getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", password_value, true);
            FormDataLogger.log("CloudFormDataStorageHandler decrypt cipher:" + password_value);
            return src_password_value;
        } catch (UCipherException e) {
            FormDataLogger.log("CloudFormDataStorageHandler decrypt exception:" + e);
        }

        // Reached only after a UCipherException, so the caller receives the stored value exactly
        // as it was passed in.
        return password_value;
    }
}
