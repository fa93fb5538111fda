/*
 * Turns UiResource updates into calls on the owning QuickCommentView. Status 2 passes the data as
 * an HttpResult to success, and status 3 passes the code and message to failed.
 */
package com.norveza.platform.community.quark.post.post.widget.fastcomment.ui;

import androidx.lifecycle.Observer;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.framework.arch.UiResource;

final class QuickCommentResultObserver<T> implements Observer {
    final QuickCommentView owner;

    QuickCommentResultObserver(QuickCommentView quickCommentView) {
        this.owner = quickCommentView;
    }

    @Override
    public void onChanged(Object obj) {
        Integer num;
        UiResource uiResource = (UiResource) obj;
        // A null resource or any other status is ignored, so the owner gets no call.
        if (uiResource != null) {
            num = uiResource.getStatus();
        } else {
            num = null;
        }
        QuickCommentView quickCommentView = this.owner;
        if (num != null && num.intValue() == 2) {
            quickCommentView.success((HttpResult) uiResource.getData());
        } else if (num != null && num.intValue() == 3) {
            quickCommentView.failed(uiResource.getCode(), uiResource.getMessage());
        }
    }
}
