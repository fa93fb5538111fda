package tx1;

import android.webkit.ValueCallback;

import com.alrivik.feature.saveform.SaveFormController;

/**
 * Receives the result of a retried form data migration (run again on page finish) and hands it
 * to {@link SaveFormController#onBooleanResult}.
 */
public final class AddMorePageData implements ValueCallback<Boolean> {

    @Override
    public void onReceiveValue(Boolean value) {
        SaveFormController.onBooleanResult(value);
    }
}
