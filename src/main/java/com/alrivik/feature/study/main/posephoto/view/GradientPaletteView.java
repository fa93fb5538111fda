/*
 * Shows a horizontally scrolling, rounded white strip of 40dp color swatches, one for each model
 * from getDefaultColor. Each swatch carries its GradientBgModel as its view tag. A tap marks only
 * that swatch as selected and, when a listener is set, hands the tapped model to
 * PosePhotoEditWindow.onBgModelChanged together with the listener's window. selectByColor selects
 * swatches from code by matching a color against each model's first color. Each method body first
 * offers its call to $surgeonFlag and skips its own work when that dispatch handles it.
 */
package com.alrivik.feature.study.main.posephoto.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.posephoto.edit.PosePhotoEditCallback;
import com.alrivik.feature.study.main.posephoto.edit.PosePhotoEditWindow;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import util.DimenUtil;

public class GradientPaletteView extends HorizontalScrollView {

    private static transient ISurgeon $surgeonFlag;

    /**
     * Holds only swatch ImageViews, each tagged with a GradientBgModel; onClick and selectByColor
     * cast children and tags on that basis.
     */
    protected LinearLayout colorContainer;

    /**
     * The last color passed to selectByColor, and 0 before any call.
     */
    private int selectedColor;

    /**
     * The listener must in practice be a PosePhotoEditCallback, because onClick casts it to read
     * its window.
     */
    public interface OnColorSelectedListener {
    }

    private OnColorSelectedListener colorListener;

    public GradientPaletteView(Context context) {
        this(context, null);
    }

    public GradientPaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // If the dispatch handles construction, the whole body is skipped and colorContainer stays
        // null.
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, context});
            return;
        }
        setHorizontalScrollBarEnabled(false);
        colorContainer = new LinearLayout(context);
        // 12dp of padding inside a background with a 16dp corner radius.
        int padding = DimenUtil.dpToPxI(12.0F);
        colorContainer.setPadding(padding, padding, padding, padding);
        colorContainer.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(16), Color.WHITE));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        colorContainer.setGravity(Gravity.CENTER);
        addView(colorContainer, layoutParams);
        List<GradientBgModel> colorList;
        // getDefaultColor is protected, so a subclass can supply a different list, such as
        // GradientBgModel.getDravoLioList.
        colorList = getDefaultColor();
        for (int index = 0; index < colorList.size(); index++) {
            GradientBgModel colorModel = colorList.get(index);
            ImageView colorView = new ImageView(context);
            int colorPadding = DimenUtil.dpToPxI(12.0F);
            colorView.setPadding(colorPadding, colorPadding, colorPadding, colorPadding);
            // The white swatch uses a fixed background resource instead of its gradient, and tints
            // the selector image black with setColorFilter.
            if ("white".equals(colorModel.getColorName())) {
                colorView.setBackgroundResource(R.drawable.camera_background_item_white);
                colorView.setImageResource(R.drawable.camera_background_selector);
                colorView.setColorFilter(Color.BLACK);
                colorView.setOnClickListener(clickListener);
                colorView.setTag(colorModel);
            } else {
                // getDrawable returns a new drawable, so the 10dp radius changes only this swatch.
                GradientDrawable drawable = colorModel.getDrawable();
                drawable.setCornerRadius(DimenUtil.dpToPxI(10));
                colorView.setBackground(drawable);
                colorView.setImageResource(R.drawable.camera_background_selector);
                colorView.setOnClickListener(clickListener);
                colorView.setTag(colorModel);
            }
            FrameLayout.LayoutParams itemLp = new FrameLayout.LayoutParams(DimenUtil.dpToPxI(40), DimenUtil.dpToPxI(40));
            // The first swatch starts selected; every later swatch gets a 10dp start margin, which
            // puts a gap between neighbors.
            if (index != 0) {
                itemLp.setMarginStart(DimenUtil.dpToPxI(10));
                colorView.setSelected(false);
            } else {
                colorView.setSelected(true);
            }
            colorContainer.addView(colorView, itemLp);
        }
        // selectedColor is still 0 here, so after this call a swatch stays selected only if its
        // first color equals 0.
        selectByColor(selectedColor);
    }

    /**
     * This field initializer runs right after super() returns and before the rest of the
     * constructor body, so it is already set when the loop attaches it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onClick(View v) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, v});
                return;
            }
            // Deselects every other swatch, which keeps at most one swatch selected after a tap.
            for (int i = 0; i < colorContainer.getChildCount(); i++) {
                ImageView item = (ImageView) colorContainer.getChildAt(i);
                item.setSelected(v == item);
            }
            if (colorListener != null) {
                GradientBgModel tag = (GradientBgModel) v.getTag();
                // Throws ClassCastException if the listener is not a PosePhotoEditCallback.
                PosePhotoEditWindow.onBgModelChanged(((PosePhotoEditCallback) colorListener).window, tag);
            }
        }
    };

    /**
     * Returns the matching model, or null when no swatch matches. If several models share the
     * color, all of them are selected and the last one is returned.
     */
    public GradientBgModel selectByColor(int color) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            return (GradientBgModel) $surgeonFlag.surgeon$dispatch("4", new Object[]{this, color});
        }
        GradientBgModel selectedColorModel = null;
        selectedColor = color;
        for (int i = 0; i < colorContainer.getChildCount(); i++) {
            View item = colorContainer.getChildAt(i);
            GradientBgModel model = (GradientBgModel) item.getTag();
            // Compares only the first color. A model with colors {c, d} matches c whatever d is;
            // every model needs a non-null colors array.
            boolean selected = color == model.getColors()[0];
            if (selected) {
                selectedColorModel = model;
            }
            item.setSelected(selected);
        }
        return selectedColorModel;
    }

    protected List<GradientBgModel> getDefaultColor() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (List<GradientBgModel>) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        // Parses a fresh pose list on each call.
        return GradientBgModel.getColorList();
    }

    public void setOnColorSelectedListener(OnColorSelectedListener colorListener) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[]{this, colorListener});
            return;
        }
        // Stored as given; clicks read this field at tap time, so a null value turns off the
        // callback.
        this.colorListener = colorListener;
    }
}
