/*
 * Builds a filter item cell in code. A container holds a selected-marker icon centred at 37 by 8
 * dp, a 56 by 72 dp rounded thumbnail and a 56 by 20 dp white label at the bottom, each drawn over
 * the ones before it. Selection hides the thumbnail, leaving the marker and label visible. The
 * three set...ItemLayout methods change the container's horizontal margins to suit the item's
 * place in a row.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import util.DimenUtil;

public class SingleSelectBeautyFilterItemView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    public TextView labelView;
    /**
     * The marker icon is added to the container before the thumbnail, so the thumbnail draws over
     * it where they overlap.
     */
    public ImageView selectedIcon;
    public FrameLayout itemContainer;
    public RoundedImageView thumbnailView;

    public SingleSelectBeautyFilterItemView(@NonNull Context context) {
        super(context);
        // Both constructors build the children, so every public view field is set once
        // construction returns.
        initViews();
    }

    public SingleSelectBeautyFilterItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        if (InstrumentAPI.support(this.$surgeonFlag, "1")) {
            this.$surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        this.itemContainer = new FrameLayout(getContext());
        // The container wraps its width to its widest child (56 dp) and fills the cell's height.
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.itemContainer.setLayoutParams(containerLayoutParams);
        addView(this.itemContainer);
        this.selectedIcon = new ImageView(getContext());
        this.selectedIcon.setImageResource(R.drawable.icon_face_beauty_item_selected);
        int densityDpi = ResourceUtil.sDensityDpi;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(37.0f), DimenUtil.dpToPx(8.0f));
        layoutParams.gravity = Gravity.CENTER;
        this.itemContainer.addView(this.selectedIcon, layoutParams);
        this.thumbnailView = new RoundedImageView(getContext());
        this.thumbnailView.setCornerRadius(DimenUtil.dpToPx(8.0f));
        this.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The thumbnail has no gravity, so it sits at the container's top-left.
        FrameLayout.LayoutParams thumbnailLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(56.0f), DimenUtil.dpToPx(72.0f));
        this.itemContainer.addView(this.thumbnailView, thumbnailLayoutParams);
        this.labelView = new TextView(getContext());
        this.labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        this.labelView.setTextColor(Color.WHITE);
        this.labelView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(56.0f), DimenUtil.dpToPx(20.0f));
        // The label is centred at the bottom and added last, so it draws above the thumbnail and
        // the marker.
        labelLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.itemContainer.addView(this.labelView, labelLayoutParams);
    }

    public void setFirstItemLayout() {
        if (InstrumentAPI.support(this.$surgeonFlag, "2")) {
            this.$surgeonFlag.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Margins are changed in place on the container's params without requesting layout, so
        // they show at the next layout pass. The first item gets 12 dp on the left and none on the
        // right.
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) this.itemContainer.getLayoutParams();
        int densityDpi = ResourceUtil.sDensityDpi;
        containerLayoutParams.leftMargin = DimenUtil.dpToPx(12.0f);
        containerLayoutParams.rightMargin = 0;
    }

    public void setMiddleItemLayout() {
        if (InstrumentAPI.support(this.$surgeonFlag, "4")) {
            this.$surgeonFlag.surgeon$dispatch("4", new Object[]{this});
            return;
        }
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) this.itemContainer.getLayoutParams();
        int densityDpi = ResourceUtil.sDensityDpi;
        // Middle items get 8 dp on the left and 12 dp on the right.
        containerLayoutParams.leftMargin = DimenUtil.dpToPx(8.0f);
        containerLayoutParams.rightMargin = DimenUtil.dpToPx(12.0f);
    }

    public void setLastItemLayout() {
        if (InstrumentAPI.support(this.$surgeonFlag, "3")) {
            this.$surgeonFlag.surgeon$dispatch("3", new Object[]{this});
            return;
        }
        FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams) this.itemContainer.getLayoutParams();
        int densityDpi = ResourceUtil.sDensityDpi;
        // The last item gets 8 dp on the left and no right margin.
        containerLayoutParams.leftMargin = DimenUtil.dpToPx(8.0f);
        containerLayoutParams.rightMargin = 0;
    }

    /**
     * super is not called, so the view's own selected state is unchanged. Only the thumbnail
     * toggles: INVISIBLE keeps its space.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            this.thumbnailView.setVisibility(View.INVISIBLE);
        } else {
            this.thumbnailView.setVisibility(View.VISIBLE);
        }
    }
}
