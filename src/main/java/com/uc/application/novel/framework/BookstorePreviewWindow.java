/*
 * Shows a bookstore page: a fixed title bar above a template container that loads the bookstore
 * layout from the server path. The container has load-more, a state view, and a pageKey taken from
 * the window params. Everything is built, and loading starts, in the constructor.
 */
package com.uc.application.novel.framework;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lifecycle.DataMap;

import com.bravadex.android.template.core.TemplateContainer;
import com.bravadex.android.templates.data.AddMorePageData;
import com.bravadex.android.templates.qk.FooterLoadingLayout;
import com.norveza.platform.framework.util.DensityUtils;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;

import config.ConfigHelper;

import app.novel.server.ServerUrls;
import app.template.client.TemplateClient;

public class BookstorePreviewWindow extends AbsNovelWindow {

    public BookstorePreviewWindow(Context context, WindowManager2 windowManager, DataMap params) {
        super(context, windowManager, params);
        // params is dereferenced here, so this window needs non-null params. A missing or empty
        // title falls back to "书城".
        String titleText = params.getString("title", null);
        if (TextUtils.isEmpty(titleText)) {
            titleText = "书城";
        }
        TextView pageTitle = new TextView(context);
        pageTitle.setText(titleText);
        pageTitle.setTextSize(18f);
        pageTitle.setTextColor(0xff333333);
        pageTitle.setBackgroundColor(0xffffffff);
        pageTitle.setGravity(Gravity.CENTER);
        // The title bar is full width and a fixed 45 dp high. The container added after it in the
        // vertical root takes the remaining height.
        pageTitle.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 45f)));

        String[] mURLs = ServerUrls.prefixWithBaseUrl("/kkan/render/render/page/bookstore");
        AddMorePageData data = new AddMorePageData(mURLs, params.getString("pageKey", null), "Page_kknovel_store", null);
        TemplateContainer templateContainer = TemplateClient.create(context, data);
        templateContainer.setFooterLayout(new FooterLoadingLayout(context));
        templateContainer.enableLoadMore();
        templateContainer.setBackgroundColor(ConfigHelper.getColor("", "novel_bookstore_color_container_bg"));
        templateContainer.enableStateView();
        // Loading starts before the window is pushed, so the first page can arrive while the
        // window is still being shown.
        templateContainer.startLoad();
        templateContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        rootContainer.addView(pageTitle);
        rootContainer.addView(templateContainer);
        addLayer(rootContainer);
    }
}
