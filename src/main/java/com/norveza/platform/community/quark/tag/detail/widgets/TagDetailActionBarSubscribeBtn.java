package com.norveza.platform.community.quark.tag.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;

import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.util.DensityUtils;

public class TagDetailActionBarSubscribeBtn extends TagDetailSubscribeBtn {

    private final Context context;

    public TagDetailActionBarSubscribeBtn(@NonNull Context context) {
        this(context, null);
    }

    public TagDetailActionBarSubscribeBtn(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagDetailActionBarSubscribeBtn(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        iconView.getLayoutParams().width = DensityUtils.dpToPx(context, 12);
        iconView.getLayoutParams().height = DensityUtils.dpToPx(context, 12);
        ViewGroup.MarginLayoutParams lp = (LayoutParams) this.getLayoutParams();
        if (lp == null) {
            lp = new Constraints.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        }
        lp.width = DensityUtils.dpToPx(context, 48);
        lp.height = DensityUtils.dpToPx(context, 22);
        this.setLayoutParams(lp);
    }

    @Override
    public void setTagInfo(TagInfo tagInfo) {
        super.setTagInfo(tagInfo);
    }
}
