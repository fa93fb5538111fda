/*
 * Builds a promotional dialog from a DownloadMeltabexAppCmsModel. It has a title, a grey 12 dp
 * description row, a 204 dp rounded image loaded by Glide from a URL with disk caching off, and a
 * pair of buttons. The yes button reports 1 and the no button reports 0 to the result callback, if
 * one is set, and then the dialog is dismissed. Tapping outside closes the dialog without going
 * through either button listener, so the callback gets no value on that path.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import glide.GlideRequestManager;
import util.DimenUtil;

public class ShortcutPromoDialog extends BaseProDialog {
    private ValueCallback<Integer> resultCallback;

    public ShortcutPromoDialog(Context context, DownloadMeltabexAppCmsModel info) {
        super(context);

        // info must be non-null, and its title and subTitle are shown exactly as given.
        String displayName = info.title;
        String description = info.subTitle;
        addNewRow().addTitle(displayName);

        TextView descView = new TextView(context);
        descView.setText(description);
        descView.setTextColor(Color.parseColor("#999999"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        LinearLayout.LayoutParams descLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int densityState = ResourceUtil.sDensityState;
        descLP.leftMargin = DimenUtil.dpToPx(20f);
        descLP.rightMargin = DimenUtil.dpToPx(20f);
        descLP.topMargin = DimenUtil.dpToPx(8f);
        addNewRow(1, descLP).addView(descView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RoundCornerImageView imageBoxView = new RoundCornerImageView(context);
        // The corner radius is set later by CornerSetupListener, after the first layout that gives
        // a nonzero size, because the view has not been measured at this point.
        imageBoxView.addOnLayoutChangeListener(new CornerSetupListener(this, imageBoxView));
        imageBoxView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The height is fixed at 204 dp while the width follows the dialog, so CENTER_CROP scales
        // the image to cover the box and trims whatever overflows.
        LinearLayout.LayoutParams boxLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(204f));
        boxLP.leftMargin = DimenUtil.dpToPx(20f);
        boxLP.rightMargin = DimenUtil.dpToPx(20f);
        boxLP.topMargin = DimenUtil.dpToPx(16f);
        addNewRow(1, boxLP).addView(imageBoxView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        addNewRow().addYesNoButton(info.rightText, info.leftText);
        // The callback is read at click time and called before dismiss. So setResultCallback may
        // be called after construction, as long as it happens before the user taps.
        getYesButton().setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(1);
            }
            dismiss();
        });
        getNoButton().setOnClickListener(v -> {
            if (resultCallback != null) {
                resultCallback.onReceiveValue(0);
            }
            dismiss();
        });
        setCanceledOnTouchOutside(true);
        setYesButtonTextColor(Color.WHITE);
        setYesButtonBackground(0xFF0D53FF, 0xFF0D53FF);
        ((GlideRequestManager) Glide.with(imageBoxView))
                .asDrawable()
                .withDefaultOptions()
                .loadUrl(info.imgResUrl)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(imageBoxView);
    }

    @Override
    protected int getTitleLeftPadding() {
        int densityState = ResourceUtil.sDensityState;
        return DimenUtil.dpToPx(20f);
    }

    /**
     * Passing null clears the callback, and the buttons then only dismiss the dialog.
     */
    public void setResultCallback(ValueCallback<Integer> resultCallback) {
        this.resultCallback = resultCallback;
    }
}
