/*
 * Shows a fixed prompt as the final page of a web novel in the reader. The constructor inflates
 * the layout, hides the title view and styles the tip text. Each bind hands the controller to the
 * presenter's page info builder. updateParams reapplies the reader configuration to the title and
 * the current text color to the tip, so a later theme change also reaches the tip.
 */
package com.uc.application.novel.readerbusiness.ui.web;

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
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.page.ReaderTitleView;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

public class WebNovelLastPageView extends ReadPageView {

    /**
     * Page info builder taken from the presenter once, at construction; onBindView delegates to it
     * on every bind after the base bind has run.
     */
    private final AbstractPageInfoBuilder bindHelper;

    private ReaderTitleView titleView;
    private TextView tipView;

    public WebNovelLastPageView(Context context, Reader reader, NovelReadPresenter presenter) {
        super(context, reader);
        bindHelper = presenter.getNovelPage();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_webbook_last_page_view, this, true);

        titleView = findViewById(R.id.reader_title);
        titleView.setExtensionStyleHelper(presenter.getReadViewHelper());
        titleView.setVisible(false);

        tipView = findViewById(R.id.tv_loading_tip);
        tipView.setText(getResources().getString(R.string.reader_webbook_last_page_prompt_text));
        tipView.setTextColor(ReaderColors.getTextColor());
        tipView.setGravity(Gravity.CENTER_HORIZONTAL);
        tipView.setTextSize(16);
    }

    /**
     * In scroll-turn mode a base height of 0 falls back to the render params' page height, e.g.
     * base 0 and page height 1920 gives 1920. Without a reader, outside scroll mode or without
     * render params, the base height is returned unchanged.
     */
    @Override
    public int getPageViewHeight() {
        if (reader == null) {
            return super.getPageViewHeight();
        }
        ReaderParams readerParams = reader.getRenderParams();
        if (!reader.isScrollTurnMode() || readerParams == null) {
            return super.getPageViewHeight();
        }
        int height = super.getPageViewHeight();
        if (height == 0) {
            height = readerParams.getPageHeight();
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
        bindHelper.buildPageInfo(readController);
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {
        super.updateParams(params);
        if (titleView != null) {
            titleView.applyReadConfig(params);
        }
        if (tipView != null) {
            tipView.setTextColor(ReaderColors.getTextColor());
        }
    }
}
