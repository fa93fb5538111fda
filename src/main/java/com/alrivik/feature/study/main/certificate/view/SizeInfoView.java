/*
 * Shows the specification of one photo size: its name, physical size, pixel size, dpi, file-size
 * limit, an optional limit note and a row of background color swatches. setSizeInfo fills all of
 * these from a PhotoSizeModel, except for size id 9999, which collapses the view to a 40dp strip
 * holding only a title from resources. updateTextColor sets every label to one dark color.
 * setTitle lets a caller replace the name after setSizeInfo has run.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.ColorUtil;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeInfo;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.AccountExitAction;

import java.util.List;
import java.util.Locale;

import util.DimenUtil;

public class SizeInfoView extends FrameLayout {

    private TextView sizeNameText;

    private TextView realSizeText;

    private TextView pixText;

    private TextView densityText;

    private TextView bgColorText;

    private TextView sizeLimitText;

    private TextView limitText;

    private TextView otherText;

    private LinearLayout colorLayout;

    public SizeInfoView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SizeInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_certificate_size_info, this, true);
        sizeNameText = findViewById(R.id.tv_size_name);
        colorLayout = findViewById(R.id.ll_bg_color);
        realSizeText = findViewById(R.id.tv_real_size);
        pixText = findViewById(R.id.tv_pix);
        densityText = findViewById(R.id.tv_density);
        sizeLimitText = findViewById(R.id.tv_size_limit);
        bgColorText = findViewById(R.id.tv_bg_color);
        limitText = findViewById(R.id.tv_limit);
        otherText = findViewById(R.id.tv_other);
    }

    /**
     * The limit note and the "other" text always share one visibility state.
     */
    private void setLimitVisible(boolean visible) {
        otherText.setVisibility(visible ? VISIBLE : GONE);
        limitText.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Reads this view's current layout params, so it only works once the view has params, for
     * example after it has been inflated into or added to a parent.
     */
    private void setDetailVisible(boolean visible) {
        realSizeText.setVisibility(visible ? VISIBLE : GONE);
        pixText.setVisibility(visible ? VISIBLE : GONE);
        densityText.setVisibility(visible ? VISIBLE : GONE);
        sizeLimitText.setVisibility(visible ? VISIBLE : GONE);
        bgColorText.setVisibility(visible ? VISIBLE : GONE);
        colorLayout.setVisibility(visible ? VISIBLE : GONE);
        ViewGroup.LayoutParams params = getLayoutParams();
        // WRAP_CONTENT brings back content-based height after the collapsed 40dp state.
        params.height = visible ? ViewGroup.LayoutParams.WRAP_CONTENT : DimenUtil.dpToPx(40);
        setLayoutParams(params);
    }

    public void updateTextColor() {
        int textColor = Color.parseColor("#ff222222");
        sizeNameText.setTextColor(textColor);
        realSizeText.setTextColor(textColor);
        pixText.setTextColor(textColor);
        densityText.setTextColor(textColor);
        sizeLimitText.setTextColor(textColor);
        limitText.setTextColor(textColor);
        otherText.setTextColor(textColor);
        bgColorText.setTextColor(textColor);
    }

    public void setSizeInfo(PhotoSizeModel sizeModel) {
        if (sizeModel == null) {
            return;
        }
        // This early return leaves the earlier model's texts and swatches in place but hidden. The
        // next full model re-shows and overwrites them.
        if (sizeModel.getSizeId() == 9999) {
            sizeNameText.setText(ResourceUtil.getString(R.string.SizeInfoView_bcbc1b44));
            setLimitVisible(false);
            setDetailVisible(false);
            return;
        }
        // Needed before filling, because an earlier 9999 model may have collapsed the view.
        setDetailVisible(true);
        SizeInfo sizeInfo = sizeModel.getSizeInfo();
        sizeNameText.setText(sizeInfo.getSizeName());
        realSizeText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_a19240a1), sizeInfo.getWidth(), sizeInfo.getHeight()));
        pixText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_41677108), sizeInfo.getPxWidth(), sizeInfo.getPxHeight()));
        densityText.setText(String.format(ResourceUtil.getString(R.string.SizeInfoView_cb4afae7), sizeInfo.getDpi()));
        sizeLimitText.setText(String.format(Locale.CHINESE, ResourceUtil.getString(R.string.SizeInfoView_730d1d2d), sizeModel.getSizeLimitText()));
        String limitTextStr = sizeInfo.getLimit();
        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the limit and
        // "other" texts.
        if (!TextUtils.isEmpty(limitTextStr)) {
            setLimitVisible(true);
            limitText.setText(limitTextStr);
        } else {
            setLimitVisible(false);
        }
        List<Integer> colorList = ColorUtil.parseColorList(sizeInfo.getColorList());
        // Clearing first keeps repeated calls from stacking swatches from earlier models.
        colorLayout.removeAllViews();
        for (int i = 0; i < colorList.size(); i++) {
            Integer color = colorList.get(i);
            ImageView imageView = new ImageView(getContext());
            AccountExitAction drawable = new AccountExitAction();
            drawable.setColor(color);
            imageView.setBackground(drawable);
            // Each swatch is a 12dp square. From the second one on, an 8dp start margin is added.
            // Three colors therefore take 12+8+12+8+12 = 52dp.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(12), DimenUtil.dpToPx(12));
            if (i != 0) {
                layoutParams.setMarginStart(DimenUtil.dpToPx(8));
            }
            colorLayout.addView(imageView, layoutParams);
        }
    }

    /**
     * Only replaces the name text; the other fields keep whatever setSizeInfo last put there.
     */
    public void setTitle(String sizeName) {
        sizeNameText.setText(sizeName);
    }
}
