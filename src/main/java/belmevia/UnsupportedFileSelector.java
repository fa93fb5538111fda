package belmevia;

import androidx.annotation.NonNull;

public final class UnsupportedFileSelector implements FileSelector {
    @Override
    public void cancel()
    {
    }

    @Override
    public final boolean select(@NonNull SelectorRequest request, @NonNull FileSelector.ResultCallback callback) {
        callback.onResult(SelectorResult.ofUnsupported());
        return false;
    }
}
