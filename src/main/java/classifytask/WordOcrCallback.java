package classifytask;

import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.dococr.DocOcrCallback;

/**
 * Ends a table extraction's OCR run: a failure passes its message on to the extraction's
 * callback; a success has no message to pass.
 */
public class WordOcrCallback implements DocOcrCallback {
    @Nullable
    private final ValueCallback<String> callback;

    public WordOcrCallback(@Nullable ValueCallback<String> callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean success, String errorMessage) {
        if (!success && callback != null) {
            callback.onReceiveValue(errorMessage);
        }
    }
}
