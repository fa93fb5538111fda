/*
 * A horizontally scrolling single row of tag chips bound to a ShareExportViewModel. bind stores
 * the model and owner, seeds the row from current values, then observes two sources: photo tags
 * decide whether the row is shown at all, while merged tags decide which chips are drawn. Each
 * redraw rebuilds every chip from scratch with a leading plus chip, and tapping any chip posts to
 * the model's crop signal.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

public class ShareExportTagRowView extends HorizontalScrollView {
    private ShareExportViewModel viewModel;
    private LinearLayout tagContainer;
    private LifecycleOwner lifecycleOwner;

    public ShareExportTagRowView(Context context) {
        super(context);
        initView();
    }

    public ShareExportTagRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The row has a single child, a wrap-content LinearLayout, so chips sit side by side and
     * scroll when wider than the view; the scroll bar is hidden.
     */
    private void initView() {
        setHorizontalScrollBarEnabled(false);
        tagContainer = new LinearLayout(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tagContainer, layoutParams);
    }

    public void bind(ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        {
            // Seeds the current state before observing: visibility from photo tags when they have
            // a value, and chips from merged tags only when the banner flag is currently TRUE; a
            // null merged list still yields the plus chip.
            if (viewModel.getPhotoTags().getValue() != null) {
                updateVisibility(viewModel.getPhotoTags().getValue());
            }
            if (viewModel.getShowBanner().getValue() == Boolean.TRUE) {
                renderTags(viewModel.getMergeTags().getValue());
            }
        }
        viewModel.getMergeTags().observe(lifecycleOwner, this::renderTags);
        viewModel.getPhotoTags().observe(lifecycleOwner, this::updateVisibility);
    }

    /**
     * Null or empty photo tags hide the whole row with GONE, so it takes no space in the layout.
     */
    private void updateVisibility(List<ShareExportViewModel.TagItem> tags) {
        if (tags == null || tags.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    private void renderTags(List<ShareExportViewModel.TagItem> dataTagList) {
        tagContainer.removeAllViews();
        List<ShareExportViewModel.TagItem> tagList;
        // Copying keeps the insertion below from changing the list held by the LiveData; null is
        // treated as an empty list, so the plus chip is still drawn.
        if (dataTagList == null) {
            tagList = new ArrayList<>();
        } else {
            tagList = new ArrayList<>(dataTagList);
        }
        ShareExportViewModel.TagItem createTag = new ShareExportViewModel.TagItem();
        createTag.text = ResourceUtil.getString(R.string.sk_tag);
        createTag.selected = false;
        createTag.plusButton = true;
        // The plus chip always goes first: merged tags [A, B] render as plus, A, B.
        tagList.add(0, createTag);
        for (ShareExportViewModel.TagItem tagItem : tagList) {
            // Entries that are null or have empty text get no chip at all.
            if (tagItem == null || TextUtils.isEmpty(tagItem.text)) {
                continue;
            }
            ShareExportTagRowItemView tagItemView = new ShareExportTagRowItemView(getContext());
            tagItemView.setTag(tagItem);
            tagItemView.setText(tagItem.text);
            tagItemView.setSelected(tagItem.selected);
            if (tagItem.plusButton) {
                tagItemView.setLeftIcon(ResourceUtil.getDrawable("icon_plus.png", 320));
            } else {
                tagItemView.setLeftIcon(null);
            }
            // Every chip is 24dp high with an 8dp gap on its right.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dp(24));
            layoutParams.rightMargin = DimenUtil.dp(8);
            tagContainer.addView(tagItemView, layoutParams);
            tagItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every chip, the plus chip included, runs this same action; which tag was
                    // tapped is not passed on, only null is posted.
                    viewModel.getCropSignal().postValue(null);
                }
            });
        }
    }

}
