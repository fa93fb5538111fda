package tx1;

import android.webkit.ValueCallback;

import com.alrivik.feature.saveform.SaveFormController;

/**
 * Receives the result of the form data migration started when sync was switched on by the
 * notification {@code notificationId}, and hands it to {@link SaveFormController#onBooleanResult}.
 */
public final class AccountSwitchAction implements ValueCallback<Boolean> {

    public final int notificationId;

    public AccountSwitchAction(int notificationId) {
        this.notificationId = notificationId;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        SaveFormController.onBooleanResult(value);
    }
}
