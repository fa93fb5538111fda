/*
 * Builds a vertical card of a picture, a title of up to two lines and a one-line subtitle. Every
 * constructor calls initView, which adds the three children top to bottom and colours them once
 * through onThemeChanged. The picture gets all height the texts leave over, so the parent decides
 * how tall it is. The setters push data straight into the child views; only the image URL is also
 * kept in a field, so getImgUrl returns the last URL set.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.components.ImageWidget;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

/**
 * One card of a two-column banner row: a picture filling the top of the card, with a title and a
 * one-line subtitle below it. The texts are recoloured by onThemeChanged.
 */
public class QuarkDoubleColumnsItemView extends LinearLayout {

    private ImageWidget imageView;
    private TextView titleView;
    private TextView subTitleView;
    /**
     * The last value given to setImgUrl, kept only so getImgUrl can return it.
     */
    private String imgUrl;

    public QuarkDoubleColumnsItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public QuarkDoubleColumnsItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuarkDoubleColumnsItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        Context context = getContext();
        imageView = new ImageWidget(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setRadius(DensityUtils.dip2px(context, 8));
        // Height 0 with weight 1 makes the picture take whatever height remains after the title
        // and subtitle are measured.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DensityUtils.dip2px(context, 8);
        addView(titleView, titleLp);

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams subLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subLp.topMargin = DensityUtils.dip2px(context, 4);
        addView(subTitleView, subLp);

        // Colours the texts and the picture right away, so they match the skin before any theme
        // change arrives.
        onThemeChanged();
    }

    public void setImgUrl(String url) {
        imgUrl = url;
        imageView.setImageUrl(url);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        CharSequence text = titleView.getText();
        return text == null ? null : text.toString();
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        // A null or empty subtitle is set GONE, which also drops its 4dp top margin, so the title
        // then ends the card.
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** Recolours the texts for the current skin and lays the skin's filter over the picture. */
    public void onThemeChanged() {
        // Colours come from the skin context's resources rather than this view's own, so they
        // follow the active skin.
        Context skinContext = SkinHelper.getSkinContext(getContext());
        titleView.setTextColor(skinContext.getResources().getColor(R.color.CO1));
        subTitleView.setTextColor(skinContext.getResources().getColor(R.color.CO3));
        imageView.onThemeChanged();
    }
}
