/*
 * A compact variant of the language switch bar. Each label shows only the first character of the
 * language's display name, and the background is a rounded rectangle with 8dp corners built
 * through ResourceUtil instead of the base drawable resource. Arrow visibility follows the model
 * exactly as in the base class.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.TranslationLanguageRegistry;

import util.DimenUtil;

public class CameraTransSwitchLayout extends BaseTranslationSwitchLayout {

    public CameraTransSwitchLayout(@NonNull Context context, LangModel viewModel) {
        super(context, viewModel);
        setLayoutForeground(Color.WHITE);
    }

    @Override
    protected void observeViewModel() {
        viewModel.getSrcLang().observeForever((srcLang) -> {
            String name = TranslationLanguageRegistry.getInstance().getDisplayNameByCode(srcLang);
            // A code without a display name leaves the previous text in place rather than clearing
            // it.
            if (name != null) {
                srcText.setText(String.valueOf(name.charAt(0)));
            }
        });
        viewModel.getDstLang().observeForever((dstLang) -> {
            String name = TranslationLanguageRegistry.getInstance().getDisplayNameByCode(dstLang);
            if (name != null) {
                dstText.setText(String.valueOf(name.charAt(0)));
            }
        });
        viewModel.getSrcArrowVisible().observeForever((visible) -> {
            srcArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
        viewModel.getDstArrowVisible().observeForever((visible) -> {
            dstArrow.setVisibility(visible ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    protected void setLayoutBackground(Context context) {
        int checkerSize = DimenUtil.dpToPx(8);
        setBackground(ResourceUtil.getRoundRectShapeDrawable(checkerSize, checkerSize, checkerSize, checkerSize, ColorUtils2.applyAlpha(0.6f, 0)));
    }
}
