package result;

import com.norveza.platform.widgets.quark.galretec.models.album.entity.Photo;

import java.util.ArrayList;

/**
 * The photo picker's shared selection: the photos picked so far, in the order they were picked.
 * The preview's strip of picked photos (SelectedPhotoAdapter) shows this list.
 */
public final class Result {

    /** The picked photos; whoever changes it notifies the adapters that show it. */
    public static final ArrayList<Photo> photos = new ArrayList<>();

    private Result() {
    }
}
