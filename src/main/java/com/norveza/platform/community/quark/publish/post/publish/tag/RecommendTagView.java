/*
 * Shows a suggested topic tag's plain name, without the "# " prefix used for chosen tags, inside a
 * thin stroked rounded border with a tinted icon. All three constructors inflate the layout and
 * look up the name and icon views. While attached, the view listens for skin changes through
 * SkinHelper and reapplies the border and icon colors; it stops listening on detach.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.TagInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class RecommendTagView extends ConstraintLayout implements SkinAware {
    /**
     * 话题名称
     */
    private TextView nameView;

    /**
     * 图标
     */
    private ImageView iconView;

    /**
     * 话题信息
     */
    private TagInfo tagInfo;

    public RecommendTagView(Context context) {
        super(context);
        initViews();
    }

    public RecommendTagView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecommendTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.qk_post_recommend_tag_item, this);

        nameView = findViewById(R.id.name);
        iconView = findViewById(R.id.icon);
    }

    public TagInfo getTagInfo() {
        return tagInfo;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Applied immediately so the colors match the current skin without waiting for a change.
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setTagInfo(TagInfo tagInfo) {
        this.tagInfo = tagInfo;
        // tagInfo must not be null here.
        nameView.setText(tagInfo.getTagName());
    }

    @Override
    public void applySkin() {
        final int strokeColor = getContext().getResources().getColor(R.color.CO5);
        // The stroke is half a density-independent pixel, converted to pixels for the current
        // screen.
        final int width = DensityUtils.dpToPx(getContext(), 0.5f);
        final int cornerRadius = (int) getContext().getResources().getDimension(R.dimen.dp_8);
        setBackground(SkinHelper.createStrokedDrawable(strokeColor, width, 0, cornerRadius));

        // The icon tint is set in applySkin rather than only once, so it also follows each skin
        // change.
        iconView.setColorFilter(getContext().getResources().getColor(R.color.CO2));
    }
}
