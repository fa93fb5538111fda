/*
 * Shows a placeholder reader page with a centered loading message. The constructor inflates the
 * loading layout into this view, hides its title and styles the tip text in the reader's current
 * text color. Binding hands the controller to the presenter's page info builder. Each parameter
 * update reapplies the reader config to the title and recolors the tip.
 */
package com.uc.application.novel.readerbusiness.ui.clouddrive;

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
import com.norveza.novel.platform.reader.page.ReaderTitleView;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

public class CloudDriveLoadingPageView extends ReadPageView {

    private final AbstractPageInfoBuilder pageInfoBuilder;

    private ReaderTitleView titleView;

    private TextView loadingTipView;

    public CloudDriveLoadingPageView(Context context, Reader reader, NovelReadPresenter novelReadPresenter) {
        super(context, reader);
        // The builder is read once here and reused by every onBindView, so the presenter must
        // already hold its novel page when this view is created.
        this.pageInfoBuilder = novelReadPresenter.getNovelPage();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_reader_loading_view, this, true);
        this.titleView = (ReaderTitleView) findViewById(R.id.reader_title);
        this.titleView.setExtensionStyleHelper(novelReadPresenter.getReadViewHelper());
        this.titleView.setVisible(false);
        this.loadingTipView = (TextView) findViewById(R.id.tv_loading_tip);
        this.loadingTipView.setText(getResources().getString(R.string.reader_prompt_text_loading));
        this.loadingTipView.setTextColor(ReaderColors.getTextColor());
        this.loadingTipView.setGravity(Gravity.CENTER_HORIZONTAL);
        this.loadingTipView.setTextSize(16.0f);
    }

    /**
     * In scroll turn mode the base height can be 0, for example before layout; then the render
     * params page height is used, so a base 0 with a page height of 1800 gives 1800. Outside
     * scroll mode, or without params, the base value is returned as is, even when it is 0.
     */
    @Override
    public int getPageViewHeight() {
        Reader reader = this.reader;
        if (reader == null) {
            return super.getPageViewHeight();
        }
        ReaderParams renderParams = reader.getRenderParams();
        if (!this.reader.isScrollTurnMode() || renderParams == null) {
            return super.getPageViewHeight();
        }
        int pageViewHeight = super.getPageViewHeight();
        return pageViewHeight == 0 ? renderParams.getPageHeight() : pageViewHeight;
    }

    @Override
    public int getPriorityType() {
        return 0;
    }

    @Override
    public void onBindView(ReadController readController) {
        super.onBindView(readController);
        this.pageInfoBuilder.buildPageInfo(readController);
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        super.updateParams(readerParams);
        ReaderTitleView readerTitleView = this.titleView;
        // The constructor sets the text color only once, so recoloring here keeps the tip in step
        // with a color change made later.
        if (readerTitleView != null) {
            readerTitleView.applyReadConfig(readerParams);
        }
        TextView textView = this.loadingTipView;
        if (textView != null) {
            textView.setTextColor(ReaderColors.getTextColor());
        }
    }
}
