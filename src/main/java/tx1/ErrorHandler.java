package tx1;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.Map;

import app.formdata.CloudFormDataStorageHandler;

/**
 * Receives the logins read from the device store when cloud sync is switched on and hands them to
 * the cloud store, so none is lost when the device store is cleared.
 */
public final class ErrorHandler implements ValueCallback<List<Map<String, String>>> {

    private final CloudFormDataStorageHandler cloudHandler;

    public ErrorHandler(CloudFormDataStorageHandler cloudHandler) {
        this.cloudHandler = cloudHandler;
    }

    @Override
    public void onReceiveValue(List<Map<String, String>> logins) {
        AppBarOffsetListener.log("SaveFormController move local logins to cloud:" + (logins != null ? logins.size() : 0));
        cloudHandler.addOrUpdateLogins(logins, true);
    }
}
