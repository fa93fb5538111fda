/*
 * Receives the bitmap for one guide request and, if it is still wanted, shows it as a guide view
 * in the container. The manager's dismissed flag and currentImageUrl decide whether the result
 * still counts; the constructor captures everything else needed to build the view. After a shown
 * guide, its preference flag is set to false so showGuide will not request it again.
 */
package community.postguide;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norveza.platform.community.quark.publish.post.page.guide.PublishPostPageGuideView;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import app.service.api.AdService;

class GuideImageCallback implements AdService.AdBitmapCallback {
    final GuidePopupManager manager;
    final String imageUrl;
    final String prefKey;
    final ViewGroup container;
    final GuidePopupManager.GuideListener listener;
    final String text;
    final int viewWidth;
    final int viewHeight;
    GuideImageCallback(GuidePopupManager manager, String imageUrl, String prefKey, ViewGroup container, GuidePopupManager.GuideListener listener, String text, int viewWidth, int viewHeight) {
        this.manager = manager;
        this.imageUrl = imageUrl;
        this.prefKey = prefKey;
        this.container = container;
        this.listener = listener;
        this.text = text;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // Once dismiss was called on the manager, every bitmap arriving afterwards is dropped.
        if (this.manager.dismissed) {
            return;
        }
        // skip when another guide image has been requested in the meantime
        String currentUrl = this.manager.currentImageUrl;
        // For example, if pic_text is requested and then seek_book, the pic_text bitmap arrives
        // with a different URL than currentImageUrl and is ignored.
        if (!TextUtils.equals(currentUrl, this.imageUrl)) {
            return;
        }
        // A null or recycled bitmap shows nothing and leaves the preference true, so the guide can
        // be requested again next time.
        if (bitmap != null && !bitmap.isRecycled()) {
            // Clearing the flag keyed by prefKey makes the showGuide check fail next time, so each
            // guide type appears once.
            SharedPrefsUtil.putBoolean("community_pref", prefKey, false);
            ViewGroup container = this.container;
            PublishPostPageGuideView guideView = new PublishPostPageGuideView(container.getContext());
            // The click listener removes this view from the container and reports the click with
            // the same type text.
            guideView.setOnClickListener(new PublishGuideClickListener(container, guideView, listener, this.text));
            guideView.showGuideImage(text, bitmap, viewWidth, viewHeight);
            container.addView(guideView);
            // Reported only after the view has been added to the container.
            listener.onGuideShown(text);
        }
    }
}
