/*
 * A subscribe button for tag square rows. It keeps its own reference to the bound TagInfo, writes
 * a matching status change into that object and rebinds it. It also restyles the title and
 * background for the two subscribe states. Until setTagInfo has been called, status changes are
 * ignored and the extra skin styling is skipped.
 */
package com.norveza.platform.community.quark.tag.square.list;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.community.quark.tag.detail.widgets.TagDetailSubscribeBtn;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class TagSquareContentSubscribeBtn extends TagDetailSubscribeBtn {

    private TagInfo tagInfo2;

    public TagSquareContentSubscribeBtn(@NonNull Context context) {
        this(context, null);
    }

    public TagSquareContentSubscribeBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagSquareContentSubscribeBtn(@NonNull Context context,
                                      @Nullable AttributeSet attrs,
                                      int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStatusChanged(TagInfo tagInfo, int topicType, int updatedNum) {
        // Both the bound tag and the incoming tag must be present and share a tag id; changes for
        // other tags are ignored.
        if (tagInfo2 == null) {
            return;
        }
        if (tagInfo == null) {
            return;
        }
        if (!TextUtils.equals(tagInfo2.getTagId(), tagInfo.getTagId())) {
            return;
        }
        // topicType is written as the favored flag, and the tag is rebound through setTagInfo,
        // which passes it on to the parent button again.
        tagInfo2.setIsFavored(topicType);
        setTagInfo(tagInfo2);
    }

    @Override
    public void setTagInfo(TagInfo tagInfo) {
        // Kept so onStatusChanged and applySkin can work from the bound tag.
        tagInfo2 = tagInfo;
        super.setTagInfo(tagInfo);
    }

    @Override
    public void applySkin() {
        // The parent's styling runs first and is then overridden for subscribeStatus 1 and 0;
        // other values keep the parent's look.
        super.applySkin();
        if (tagInfo2 == null) {
            return;
        }
        if (titleView != null) {
            if (subscribeStatus == 1) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                titleView.setTextColor(getContext().getResources().getColor(R.color.CO3));
                // Status 1 uses a 0.4dp stroke and normal weight, status 0 a 0.5dp stroke and bold
                // weight, and both use a 12dp corner radius.
                int stroke = DensityUtils.dpToPx(getContext(), 0.4F);
                int radius = DensityUtils.dpToPx(getContext(), 12.0F);
                setBackground(SkinHelper.createStrokedDrawable(getContext().getResources().getColor(R.color.CO6), stroke, getContext().getResources().getColor(R.color.CO9), radius));
            } else if (subscribeStatus == 0) {
                titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                titleView.setTextColor(getContext().getResources().getColor(R.color.CO10));
                int stroke = DensityUtils.dpToPx(getContext(), 0.5F);
                int radius = DensityUtils.dpToPx(getContext(), 12.0F);
                setBackground(SkinHelper.createStrokedDrawable(getContext().getResources().getColor(R.color.CO10_50), stroke, getContext().getResources().getColor(R.color.CO9), radius));
            }
        }
        if (iconView != null) {
            // The icon is hidden on every skin pass once a tag is bound.
            iconView.setVisibility(GONE);
        }
    }
}
