package classifytask;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioViewModel;

/**
 * Receives a table extraction's text for the edit page and puts it on the view model's table live.
 */
public class ModelCallback implements ValueCallback<String> {
    @NonNull
    private final CyleRioViewModel viewModel;

    public ModelCallback(@NonNull CyleRioViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onReceiveValue(String value) {
        // Extraction may report from a worker thread.
        viewModel.getTableLive().postValue(value);
    }
}
