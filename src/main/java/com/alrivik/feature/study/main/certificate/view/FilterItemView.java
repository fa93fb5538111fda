/*
 * Builds a filter tile in code. A white background image view sits behind a content container that
 * holds a centered 16 dp selected icon, a rounded 56×72 dp thumbnail drawn over the icon, and a
 * 56×20 dp title at the bottom. Both constructors build this tree through initViews, so the public
 * child fields are set once construction returns. Callers then choose one of three layout
 * variants, which resize and reshape the background and shift the container margins. setSelected
 * shows the icon by hiding the thumbnail.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.DimenUtil;

public class FilterItemView extends FrameLayout {

    private static transient ISurgeon $surgeonFlag;
    /**
     * Only this view's background and layout params change after construction, through the three
     * layout variants.
     */
    private ImageView backgroundView;
    public FrameLayout contentContainer;
    public ImageView selectedIcon;
    public RoundedImageView thumbnailView;
    public TextView titleView;

    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        // Starts 78 dp wide and full height; each layout variant overwrites this width.
        backgroundView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dp(78.0f), LayoutParams.MATCH_PARENT);
        addView(backgroundView, layoutParams);

        contentContainer = new FrameLayout(getContext());
        // The width wraps the 56 dp children. The 44 dp top margin and 12 dp bottom margin set the
        // vertical space the children get, and every variant assigns these margins again.
        LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayoutParams.rightMargin = DimenUtil.dp(10.0f);
        contentLayoutParams.topMargin = DimenUtil.dp(44.0f);
        contentLayoutParams.bottomMargin = DimenUtil.dp(12.0f);
        contentContainer.setLayoutParams(contentLayoutParams);
        addView(contentContainer);

        selectedIcon = new ImageView(getContext());
        selectedIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_camera_cert_filter_selected_meltabex));
        LayoutParams selectLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(16.0f), DimenUtil.dp(16.0f));
        selectLayoutParams.gravity = Gravity.CENTER;
        // Added first, so the thumbnail added next is drawn over it and covers it while visible.
        contentContainer.addView(selectedIcon, selectLayoutParams);

        thumbnailView = new RoundedImageView(getContext());
        thumbnailView.setCornerRadius(DimenUtil.dp(8.0f));
        thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams thumLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(56.0f), DimenUtil.dp(72.0f));
        contentContainer.addView(thumbnailView, thumLayoutParams);


        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        titleView.setTextColor(0xffffffff);
        titleView.setGravity(Gravity.CENTER);

        // Shares the thumbnail's 56 dp width and sits at the container's bottom, drawn over
        // earlier children because it is added last.
        LayoutParams titleLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dp(56.0f), DimenUtil.dp(20.0f));
        titleLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        contentContainer.addView(titleView, titleLayoutParams);

    }

    /**
     * Background is 76 dp with a 12 dp start margin, rounded through the first and fourth radius
     * arguments, and the content moves 24 dp from the left. The params objects are edited in place
     * and take effect on the next layout pass.
     */
    public void applyExpandedLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        backgroundView.setBackground(new RoundRectDrawable(DimenUtil.dp(16.0f), 0, 0, DimenUtil.dp(16.0f), 0xFFFFFFFF));
        LayoutParams backgroundViewParams = (LayoutParams) backgroundView.getLayoutParams();

        backgroundViewParams.width = DimenUtil.dp(76.0f);
        backgroundViewParams.setMarginStart(DimenUtil.dp(12.0f));
        backgroundViewParams.setMarginEnd(0);

        LayoutParams contentContainerParams = (LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.rightMargin = DimenUtil.dp(8.0f);
        contentContainerParams.leftMargin = DimenUtil.dp(24.0f);
        contentContainerParams.topMargin = DimenUtil.dp(44.0f);
        contentContainerParams.bottomMargin = DimenUtil.dp(12.0f);
    }

    /**
     * Mirror of the expanded variant: a 70 dp background with a 12 dp end margin, rounded through
     * the second and third radius arguments, and no left content margin.
     */
    public void applyCompactLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        backgroundView.setBackground(new RoundRectDrawable(0, DimenUtil.dp(16.0f), DimenUtil.dp(16.0f), 0, 0xFFFFFFFF));
        LayoutParams backgroundViewParams = (LayoutParams) backgroundView.getLayoutParams();

        backgroundViewParams.width = DimenUtil.dp(70.0f);
        backgroundViewParams.setMarginStart(0);
        backgroundViewParams.setMarginEnd(DimenUtil.dp(12.0f));

        LayoutParams contentContainerParams = (LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.leftMargin = 0;
        contentContainerParams.rightMargin = DimenUtil.dp(12.0f);
        contentContainerParams.topMargin = DimenUtil.dp(44.0f);
        contentContainerParams.bottomMargin = DimenUtil.dp(12.0f);
    }

    /**
     * Solid white 66 dp background with no rounding and no side margins; the content keeps an 8 dp
     * right margin.
     */
    public void applyPlainLayout() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        backgroundView.setBackground(new ColorDrawable(0xFFFFFFFF));
        LayoutParams backgroundViewParams = (LayoutParams) backgroundView.getLayoutParams();
        backgroundViewParams.width = DimenUtil.dp(66.0f);
        backgroundViewParams.setMarginStart(0);
        backgroundViewParams.setMarginEnd(0);

        LayoutParams contentContainerParams = (LayoutParams) contentContainer.getLayoutParams();
        contentContainerParams.rightMargin = DimenUtil.dp(8.0f);
        contentContainerParams.leftMargin = 0;
        contentContainerParams.topMargin = DimenUtil.dp(44.0f);
        contentContainerParams.bottomMargin = DimenUtil.dp(12.0f);
    }

    @Override
    public void setSelected(boolean select) {
        if (select) {
            thumbnailView.setVisibility(INVISIBLE);
        } else {
            thumbnailView.setVisibility(VISIBLE);
        }
    }

    public FilterItemView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public FilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
}
