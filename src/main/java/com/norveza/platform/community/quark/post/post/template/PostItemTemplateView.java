/*
 * Wraps a PostItemView as a template list item. onCreate inflates the post view, gives it a
 * PostCardConfig built from the constructor's source type and stat page, and, when showDivider is
 * set, appends a 1dp inset divider. setTemplateData wraps each PostInfo in a PostItemState that
 * carries the container's page tag and extra params, then binds it to the post view. onCreate must
 * run before setTemplateData and recycle, because both use postItemView directly. onSkinChanged
 * repaints the background from backgroundColorId and recolors the divider.
 */
package com.norveza.platform.community.quark.post.post.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateItem;
import com.bravadex.android.template.core.TemplatePageLifecycle;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemState;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.framework.util.DensityUtils;

import teldetro.ViewInflater;

public class PostItemTemplateView extends BaseTemplateView implements TemplateItem, TemplatePageLifecycle {
    protected PostItemView postItemView;
    private final int sourceType;
    private final String statPage;
    private final boolean showDivider;

    /**
     * Read only in onSkinChanged, so a new id from setBackgroundColorId shows at the next skin
     * change.
     */
    private int backgroundColorId = R.color.CO9;

    private View dividerView;

    public PostItemTemplateView(Context context, int sourceType) {
        // Defaults to an empty stat page with the divider shown.
        this(context, sourceType, "", true);
    }

    public PostItemTemplateView(Context context, int sourceType, String statPage, boolean showDivider) {
        super(context, true);
        this.sourceType = sourceType;
        this.statPage = statPage;
        this.showDivider = showDivider;
    }

    @Override
    public void recycle() {
        // Assumes onCreate has already run, because postItemView is null before that.
        postItemView.recycle();
    }

    @Override
    public void onCreate(Context context) {
        // The 4dp bottom margin keeps consecutive post cards apart.
        setWrapperMargins(0, 0, 0, dpToPx(4.0F));
        // 16dp converted to pixels for the current screen density, passed as the card's start
        // padding.
        int paddingStart = DensityUtils.dip2px(context, 16.0F);
        PostCardConfig buildParam = new PostCardConfig(context, sourceType, statPage, paddingStart, true, 4, false, null);
        // Inflated without a parent; addContentView attaches it to this template view.
        postItemView = (PostItemView) ViewInflater.instance.inflate(context, null, R.layout.qk_community_post_item_view);
        postItemView.setBuildParam(buildParam);
        addContentView(postItemView);

        // dividerView exists only when showDivider is true. onSkinChanged checks the same final
        // flag, so it never touches a null divider.
        if (showDivider) {
            dividerView = new View(context);
            int div_margin = DensityUtils.dip2px(context, 20.0F);
            int div_height = DensityUtils.dip2px(context, 1.0F);
            // With 20dp margins on each side the line spans the width minus 40dp.
            FrameLayout.LayoutParams lpd = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, div_height);
            lpd.leftMargin = div_margin;
            lpd.rightMargin = div_margin;
            dividerView.setLayoutParams(lpd);
            addContentView(dividerView);
        }
    }

    @Override
    public void onIndexChanged(int index) {

    }

    @Override
    public void onPause() {
        // The post item has nothing to pause.
    }

    @Override
    public void onResume() {
        // A resume that arrives before onCreate does nothing.
        if (postItemView != null) {
            postItemView.onResume();
        }
    }

    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    @Override
    public void setTemplateData(@NonNull Object data, int index) {
        // data must be a PostInfo, otherwise the cast throws ClassCastException.
        PostInfo obj = (PostInfo) data;
        TemplateContainerData<PostInfo> containerData = getContainerData();
        PostItemState state = new PostItemState(obj);
        // Without container data the page tag and extra params are null.
        state.setPageTag(containerData != null ? containerData.getPageTag() : null);
        state.setExtraParams(containerData != null ? containerData.getExtraParams() : null);
        postItemView.bindPostData(state);
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();
        setBackgroundColor(getResources().getColor(backgroundColorId));
        // Same guard as in onCreate, because dividerView is null when showDivider is false.
        if (showDivider ) {
            dividerView.setBackgroundColor(getResources().getColor(R.color.CO5));
        }
    }
}
