/*
 * Builds one tile of a clothes picker. A white backdrop strip sits behind a container that holds a
 * 56×72 rounded image, a highlight layer of the same size, a centered check icon and a bottom
 * caption. initView creates this layout once. Callers then pick one of the three apply…Style
 * methods, each of which sets the backdrop's corners, width and margins together with the
 * container's margins. Selection is driven by setSelectedBackground followed by setSelected, which
 * shows or hides the highlight and the icon as a pair.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.DimenUtil;

public class ClothesItemView extends FrameLayout {
    public RoundedImageView image;
    public ImageView selectedIcon;
    public TextView label;
    /**
     * Drawn above image because it is added after it in the same container; it carries
     * selectedDrawable only while the tile is selected.
     */
    public ImageView highlightView;
    public FrameLayout contentContainer;
    private ImageView backgroundView;
    /**
     * Held here until setSelected(true) applies it; if it was never set, selecting passes null and
     * the highlight gets no background.
     */
    private RoundRectDrawable selectedDrawable;

    public ClothesItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ClothesItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Child order sets drawing order: the backdrop first, then the container, and inside it the
     * image, highlight, icon and label, so each later view paints over the earlier ones. The
     * highlight and icon start visible until setSelected(false) is first called.
     */
    private void initView() {
        Context context = getContext();
        backgroundView = new ImageView(context);
        int density = ResourceUtil.sDensity;
        // Starts 78dp wide at the start edge; every style method below overwrites this width.
        LayoutParams backgroundParam = new LayoutParams(DimenUtil.dp(78.0F), ViewGroup.LayoutParams.MATCH_PARENT);
        addView(backgroundView, backgroundParam);

        contentContainer = new FrameLayout(getContext());
        // LayoutParams here is FrameLayout.LayoutParams, which is the type the style methods cast
        // back to when they adjust these margins. The 44dp top margin leaves a band above the
        // content where only the backdrop shows.
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        containerParams.rightMargin = DimenUtil.dp(10.0F);
        containerParams.topMargin = DimenUtil.dp(44.0F);
        containerParams.bottomMargin = DimenUtil.dp(12.0F);
        contentContainer.setLayoutParams(containerParams);
        addView(contentContainer);

        image = new RoundedImageView(getContext());
        image.setCornerRadius(DimenUtil.dp(8.0F));
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        contentContainer.addView(image, new LayoutParams(DimenUtil.dp(56.0F), DimenUtil.dp(72.0F)));
        highlightView = new RoundedImageView(getContext());
        contentContainer.addView(highlightView, new LayoutParams(DimenUtil.dp(56.0F), DimenUtil.dp(72.0F)));
        selectedIcon = new ImageView(getContext());
        Drawable icon = ResourceUtil.getDrawable("ic_camera_clothes_selected.png");
        selectedIcon.setImageDrawable(icon);
        LayoutParams iconParams = new LayoutParams(DimenUtil.dp(16.0F), LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        contentContainer.addView(selectedIcon, iconParams);

        label = new TextView(getContext());
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // Matches the 56dp image column and pins the 20dp caption to the container's bottom edge,
        // centered horizontally.
        LayoutParams labelParams = new LayoutParams(DimenUtil.dp(56.0F), DimenUtil.dp(20.0F));
        labelParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentContainer.addView(label, labelParams);
    }

    /**
     * Left-edge variant: a 76dp backdrop inset 12dp from the start, with its 16dp radius passed as
     * the first and fourth corner arguments. The container's 24dp left margin places it 12dp
     * inside the backdrop (12dp + 12dp).
     */
    public void applyLeftStyle() {
        int density = ResourceUtil.sDensity;
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dp(16.0F), 0, 0, DimenUtil.dp(16.0F), Color.WHITE));
        LayoutParams backgroundParams = (LayoutParams) backgroundView.getLayoutParams();
        backgroundParams.width = DimenUtil.dp(76.0F);
        backgroundParams.setMarginStart(DimenUtil.dp(12.0F));
        backgroundParams.setMarginEnd(0);

        LayoutParams contentParams = (LayoutParams) contentContainer.getLayoutParams();
        contentParams.rightMargin = DimenUtil.dp(8.0F);
        contentParams.leftMargin = DimenUtil.dp(24.0F);
        contentParams.topMargin = DimenUtil.dp(44.0F);
        contentParams.bottomMargin = DimenUtil.dp(12.0F);
    }

    /**
     * Mirror of applyLeftStyle: the radius goes in the second and third corner arguments, the 70dp
     * backdrop is inset 12dp from the end, and the container has a 12dp right margin and no left
     * margin.
     */
    public void applyRightStyle() {
        int density = ResourceUtil.sDensity;
        backgroundView.setBackground(new RoundRectDrawable(0, DimenUtil.dp(16.0F), DimenUtil.dp(16.0F), 0, Color.WHITE));
        LayoutParams backgroundParams = (LayoutParams) backgroundView.getLayoutParams();
        backgroundParams.width = DimenUtil.dp(70.0F);
        backgroundParams.setMarginStart(0);
        backgroundParams.setMarginEnd(DimenUtil.dp(12.0F));

        LayoutParams contentParams = (LayoutParams) contentContainer.getLayoutParams();
        contentParams.leftMargin = 0;
        contentParams.rightMargin = DimenUtil.dp(12.0F);
        contentParams.topMargin = DimenUtil.dp(44.0F);
        contentParams.bottomMargin = DimenUtil.dp(12.0F);
    }

    /**
     * Middle variant with square corners: a 66dp backdrop with no margins and the container flush
     * left with an 8dp right margin. The top and bottom margins match the other two styles, so
     * switching style does not shift the content vertically.
     */
    public void applyPlainStyle() {
        backgroundView.setBackground(new ColorDrawable(Color.WHITE));
        LayoutParams backgroundParams = (LayoutParams) backgroundView.getLayoutParams();
        int density = ResourceUtil.sDensity;
        backgroundParams.width = DimenUtil.dp(66.0F);
        backgroundParams.setMarginStart(0);
        backgroundParams.setMarginEnd(0);
        LayoutParams contentParams = (LayoutParams) contentContainer.getLayoutParams();
        contentParams.rightMargin = DimenUtil.dp(8.0F);
        contentParams.leftMargin = DimenUtil.dp(0.0F);
        contentParams.topMargin = DimenUtil.dp(44.0F);
        contentParams.bottomMargin = DimenUtil.dp(12.0F);
    }

    /**
     * The highlight and check icon always change together; when deselected they become INVISIBLE
     * rather than GONE, so they keep their space and the container does not resize.
     */
    @Override
    public void setSelected(boolean select) {
        if (select) {
            highlightView.setBackground(selectedDrawable);
            highlightView.setVisibility(VISIBLE);
            selectedIcon.setVisibility(VISIBLE);

        } else {
            highlightView.setBackgroundColor(Color.TRANSPARENT);
            highlightView.setVisibility(INVISIBLE);
            selectedIcon.setVisibility(INVISIBLE);
        }
    }

    public void setSelectedBackground(RoundRectDrawable selectedDrawable) {
        this.selectedDrawable = selectedDrawable;
    }
}
