package com.alrivik.feature.study.main.translation.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslateViewModel;
import util.DimenUtil;

/**
 * The row of action buttons at the bottom of the translation result window. Each button carries
 * the code the window dispatches to its view model (10 translate, 11 bilingual page, 12 copy all,
 * 13 export, 14 edit translation, 15 share text, 16 crop); a tap goes to the callback. A disabled
 * bar (the last, add-more page) dims its buttons and ignores taps.
 */
public class TranslationBottomBar extends LinearLayout {

    public interface Callback {
        void onButtonClick(int button);
    }

    private static final int[][] BUTTONS = {
            {16, R.string.translation_bar_crop},
            {14, R.string.translation_bar_edit},
            {11, R.string.translation_bar_bilingual},
            {12, R.string.translation_bar_copy},
            {15, R.string.translation_bar_share},
            {10, R.string.translation_bar_translate},
            {13, R.string.translation_bar_export},
    };

    private final TranslateViewModel viewModel;
    private Callback callback;

    public TranslationBottomBar(Context context, TranslateViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        int padding = DimenUtil.dp(12);
        setPadding(padding, 0, padding, 0);
        for (int[] button : BUTTONS) {
            addButton(context, button[0], ResourceUtil.getString(button[1]));
        }
    }

    private void addButton(Context context, int code, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(14);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        int horizontal = DimenUtil.dp(12);
        button.setPadding(horizontal, 0, horizontal, 0);
        button.setOnClickListener(v -> {
            if (isEnabled() && callback != null) {
                callback.onButtonClick(code);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public TranslateViewModel getViewModel() {
        return viewModel;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
            getChildAt(i).setAlpha(enabled ? 1f : 0.4f);
        }
    }
}
