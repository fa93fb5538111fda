package guidephoto;

import android.view.View;

import com.alrivik.feature.study.main.util.FileCopyResult;

/**
 * The home page's card that offers to sort photos just copied in.
 */
public interface GuideView {

    View getView();

    void setListener(GuideViewListener listener);

    /** Shows the card for the photos of this copy. */
    void setSameCategoryPhotoData(FileCopyResult photoData);

    /** Takes the card away, animated or at once. */
    void dismiss(boolean anim);
}
