package je1;

import android.webkit.ValueCallback;

import com.alrivik.feature.saveform.SaveFormController;

/** Receives the result of migrating the web core's saved logins after cloud sync was switched off. */
public final class LocalMigrateAction implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean value) {
        SaveFormController.onBooleanResult(value);
    }
}
