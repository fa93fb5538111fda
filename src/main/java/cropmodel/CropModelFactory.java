package cropmodel;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.welsavio.WelsaVioConfig;

/** Builds the topic crop model of the page a crop config opens. */
public class CropModelFactory {
    @NonNull
    private final WelsaVioConfig config;

    public CropModelFactory(@NonNull WelsaVioConfig config) {
        this.config = config;
    }

    @NonNull
    public CropModel create() {
        return new CropModel(config.getSelectedPage());
    }
}
