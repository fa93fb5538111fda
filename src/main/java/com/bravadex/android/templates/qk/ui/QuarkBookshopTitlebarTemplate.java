/*
 * Shows the bookshop title bar as a template whose only content is the title bar data passed to
 * setTitleBarData. Its background is a RoundBorderDrawable that is rebuilt each time the theme is
 * applied.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.qk.data.QuarkNativeBookshopTitlebarData;
import com.bravadex.android.templates.qk.ui.view.RoundBorderDrawable;
import com.bravadex.android.templates.ui.BookTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;

import attach.ViewAttachRegistry;

public class QuarkBookshopTitlebarTemplate extends BaseTemplate<TemplateContainerData<QuarkNativeBookshopTitlebarData>> {

    public static class BookshopTitlebarView extends BookTemplateView{
        public BookshopTitlebarView(@NonNull Context context) {
            super(context);
        }

        @Override
        public void setTemplateData(@NonNull Object item, int position) {
            // The cast assumes a QuarkNativeBookshopTitlebarData item, and its getTitleBar result
            // is passed on unchecked.
            setTitleBarData(((QuarkNativeBookshopTitlebarData) item).getTitleBar());
        }

        @Override
        public void applyTheme() {
            super.applyTheme();
            // The stroke color follows night mode on the skin context. Unlike the feed card's
            // BorderDrawable, RoundBorderDrawable takes the color before the dp2px(0.5f) value and
            // takes dp2px(12) last.
            int strokeColor = Color.parseColor(SkinHelper.isNightMode(SkinHelper.getSkinContext(getContext()))? "#222222":"#EEEEEE");
            setBackgroundDrawable(
                    new RoundBorderDrawable(strokeColor, dp2px(0.5f),
                            SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.onpage_bg_white), dp2px(12)));
        }
    }

    @NonNull
    @Override
    public Object getTemplateType() {
        return "QuarkNativeBookshopTitlebar";
    }

    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // As with the other templates here, the view gets the ViewAttachRegistry-wrapped context
        // of the inflater.
        return new BookshopTitlebarView(ViewAttachRegistry.wrapContext(layoutInflater.getContext()));
    }
}
