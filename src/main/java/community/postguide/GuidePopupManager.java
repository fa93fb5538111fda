/*
 * Requests and shows at most one of two publish-page guide images, chosen by a type string.
 * showGuide checks the type's "show once" preference, records the requested URL in
 * currentImageUrl, converts the fixed dp sizes to pixels and asks the AdService to load the image
 * with a GuideImageCallback. The callback reads dismissed and currentImageUrl back from this
 * object, so a dismiss or a newer request makes earlier results get dropped. Calling dismiss only
 * stops callbacks that have not yet shown a guide; a view already added stays until tapped.
 */
package community.postguide;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.service.api.AdService;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import locator.ServiceLocator;

public class GuidePopupManager {

    /**
     * Set by dismiss and never cleared here, so after it every pending or later callback from this
     * manager shows nothing.
     */
    boolean dismissed = false;

    /**
     * Holds the most recent requested URL; a callback shows its bitmap only if its own URL still
     * matches.
     */
    String currentImageUrl;

    /**
     * Both guides share the 315 dp width; heights are 297 dp for pic_text and 310 dp for
     * seek_book.
     */
    static final int IMAGE_WIDTH_DP = 315;
    static final int IMAGE_HEIGHT_PIC_TEXT_DP = 297;
    static final int IMAGE_HEIGHT_SEEK_BOOK_DP = 310;

    public interface GuideListener {
        void onGuideShown(String type);
        void onGuideClicked(String type);
    }

    public void dismiss() {
        dismissed = true;
    }

    public void showGuide(@NonNull final ViewGroup container,
                           String type,
                           @NonNull final GuideListener listener) {
        // The preference defaults to true, so a fresh install shows the guide until
        // GuideImageCallback writes false after a successful display.
        if (TextUtils.equals(type, "pic_text")
                && SharedPrefsUtil.getBoolean("community_pref", "show_publish_pic_text_post_page_guide", true)) {
            String imageUrl = "https://images.example/s/uae/g/62/novel/post_page_guide_pick_text2.png";
            // Set before the request starts, so the callback's comparison already sees this URL
            // when the bitmap arrives.
            currentImageUrl = imageUrl;
            int viewWidth = DensityUtils.dpToPx(container.getContext(), IMAGE_WIDTH_DP);
            int viewHeight = DensityUtils.dpToPx(container.getContext(), IMAGE_HEIGHT_PIC_TEXT_DP);
            AdService adService = ServiceLocator.get(AdService.class);
            // The type string is passed as the callback's text, which is reported to the listener
            // on show and on click.
            adService.showAd(container.getContext(), imageUrl, new GuideImageCallback(this, imageUrl, "show_publish_pic_text_post_page_guide", container, listener, type, viewWidth, viewHeight));
        } else if (TextUtils.equals(type, "seek_book")
                && SharedPrefsUtil.getBoolean("community_pref", "show_publish_seek_book_post_page_guide", true)) {
            String imageUrl = "https://images.example/s/uae/g/62/novel/post_page_guide_seek_book2.png";
            currentImageUrl = imageUrl;
            int viewWidth = DensityUtils.dpToPx(container.getContext(), IMAGE_WIDTH_DP);
            int viewHeight = DensityUtils.dpToPx(container.getContext(), IMAGE_HEIGHT_SEEK_BOOK_DP);
            AdService adService = ServiceLocator.get(AdService.class);
            adService.showAd(container.getContext(), imageUrl, new GuideImageCallback(this, imageUrl, "show_publish_seek_book_post_page_guide", container, listener, type, viewWidth, viewHeight));
        }
    }
}
