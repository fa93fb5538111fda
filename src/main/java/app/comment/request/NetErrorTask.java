/*
 * Runnable posted instead of a request when there is no network: it builds a failure result with
 * code 0 and the localized network error tip, then passes it to the callback.
 */
package app.comment.request;

import android.content.Context;

import com.bririlin.browser.R;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.community.quark.post.bean.ReplyInfo;

public final class NetErrorTask implements Runnable {
    public final CommentRequester.ResultCallback callback;
    public final Context context;

    public NetErrorTask(CommentRequester.ResultCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    public final void run() {
        CommentRequester.ResultCallback callback = this.callback;
        // Resources are read only when a callback exists, so with a null callback the context is
        // never touched.
        if (callback != null) {
            HttpResult<ReplyInfo> result = new HttpResult<>();
            result.setCode(0);
            String message = this.context.getResources().getString(R.string.net_error_tip);
            result.setMessage(message);
            callback.onResult(result);
        }
    }
}
