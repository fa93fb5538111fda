/*
 * Owns one HeaderViewProvider built from the presenter and exposes it to callers. The onShow,
 * onHide and onRelease hooks have no behaviour here.
 */
package com.norveza.novel.platform.reader.footerheader;

import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

/**
 * 提供阅读页 Header 的创建，以及 Header、Footer 的绑定
 */
public class ReaderViewHolder {

    protected HeaderViewProvider provider;

    public ReaderViewHolder(NovelReadPresenter presenter) {
        provider = new HeaderViewProvider(presenter);
    }

    public HeaderViewProvider getProvider() {
        return provider;
    }


    public void onShow() {
    }

    public void onHide() {
    }

    public void onRelease() {
    }
}
