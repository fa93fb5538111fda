package com.norveza.platform.community.quark.post.post;

import com.norveza.platform.community.quark.post.scope.view.AvailableScopeDialogView;

/**
 * Re-applies the given dialog view's skin when run; the dialog runs it with its other styling
 * tasks. It holds the view until then.
 */
final class PostManagerUtils$5 implements Runnable {
    final AvailableScopeDialogView dialogView;

    PostManagerUtils$5(AvailableScopeDialogView dialogView) {
        this.dialogView = dialogView;
    }

    @Override
    public void run() {
        this.dialogView.onSkinChanged();
    }
}
