package sizepage;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;

/** The ID photo size page's starting selection. */
public final class AddMorePageData {

    private AddMorePageData() {
    }

    /** The size a new ID photo session starts with (the one-inch photo unless config says otherwise). */
    @NonNull
    public static PhotoSizeModel getDefaultPhotoSize() {
        return PhotoSizeModel.PhotoSizeRegistry.getDefault();
    }
}
