/*
 * Shows a chapter title above a centered loading prompt while a page is not ready. The constructor
 * inflates the layout and styles the prompt once. onBindView fills the title from the presenter's
 * page builder for the bound controller. updateParams reapplies the reader config to the title and
 * reads the secondary text color again, so a theme change also reaches the prompt.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.ReaderColors;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

/**
 * 章节loading加载页布局
 */
public class LoadingPageView extends ReadPageView {

    private ReaderTitleView titleView;
    private TextView loadingTipView;

    private final AbstractPageInfoBuilder pageDataProvider;

    public LoadingPageView(Context context, Reader reader, NovelReadPresenter presenter) {
        super(context, reader);
        // The builder is captured once here and asked for the title on each onBindView, so every
        // bind reads the same builder instance.
        this.pageDataProvider = presenter.getNovelPage();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_loading_view, this, true);

        titleView = findViewById(R.id.reader_title);
        titleView.setExtensionStyleHelper(presenter.getReadViewHelper());

        loadingTipView = findViewById(R.id.tv_loading_tip);
        loadingTipView.setText(getResources().getString(R.string.reader_prompt_text_loading));
        loadingTipView.setTextColor(ReaderColors.getSecondaryTextColor());
        loadingTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        // setTextSize with a single float argument uses sp units, so the prompt is 16sp.
        loadingTipView.setTextSize(16);

    }

    @Override
    public int getPageViewHeight() {
        // With no reader, or outside scroll turn mode, the base height is returned unchanged.
        if (getReader() == null) {
            return super.getPageViewHeight();
        }
        ReaderParams renderParams = getReader().getRenderParams();
        if (!getReader().isScrollTurnMode() || renderParams == null) {
            return super.getPageViewHeight();
        }
        int height = super.getPageViewHeight();
        // In scroll turn mode a base height of 0 is replaced by the render page height; for
        // example, base 0 with a page height of 1800 returns 1800.
        if (height == 0) {
            height = renderParams.getPageHeight();
        }
        return height;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        PageShowInfo pageShowInfo = pageDataProvider.buildPageInfo(readController);
        titleView.setText(pageShowInfo.getTitle());
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        super.updateParams(readerParams);
        if (titleView != null) {
            titleView.applyReadConfig(readerParams);
        }
        // The tip color is read again here because the constructor set it only once.
        if (loadingTipView != null) {
            loadingTipView.setTextColor(ReaderColors.getSecondaryTextColor());
        }
    }
}
