package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.DialogInterface;

/**
 * 全包回调
 */
public interface SelectBookCallbacks extends
        SelectBookView.SelectBookCallback,
        SelectBookView.OnSearchBookMismatchInfoInsertCallBack,
        DialogInterface.OnDismissListener,
        SelectBookView.OnSelectBookBlockInsertCallBack {
}
