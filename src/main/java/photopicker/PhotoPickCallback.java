package photopicker;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * The result of one album pick started by AlbumBuilder.start: the photos chosen, or nothing.
 */
public abstract class PhotoPickCallback {

    /**
     * The photos the user confirmed, never empty; isOriginal is whether "original image" was
     * ticked.
     */
    public abstract void onPhotosSelected(@NonNull ArrayList<Photo> photos, boolean isOriginal);

    /** The pick ended with no photo (cancelled or confirmed empty). */
    public abstract void onSelectionEmpty();
}
