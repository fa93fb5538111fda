/*
 * Lets code close a dialog through one method, whatever the dialog's type.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

/**
 * 对话框关闭接口
 */
public interface DialogDismisser {
    void dismiss();
}
