/*
 * Does nothing on click beyond dismissing the stored popup, which must be non-null because onClick
 * does not check it.
 */
package com.norveza.platform.search;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 书城搜索范围选项的点击监听（当前已是该范围）：只关闭弹窗，不切换范围
 */
public final class BookstoreDismissListener implements View.OnClickListener {
    public final PopupWindow popup;

    public BookstoreDismissListener(PopupWindow popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.dismiss();
    }
}
