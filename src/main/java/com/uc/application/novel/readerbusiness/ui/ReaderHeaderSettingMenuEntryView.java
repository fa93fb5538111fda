/*
 * A rounded settings entry in the top-right of the reader; tapping it opens the reader's setting
 * menu when the controller has a reader. refreshTheme loads the icon from the skin context's
 * resources, tints it with the R_CO_32 colour and draws a background in R_CO_30 with 9 dp corners.
 * It runs once in the constructor and again on each skin change while the view is attached.
 */
package com.uc.application.novel.readerbusiness.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;

import app.skin2.SkinUtils;
import b60.SkinAware;
import reader.business.ReaderBusinessController;
import util.DimenUtil;

public class ReaderHeaderSettingMenuEntryView extends RelativeLayout implements View.OnClickListener, SkinAware {
    private final ImageView settingIcon;
    private ReaderBusinessController readerContext;

    public ReaderHeaderSettingMenuEntryView(ReaderBusinessController readerBusinessController) {
        super(SkinUtils.getSkinContext(readerBusinessController.getContext()));
        this.readerContext = readerBusinessController;
        // The layout is inflated with the controller's own context, not the skin context passed to
        // super.
        LayoutInflater.from(readerBusinessController.getContext()).inflate(R.layout.novel_reader_right_top_setting_entry, this);
        settingIcon = findViewById(R.id.setting_entry_icon);
        setOnClickListener(this);
        refreshTheme();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(readerContext.getContext(), this);
    }

    @Override
    public void onClick(View v) {
        ReaderBusinessController readerContext = this.readerContext;
        // Does nothing when the controller or its reader is missing.
        if (readerContext != null && readerContext.getReader() != null) {
            readerContext.getReader().showSettingMenu();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(readerContext.getContext(), this);
    }

    @Override
    public void refreshTheme() {
        int textColor = SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_32);
        int bgColor = SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.R_CO_30);
        // A new drawable is fetched from the skin resources on each refresh and then tinted before
        // it is shown.
        Drawable headerIconDrawable = SkinHelper.getSkinContext(getContext()).getResources().getDrawable(R.drawable.novel_reader_top_setting_entry_icon);
        SkinHelper.tintDrawable(headerIconDrawable, textColor);
        settingIcon.setImageDrawable(headerIconDrawable);
        int dpValue = DimenUtil.dpToPx(9.0f);
        setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpValue, dpValue, dpValue, dpValue, bgColor));
    }
}
