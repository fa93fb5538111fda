/*
 * Shows one item of the horizontal circle list: it inflates a layout with a cover image, a name
 * and a member description, and fixes the item width at 74dp. setData fills the views, saves the
 * cover URL and registers the view for skin changes. onSkinUpdate then reloads the cover from that
 * URL. The list adapter calls setScaleRatio right after construction, which multiplies the fixed
 * sizes, and unregisters the skin listener when the view is recycled.
 */
package com.norveza.platform.community.quark.circle.mine.horizontal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

/**
 * 圈子水平列表的 Item View
 */
public class HorizontalCircleItemView extends ConstraintLayout implements b60.SkinAware {

    private ImageWidget coverImage;
    private TextWidget nameText;
    private TextWidget descText;
    /**
     * Kept so reloadCover can reload the cover after a skin change; it stays null until setData
     * runs.
     */
    private String coverUrl;

    public HorizontalCircleItemView(@NonNull Context context) {
        this(context, null);
    }

    public HorizontalCircleItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.qk_horizontal_circle_item_view, this);
        coverImage = findViewById(R.id.circle_cover_iv);
        nameText = findViewById(R.id.circle_name_tv);
        descText = findViewById(R.id.circle_dec_tv);
        coverImage.setRadius(8);
        int defaultValue = AndroidUtils.DEFAULT_VALUE;
        int width = DensityUtils.dpToPx(context, 74);
        // This replaces any layout params from attrs: 74dp converted to pixels, with height
        // wrapping content. setScaleRatio scales this width.
        setLayoutParams(new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setData(CircleInfo info) {
        // The view registers on every bind; the list adapter unregisters it in onViewRecycled2.
        SkinHelper.registerSkinListener(getContext(), this);
        coverImage.setDefaultDrawable(R.drawable.quark_defualt_logo_img);
        // info must not be null, since its getters are called directly.
        coverUrl = info.getCoverUrl();
        coverImage.setImageUrl(coverUrl);
        nameText.setText(info.getName());
        descText.setText(info.getMemberDesc(getContext()));
    }

    public void setScaleRatio(float radio) {
        ViewGroup.LayoutParams coverParam = coverImage.getLayoutParams();
        // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT stay as they are. The
        // compound multiply truncates back to int; for example 222px times 0.9 gives 199. Repeated
        // calls compound, so 0.9 twice gives 0.81.
        if (coverParam != null && coverParam.height > 0 && coverParam.width > 0) {
            coverParam.width *= radio;
            coverParam.height *= radio;
        }

        ViewGroup.LayoutParams nameTextParam = nameText.getLayoutParams();
        if (nameTextParam != null && nameTextParam.width > 0) {
            nameTextParam.width *= radio;
        }

        ViewGroup.LayoutParams descTextParam = descText.getLayoutParams();
        if (descTextParam != null && descTextParam.width > 0) {
            descTextParam.width *= radio;
        }

        // These are the params set in the constructor, so the 74dp width is scaled here.
        ViewGroup.LayoutParams rootViewParam = getLayoutParams();
        if (rootViewParam != null && rootViewParam.width > 0) {
            rootViewParam.width *= radio;
        }
    }

    /** A skin change reloads the cover, so the default image follows the skin. */
    @Override
    public void onSkinUpdate() {
        reloadCover();
    }

    public void reloadCover() {
        // Uses the URL from the last setData call, or null if the view was never bound.
        coverImage.setDefaultDrawable(R.drawable.quark_defualt_logo_img);
        coverImage.setImageUrl(coverUrl);
    }

}
