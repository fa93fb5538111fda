/*
 * Login result handler built by QuickCommentPresenter.submitComment when no account is available.
 * It keeps the presenter, the comment text (in source) and the input params until login reports
 * back. On result code 0 it requests config, and the config callback then publishes through
 * publishAfterLogin.
 */
package app.community.comment;

import com.norveza.platform.community.quark.comment.CommentInputParams;
import com.norveza.platform.config.ConfigManager2;
import com.norveza.platform.framework.api.AccountManagerApi;

public final class LoginResultCallback implements AccountManagerApi.ResultCallback {
    public final QuickCommentPresenter owner;
    public final String source;

    public final CommentInputParams comment;

    public LoginResultCallback(QuickCommentPresenter controller, String arg1, CommentInputParams comment) {
        this.owner = controller;
        this.source = arg1;
        this.comment = comment;
    }

    @Override
    public final void onResult(int resultCode) {
        QuickCommentPresenter param = this.owner;
        // Any non-zero code returns here, so nothing is published and replyResult gets no update.
        if (resultCode != 0) {
            return;
        }
        final QuickCommentPresenter publisher = param;
        final String source = this.source;
        final CommentInputParams params = this.comment;
        // Publishing starts only when this config callback runs, and it goes ahead whether the
        // load succeeded or came from cache.
        ConfigManager2.getInstance().requestConfig(0L, (isLoadSuccess, isFromCache) -> {
            QuickCommentPresenter.publishAfterLogin(publisher, source, params, isLoadSuccess, isFromCache);
        });
    }
}
