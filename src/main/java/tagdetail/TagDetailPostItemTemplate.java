package tagdetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.template.PostItemTemplateView;

import attach.ViewAttachRegistry;

/**
 * The post card of the tag detail page's post list, as CircleDetailPostItemTemplate is the circle
 * page's.
 */
public class TagDetailPostItemTemplate extends com.bravadex.android.template.core.BaseTemplate<PostInfo> {

    /**
     * Every view this template creates gets this item type.
     */
    private static final int TEMPLATE_ITEM_TYPE = 3;

    @NonNull
    @Override
    public Object getTemplateType() {
        // A fixed string, the same for every instance.
        return "TagDetailPostItemTemplate";
    }

    @NonNull
    @Override
    protected TemplateView<PostInfo> createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The inflater's context is wrapped before the view is built. Every view gets the
        // "page_tag" page name, false for the last flag, and the CO9 background.
        Context context = ViewAttachRegistry.wrapContext(inflater.getContext());
        PostItemTemplateView itemView = new PostItemTemplateView(context, TEMPLATE_ITEM_TYPE, "page_tag", false);
        itemView.setBackgroundColorId(R.color.CO9);
        return itemView;
    }
}
