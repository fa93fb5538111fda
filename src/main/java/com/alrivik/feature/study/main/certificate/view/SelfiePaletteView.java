/*
 * Shows a row of colour swatches, one for each GradientBgModel returned by getDefaultColor, inside
 * a padded rounded container. Each swatch's tag holds its model, and selection is the swatch's
 * selected state. The constructor marks the first swatch and then re-applies that choice through
 * selectColor. A click marks only the tapped swatch and, when a listener is set, sends the tapped
 * model to the edit window reached through that listener. selectColor picks swatches by matching
 * each model's first colour, and clicks do not change selectedColorValue.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.edit.WelleVex2WidgetManager;
import com.alrivik.feature.study.main.certificate.edit.CertificateEditWindow;
import com.alrivik.feature.study.main.posephoto.model.GradientBgModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.List;

import util.DimenUtil;

public class SelfiePaletteView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The first colour of the model last passed to selectColor; it stays 0 when the palette has no
     * swatches.
     */
    private int selectedColorValue;
    private ColorSelectedListener colorSelectedListener;
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onClick(View v) {
            if (InstrumentAPI.support(this.$surgeonFlag, "1")) {
                this.$surgeonFlag.surgeon$dispatch("1", new Object[]{this, v});
                return;
            }
            boolean isItemSelected;
            int size = SelfiePaletteView.this.colorContainer.getChildCount();
            // Each child is an ImageView built by the constructor, and only the clicked one ends
            // up selected.
            for (int index = 0; index < size; index++) {
                ImageView childView = (ImageView) SelfiePaletteView.this.colorContainer.getChildAt(index);
                if (v == childView) {
                    isItemSelected = true;
                } else {
                    isItemSelected = false;
                }
                childView.setSelected(isItemSelected);
            }
            if (SelfiePaletteView.this.colorSelectedListener != null) {
                ColorSelectedListener listener = SelfiePaletteView.this.colorSelectedListener;
                GradientBgModel colorModel = (GradientBgModel) v.getTag();
                // The listener must be an WelleVex2WidgetManager, or this cast throws.
                CertificateEditWindow.dispatchBgGradient(((WelleVex2WidgetManager) listener).editWindow, colorModel);
            }
        }
    };
    protected LinearLayout colorContainer;

    /**
     * Declares no methods; a click uses the listener only through the cast below, to reach the
     * edit window.
     */
    public interface ColorSelectedListener {
    }

    public SelfiePaletteView(Context context) {
        this(context, null);
    }

    public SelfiePaletteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (InstrumentAPI.support(this.$surgeonFlag, "2")) {
            this.$surgeonFlag.surgeon$dispatch("2", new Object[]{this, context});
            return;
        }
        setHorizontalScrollBarEnabled(false);
        boolean selected;
        this.colorContainer = new LinearLayout(context);
        int densityDpi = ResourceUtil.sDensityDpi;
        int padding = DimenUtil.dpToPx(12.0f);
        this.colorContainer.setPadding(padding, padding, padding, padding);
        this.colorContainer.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16.0f), -1));
        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        this.colorContainer.setGravity(Gravity.CENTER);
        addView(this.colorContainer, containerLayoutParams);
        List<GradientBgModel> colorList = getDefaultColor();
        int length = colorList.size();
        // Each swatch gets 12 dp padding, a 40 by 40 dp size and a 20 dp start margin, except the
        // first, which has no margin and starts selected.
        for (int index = 0; index < length; index++) {
            GradientBgModel gradientBgModel = colorList.get(index);
            ImageView imageView = new ImageView(context);
            int colorRadius = DimenUtil.dpToPx(12.0f);
            imageView.setPadding(colorRadius, colorRadius, colorRadius, colorRadius);
            // The white swatch uses a drawable resource as its background, with the selector icon
            // tinted opaque black (0xFF000000). The other swatches draw the model's gradient, with
            // the selector icon untinted.
            if ("white".equals(gradientBgModel.getColorName())) {
                imageView.setBackgroundResource(R.drawable.camera_background_item_white);
                imageView.setImageResource(R.drawable.camera_background_selector);
                imageView.setColorFilter(-16777216);
                imageView.setOnClickListener(this.itemClickListener);
                imageView.setTag(gradientBgModel);
            } else {
                GradientDrawable drawable = gradientBgModel.getDrawable();
                // The model's gradient drawable gets 10 dp corners before it becomes the swatch
                // background.
                drawable.setCornerRadius(DimenUtil.dpToPx(10.0f));
                imageView.setBackground(drawable);
                imageView.setImageResource(R.drawable.camera_background_selector);
                imageView.setOnClickListener(this.itemClickListener);
                imageView.setTag(gradientBgModel);
            }
            FrameLayout.LayoutParams itemLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(40.0f), DimenUtil.dpToPx(40.0f));
            if (index != 0) {
                itemLayoutParams.setMarginStart(DimenUtil.dpToPx(20.0f));
                selected = false;
            } else {
                selected = true;
            }
            imageView.setSelected(selected);
            this.colorContainer.addView(imageView, itemLayoutParams);
        }
        // selectedColorValue holds the first swatch's first colour here, so the first swatch stays
        // selected.
        if (length > 0) {
            // The first model's getColors() must have at least one entry.
            this.selectedColorValue = colorList.get(0).getColors()[0];
        }
        // With an empty list this calls selectColor(0), which finds no children and returns null.
        selectColor(this.selectedColorValue);
    }

    /**
     * Marks every swatch whose model's first colour equals color, and returns the last such model,
     * or null if none matches. For example, passing the first model's first colour reselects the
     * first swatch. Each child's tag must be a GradientBgModel.
     */
    public GradientBgModel selectColor(int color) {
        if (InstrumentAPI.support(this.$surgeonFlag, "4")) {
            return (GradientBgModel) this.$surgeonFlag.surgeon$dispatch("4", new Object[]{this, Integer.valueOf(color)});
        }
        this.selectedColorValue = color;
        int size = this.colorContainer.getChildCount();
        GradientBgModel selectedTemplateModel = null;
        for (int index = 0; index < size; index++) {
            View childView = this.colorContainer.getChildAt(index);
            GradientBgModel templateModel = (GradientBgModel) childView.getTag();
            boolean isItemSelected = color == templateModel.getColors()[0];
            if (isItemSelected) {
                selectedTemplateModel = templateModel;
            }
            childView.setSelected(isItemSelected);
        }
        return selectedTemplateModel;
    }

    /**
     * Subclasses can override this to supply another list, but it is called from the constructor,
     * before any subclass fields are initialised.
     */
    protected List<GradientBgModel> getDefaultColor() {
        if (InstrumentAPI.support(this.$surgeonFlag, "3")) {
            return (List) this.$surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return GradientBgModel.getDravoLioList();
    }

    public void setOnColorSelectedListener(ColorSelectedListener listener) {
        // A null listener leaves clicks only updating the selection.
        if (InstrumentAPI.support(this.$surgeonFlag, "1")) {
            this.$surgeonFlag.surgeon$dispatch("1", new Object[]{this, listener});
        } else {
            this.colorSelectedListener = listener;
        }
    }
}
