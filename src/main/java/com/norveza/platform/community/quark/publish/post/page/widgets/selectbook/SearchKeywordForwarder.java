/*
 * Hands a searched keyword that matched no book to the OnSearchBookMismatchInfoInsertCallBack the
 * provider returns when the call arrives, asking the provider again each time and doing nothing if
 * it returns null.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import org.jetbrains.annotations.Nullable;

/**
 * 代理 {@link SelectBookHelper.WeakReferenceProvider} 中 {@link SelectBookView.OnSearchBookMismatchInfoInsertCallBack} 接口
 */
public final class SearchKeywordForwarder implements SelectBookView.OnSearchBookMismatchInfoInsertCallBack {
    final SelectBookHelper.WeakReferenceProvider provider;

    SearchKeywordForwarder(SelectBookHelper.WeakReferenceProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onMismatchInfoInsert(@Nullable String keyword) {
        // The keyword may be null and is passed on unchanged.
        SelectBookView.OnSearchBookMismatchInfoInsertCallBack callback = provider.get();
        if (callback != null) {
            callback.onMismatchInfoInsert(keyword);
        }
    }
}
