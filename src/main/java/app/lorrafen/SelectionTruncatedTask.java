package app.lorrafen;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.Locale;

/**
 * Tells the user that more images were shared than are taken at once: only the first
 * {@link #MAX_IMAGE_COUNT} (the cap of ImageSelector.selectImages) go on.
 */
final class SelectionTruncatedTask implements Runnable {

    /** The number of images ImageSelector.selectImages keeps. */
    private static final int MAX_IMAGE_COUNT = 20;

    @Override
    public void run() {
        ToastManager.getInstance().showCommonToast(
                String.format(Locale.ENGLISH,
                        ResourceUtil.getString(R.string.SharePicIntentActionHelper_6ea1ea38),
                        MAX_IMAGE_COUNT), 1);
    }
}
