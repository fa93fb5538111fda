package com.norveza.platform.community.quark.tag.detail.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

public class TagDetailTitleView extends ConstraintLayout {

    private TextWidget titleView;
    private TagDetailSubscribeBtn subscribeBtn;
    private TextWidget postNumView;
    private TextWidget postNumTagView;
    private View gapLine;
    private TextWidget subscribeNumView;
    private TextWidget subscribeNumTagView;
    private View vLine;

    public TagDetailTitleView(@NonNull Context context) {
        this(context, null);
    }

    public TagDetailTitleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.qk_tag_detail_title_view, this);
        titleView = view.findViewById(R.id.tag_detail_header_title);
        subscribeBtn = view.findViewById(R.id.tag_detail_header_subscribe_btn);
        postNumView = view.findViewById(R.id.tag_detail_header_post_num);
        postNumView.getPaint().setFakeBoldText(true);
        postNumTagView = view.findViewById(R.id.tag_detail_header_post_num_tag);
        gapLine = view.findViewById(R.id.tag_detail_header_gap_line);
        subscribeNumView = view.findViewById(R.id.tag_detail_header_subscribe_num);
        subscribeNumView.getPaint().setFakeBoldText(true);
        subscribeNumTagView = view.findViewById(R.id.tag_detail_header_subscribe_num_tag);
        vLine = view.findViewById(R.id.tag_detail_v_line);
    }

    public void setPostNum(int num) {
        String formatNum = NumberFormatUtils.formatCountByLocale(num);
        if (postNumView != null) {
            postNumView.setText(formatNum);
        }
    }

    public int getSubscribeBtnBottom() {
        return subscribeBtn.getBottom();
    }

    public void setData(@NonNull TagInfo tagInfo) {
        titleView.setText(tagInfo.getTagName());
        int postNum = tagInfo.getPostNum();
        setPostNum(postNum);
        String subscribeNumStr = NumberFormatUtils.formatCountByLocale(tagInfo.getTagPv());
        subscribeNumView.setText(subscribeNumStr);
        subscribeBtn.setTagInfo(tagInfo);
    }

    public void applySkin() {
        titleView.setTextColor(getResources().getColor(R.color.CO1));
        subscribeBtn.applySkin();

        postNumView.setTextColor(getResources().getColor(R.color.CO3));
        postNumTagView.setTextColor(getResources().getColor(R.color.CO3));
        gapLine.setBackgroundColor(getResources().getColor(R.color.CO2));
        subscribeNumView.setTextColor(getResources().getColor(R.color.CO3));
        subscribeNumTagView.setTextColor(getResources().getColor(R.color.CO3));

        if (SkinHelper.isDarkSkin(getContext())) {
            vLine.setBackgroundColor(SkinHelper.applyAlpha(getResources().getColor(R.color.CO1), 0.04f));
        } else {
            vLine.setBackgroundColor(SkinHelper.applyAlpha(getResources().getColor(R.color.CO1), 0.02f));
        }
    }
}
