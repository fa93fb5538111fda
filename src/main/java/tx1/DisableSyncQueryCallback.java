package tx1;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

import app.formdata.CloudFormDataStorageHandler;

/**
 * Receives the logins read from the device store when cloud sync is switched off and hands them to
 * the cloud store's handler as logins that are not synced.
 */
public final class DisableSyncQueryCallback implements ValueCallback<List<Map<String, String>>> {

    private final CloudFormDataStorageHandler cloudHandler;

    public DisableSyncQueryCallback(CloudFormDataStorageHandler cloudHandler) {
        this.cloudHandler = cloudHandler;
    }

    @Override
    public void onReceiveValue(List<Map<String, String>> logins) {
        AppBarOffsetListener.log("SaveFormController to local logins:" + (logins != null ? logins.size() : 0));
        cloudHandler.addOrUpdateLogins(logins, false);
    }
}
