/*
 * Handles a tap on a shown guide view by removing it from its parent container and then telling
 * the listener which guide type was clicked.
 */
package community.postguide;

import android.view.View;
import android.view.ViewGroup;

import com.norveza.platform.community.quark.publish.post.page.guide.PublishPostPageGuideView;

public final class PublishGuideClickListener implements View.OnClickListener {
    public final ViewGroup parent;
    public final PublishPostPageGuideView guideView;
    public final GuidePopupManager.GuideListener listener;
    public final String text;

    public PublishGuideClickListener(ViewGroup parent,PublishPostPageGuideView guideView,GuidePopupManager.GuideListener listener,String text) {
        this.parent = parent;
        this.guideView = guideView;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public final void onClick(View view) {

        // Removal happens before the listener call, so the guide is already gone even if the
        // listener throws.
        this.parent.removeView(this.guideView);
        this.listener.onGuideClicked(this.text);
    }
}
