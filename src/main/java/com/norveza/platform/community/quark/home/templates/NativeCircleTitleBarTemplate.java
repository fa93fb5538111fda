/*
 * Shows a title bar card for the "NativeCircleTitlebar" type. The view sets up the base title bar
 * with all-zero arguments and a 16 left content padding in onCreate, then binds each
 * LiteBookshopTitlebar's title bar data. After each skin update it replaces its background with
 * transparent.
 */
package com.norveza.platform.community.quark.home.templates;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.templates.data.bookstore.LiteBookshopTitlebar;
import com.bravadex.android.templates.ui.BaseTemplateView;

import attach.ViewAttachRegistry;

public class NativeCircleTitleBarTemplate extends BaseTemplate<LiteBookshopTitlebar> {


    @NonNull
    @Override
    public Object getTemplateType() {
        return "NativeCircleTitlebar";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater,
                             @NonNull ViewGroup viewGroup) {
        Context context = layoutInflater.getContext();
        // Wrapped by ViewAttachRegistry, like the other templates in this package, before the view
        // is built.
        Context attachContext = ViewAttachRegistry.wrapContext(context);
        return new NativeCircleTitleBarView(attachContext);
    }

    private class NativeCircleTitleBarView extends BaseTemplateView {

        public NativeCircleTitleBarView(Context context) {
            super(context, true);
        }

        @Override
        public void onCreate(Context context) {
            // initTitleBar must run before setTemplateData, which fills the bar through
            // setTitleBarData.
            initTitleBar(0, 0, 0, 0);
            // Only the left side gets padding, 16, in whatever unit setContentPadding uses.
            setContentPadding(16, 0, 0, 0);
        }

        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            LiteBookshopTitlebar bookshopTitlebar = (LiteBookshopTitlebar) o;
            // Only the title bar part of the bound data is used.
            setTitleBarData(bookshopTitlebar.getTitleBar());
        }

        @Override
        public void onSkinUpdate() {
            super.onSkinUpdate();
            Resources resources = getContext().getResources();
            // Set after the base skin update, so the card stays transparent across skin changes.
            int color = resources.getColor(android.R.color.transparent);
            setBackgroundColor(color);
        }
    }
}
