/*
 * Lays out the error page's title, prompt and retry button in a vertical column with bottom
 * gravity, filled from the presenter's page builder in bindData. The retry listener rebuilds page
 * info through buildPageInfoByIf and refreshes the button from its first entry. It then reopens
 * the book or jumps back to the mark saved by bindData. While attached to a window, the view is
 * registered as a param observer of the reader, so updateParams restyles the children and resets
 * the side padding when the reader params change.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.api.ReaderParamsHolder;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import java.util.List;

import app.service.api.AdService;
import density.DensityUtil;
import network.NetworkUtils;
import locator.ServiceLocator;

/**
 * 阅读器中的错误展示view。
 */
public class ReadErrorView extends LinearLayout implements ReaderPageHelper, ReaderParamsHolder {


    private final ReaderTitleView titleView;
    private final ReaderPromptView2 promptView;
    private final ReaderButtonWithRightTopPrompt retryButton;
    /**
     * Saved by bindData and null before the first bind; the retry handler passes it on as it is.
     */
    private ReadController readController;
    private final Reader reader;
    private NovelReadPresenter presenter;
    /**
     * The presenter's page builder, used by bindData and by the retry handler.
     */
    private final AbstractPageInfoBuilder pageDataProvider;

    public ReadErrorView(Context context, NovelReadPresenter presenter) {
        super(context);
        this.presenter = presenter;
        this.pageDataProvider = presenter.getNovelPage();
        this.reader = presenter.getReader();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_read_error_view, this, true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.BOTTOM);

        titleView = findViewById(R.id.reader_title);
        titleView.setExtensionStyleHelper(presenter.getReadViewHelper());
        promptView = findViewById(R.id.error_prompt);
        retryButton = findViewById(R.id.reader_button_prompt);

        // Styles apply at construction only when the reader already has render params; later
        // changes arrive through the param observer.
        if (reader != null && reader.getRenderParams() != null) {
            updateParams(reader.getRenderParams());
        }
        //重试点击
        setRetryClickListener(view -> {
            //网络不可用
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                // When offline, a tap only shows the network error toast through the AdService
                // found by ServiceLocator.
                ServiceLocator.getService(AdService.class).showToast(getContext().getResources().getString(R.string.net_error));
                return;
            }
            // Page info is rebuilt at tap time, and the button is refreshed from the new first
            // entry before the action is chosen.
            PageShowInfo showInfo = pageDataProvider.buildPageInfoByIf(readController);
            List<PageBtnInfo> btnList = showInfo.getBtnList();

            PageBtnInfo btnInfo = null;
            if (btnList != null && !btnList.isEmpty()) {
                btnInfo = btnList.get(0);
                setRetryButtonData(btnInfo);
            }

            //按钮为空时不处理
            if (btnInfo == null) {
                // With no buttons the tap ends here, and neither a reopen nor a jump happens.
                return;
            }

            // The first button decides the outcome. A book-error button reopens the book, a
            // catalog plus a chapter that needs no reopen jumps back to the mark, and anything
            // else reopens without a position.
            if (btnInfo.isErrorButton()) {
                // 重新打开书籍
                presenter.openBook(true, hasCatalog() ? readController : null);
            } else {
                //存在目录且当前章节无需重新打开书籍时，展示重试
                if (hasCatalog() && readController != null
                        && (this.presenter == null || !this.presenter.isNeedReopenBook(readController))) {
                    // 重试
                    presenter.jumpToMarkInfo(readController);
                } else {
                    // 其余情况重新打开书籍
                    presenter.openBook(true, null);
                }
            }
        });
    }

    /**
     * 本地目录是存在
     *
     * @return true：有目录
     */
    private boolean hasCatalog() {
        // True only when book info exists and its catalog list has at least one entry; an empty
        // list counts as no catalog, so retry reopens the book instead of jumping to the mark.
        return presenter.getBookInfo() != null
                && presenter.getBookInfo().getCatalogInfoList() != null
                && presenter.getBookInfo().getCatalogInfoList().size() > 0;
    }

    private boolean isVerticalScreen() {
        if (reader == null) {
            // Without a reader the portrait padding applies; an orientation value of 1 counts as
            // vertical.
            return true;
        }
        return reader.getRenderParams().getScreenOrientation() == 1;
    }

    @Override
    public View getView() {
        return this;
    }

    public void bindData(ReadController readController) {
        this.readController = readController;
        // The title and prompt are always replaced, but the button changes only when the builder
        // returns at least one button; otherwise it keeps its earlier data.
        PageShowInfo showInfo = pageDataProvider.buildPageInfo(readController);
        setTitle(showInfo.getTitle());
        setPromptInfo(showInfo.getPromptInfo());
        List<PageBtnInfo> btnList = showInfo.getBtnList();
        if (btnList != null && !btnList.isEmpty()) {
            setRetryButtonData(btnList.get(0));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reader != null) {
            // Registers on attach and unregisters on detach, so updateParams reaches this view
            // only while it is in a window.
            reader.registerParamObserver(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (reader != null) {
            reader.unregisterParamObserver(this);
        }
    }

    public void setPromptInfo(PromptInfo promptInfo) {
        promptView.setPromptInfo(promptInfo);
    }

    public void setRetryButtonData(PageBtnInfo btnInfo) {
        retryButton.setData(btnInfo);
    }

    public void setRetryClickListener(OnClickListener onClickListener) {
        this.retryButton.setOnClickListener(onClickListener);
    }

    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    @Override
    public boolean supportsParamUpdates() {
        return true;
    }

    @Override
    public void updateParams(@NonNull ReaderParams readerParams) {
        int padding;
        if (isVerticalScreen()) {
            // 24dp side padding in portrait and 88dp otherwise; top and bottom padding are set to
            // 0.
            padding = DensityUtil.dip2px(getContext(), 24f);
        } else {
            padding = DensityUtil.dip2px(getContext(), 88f);
        }
        titleView.applyReadConfig(readerParams);
        promptView.refreshTextColor();
        retryButton.applyStyle();
        setPadding(padding, 0, padding, 0);
    }
}
