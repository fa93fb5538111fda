/*
 * Shows an empty-state panel: an icon, a main tip, a secondary tip and an optional action button,
 * all from one inflated layout. Text and icon size are set through the setters, and onThemeChanged
 * recolours the texts. The button stays untouched until showOperateButton looks it up, wires it
 * and shows it; after that, both showOperateButton and onThemeChanged give it a CO10 rounded
 * background.
 */
package com.norveza.platform.community.quark.home.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;

public class NoInfoTipsView extends ConstraintLayout {

    private final Context context;

    private ImageWidget iconImage;
    private TextWidget tipsText;
    private TextWidget subTipsText;
    /**
     * Null until showOperateButton runs; updateButtonBackground relies on that to skip styling a
     * button that is not in use.
     */
    @Nullable
    private TextWidget operateButton;

    public NoInfoTipsView(@NonNull Context context) {
        this(context, null);
    }

    public NoInfoTipsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoInfoTipsView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.qk_no_info_tips_view, this);
        iconImage = inflate.findViewById(R.id.no_info_image);
        tipsText = inflate.findViewById(R.id.no_info_tips);
        subTipsText = inflate.findViewById(R.id.no_info_subTips);
    }

    public void setTips(String tips) {
        tipsText.setText(tips);
    }

    public void setSecondTips(String tips) {
        subTipsText.setText(tips);
    }

    /**
     * Resizes the icon to a square by changing its layout params in place; requestLayout is needed
     * because editing params directly does not trigger a relayout. Does nothing if the icon has no
     * layout params.
     */
    public void setCustomIconSize(int sizePx) {
        ViewGroup.LayoutParams layoutParams = iconImage.getLayoutParams();
        if (layoutParams == null) {
            return;
        }

        layoutParams.width = sizePx;
        layoutParams.height = sizePx;
        iconImage.requestLayout();
    }

    public void onThemeChanged() {
        tipsText.setTextColor(getContext().getResources().getColor(R.color.CO1));
        subTipsText.setTextColor(getContext().getResources().getColor(R.color.CO3));
        updateButtonBackground();
    }

    public void showOperateButton(@NonNull String text, @NonNull OnClickListener onClickListener) {
        operateButton = findViewById(R.id.no_info_operate_btn);
        operateButton.setOnClickListener(onClickListener);
        operateButton.setText(text);
        operateButton.setVisibility(VISIBLE);
        updateButtonBackground();
    }

    /**
     * Hides only the main tip; the secondary tip and the button keep their state.
     */
    public void hideTips() {
        tipsText.setVisibility(GONE);
    }

    /**
     * Rebuilds the button background as a CO10 rounded rectangle with 8dp on every corner, so it
     * follows the current skin colours.
     */
    private void updateButtonBackground() {
        if (operateButton == null) {
            return;
        }
        int color = getContext().getResources().getColor(R.color.CO10);
        int r = DensityUtils.dip2px(getContext(), 8f);
        operateButton.setBackground(SkinHelper.createRoundRectDrawable(color,
                r, r, r, r));
    }

}
