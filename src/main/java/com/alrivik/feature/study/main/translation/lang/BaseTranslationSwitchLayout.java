/*
 * Builds a horizontal language switch bar bound to a shared LangModel: a source label with a
 * drop-down arrow, a central swap icon, and a target label with its own arrow. Taps become model
 * events. Each side first records in selectingSrc which side is being chosen and then posts a
 * click event, while the middle posts a swap event. Model LiveData flows back to set the label
 * text from the language registry and the arrow visibility. Subclasses adjust the source-area
 * layout, the background, the foreground colour and how the labels are filled through the
 * protected hooks the constructor calls.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslationLanguageRegistry;

import util.DimenUtil;

public abstract class BaseTranslationSwitchLayout extends LinearLayout {
    protected LangModel viewModel;
    protected TextView srcText;
    private FrameLayout switchMiddle;
    private LinearLayout srcContainer;
    private LinearLayout dstContainer;
    protected TextView dstText;
    protected ImageView dstArrow;
    protected ImageView srcArrow;
    protected ImageView switchIcon;
    protected int foregroundColor;

    /**
     * The hooks setSrcContainerLayoutParams, setLayoutBackground, setLayoutForeground and
     * observeViewModel are called from here. Subclass overrides therefore run before the
     * subclass's own constructor body and field initialisers, and can rely only on the views
     * created in this constructor.
     */
    public BaseTranslationSwitchLayout(@NonNull Context context, LangModel model) {
        super(context);
        this.viewModel = model;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        // 源语言区域
        {
            srcContainer = new LinearLayout(context);
            srcContainer.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams paramsSrcContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsSrcContainer.gravity = Gravity.CENTER;
            // The hook runs before addView, so its margins are part of the params the container is
            // added with.
            setSrcContainerLayoutParams(paramsSrcContainer);
            addView(srcContainer, paramsSrcContainer);
            srcContainer.setOnClickListener(v -> {
                // A tap only counts while the arrow is visible, so hiding the arrow through the
                // model also turns off choosing that side.
                if (srcArrow.getVisibility() == View.VISIBLE) {
                    // selectingSrc is set to true here and to false on the target side, and only
                    // then is the click event posted, so the model records which side the opened
                    // panel is for.
                    viewModel.getSelectingSrc().postValue(true);
                    viewModel.getSrcClickEvent().postEvent(new Object());
                }
            });
            // 源文字区域
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            srcText = new TextView(context);
            srcText.setGravity(Gravity.CENTER);
            srcText.setTypeface(Typeface.DEFAULT_BOLD);
            srcText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // This colour is replaced by setLayoutForeground at the end of the constructor.
            srcText.setTextColor(0xFF222222);
            srcContainer.addView(srcText, params);
            // 源语言箭头
            params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DimenUtil.dpToPx(4);
            srcArrow = new ImageView(context);
            srcArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
            srcContainer.addView(srcArrow, params);
        }
        // 中间互相交换按钮
        {
            switchMiddle = new FrameLayout(context);
            int height = DimenUtil.dpToPx(32);
            // Fixed 32dp height with wrapped width. The 8dp margins on both sides keep the swap
            // icon apart from the labels.
            LinearLayout.LayoutParams paramsMiddleSwitch = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
            paramsMiddleSwitch.leftMargin = DimenUtil.dpToPx(8);
            paramsMiddleSwitch.rightMargin = DimenUtil.dpToPx(8);
            addView(switchMiddle, paramsMiddleSwitch);
            // 切换按钮
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
            params.gravity = Gravity.CENTER;
            switchIcon = new ImageView(context);
            switchIcon.setImageDrawable(ResourceUtil.getDrawable("home_camera_translation_language_switch.png"));
            switchMiddle.addView(switchIcon, params);
            // The swap event carries an empty object, so the tap itself is the only information
            // passed to the model.
            switchMiddle.setOnClickListener(v -> {
                viewModel.getSwitchEvent().postEvent(new Object());
            });
        }
        // 目标语言区域
        {
            dstContainer = new LinearLayout(context);
            dstContainer.setOrientation(LinearLayout.HORIZONTAL);
            FrameLayout.LayoutParams paramsDstContainer = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsDstContainer.gravity = Gravity.CENTER_HORIZONTAL;
            // The 12dp right padding matches the 12dp left margin that the default hook gives the
            // source area.
            dstContainer.setPadding(0, 0, DimenUtil.dpToPx(12), 0);
            addView(dstContainer, paramsDstContainer);
            dstContainer.setOnClickListener(v -> {
                // Same rule as the source side, except that selectingSrc is set to false.
                if (dstArrow.getVisibility() == View.VISIBLE) {
                    viewModel.getSelectingSrc().postValue(false);
                    viewModel.getDstClickEvent().postEvent(new Object());
                }
            });
            // 目标语言标签
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            dstText = new TextView(context);
            dstText.setGravity(Gravity.CENTER);
            dstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            dstText.setTextColor(0xFF222222);
            dstText.setTypeface(Typeface.DEFAULT_BOLD);
            dstContainer.addView(dstText, params);
            // 箭头
            params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(8), DimenUtil.dpToPx(8));
            params.gravity = Gravity.CENTER_VERTICAL;
            params.leftMargin = DimenUtil.dpToPx(4);
            dstArrow = new ImageView(context);
            dstArrow.setImageDrawable(ResourceUtil.getDrawable("translation_drop_down_btn.png"));
            dstContainer.addView(dstArrow, params);
        }
        setLayoutBackground(context);
        setLayoutForeground(Color.WHITE);
        observeViewModel();
    }

    /**
     * 是否可以点击切换语言触发弹框
     */
    public void setSwitchClickable(boolean clickable) {
        // Only clickability changes. When the views are clickable, the arrow-visibility check in
        // each click handler still applies.
        switchMiddle.setClickable(clickable);
        srcContainer.setClickable(clickable);
        dstContainer.setClickable(clickable);
    }

    /**
     * 响应语言变化
     */
    protected void observeViewModel() {
        // observeForever keeps these observers active without any lifecycle owner. Each language
        // code is shown as the registry's display name for it.
        viewModel.getSrcLang().observeForever((srcLang) -> {
            srcText.setText(TranslationLanguageRegistry.getInstance().getDisplayNameByCode(srcLang));
        });
        viewModel.getDstLang().observeForever((dstLang) -> {
            dstText.setText(TranslationLanguageRegistry.getInstance().getDisplayNameByCode(dstLang));
        });
        viewModel.getSrcArrowVisible().observeForever((visible) -> {
            srcArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        viewModel.getDstArrowVisible().observeForever((visible) -> {
            dstArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * 设置源语言区域的 layoutparams
     */
    protected void setSrcContainerLayoutParams(LinearLayout.LayoutParams params) {
        // Default source-area spacing: 12dp from the left edge and 2dp above and below.
        params.leftMargin = DimenUtil.dpToPx(12);
        params.topMargin = DimenUtil.dpToPx(2);
        params.bottomMargin = DimenUtil.dpToPx(2);
    }

    /**
     * 设置两个区域的背景
     */
    protected void setLayoutBackground(Context context) {
        setBackground(context.getResources().getDrawable(R.drawable.home_camera_tranlastion_switch_icon_bg));
    }

    /**
     * 设置文字和图标的前景颜色
     */
    protected void setLayoutForeground(int color) {
        // The colour is stored and then used both as the text colour and as a colour filter on all
        // three icons, so the drawables are tinted rather than swapped.
        foregroundColor = color;
        srcText.setTextColor(color);
        dstText.setTextColor(foregroundColor);
        switchIcon.setColorFilter(foregroundColor);
        dstArrow.setColorFilter(foregroundColor);
        srcArrow.setColorFilter(foregroundColor);
    }
}
