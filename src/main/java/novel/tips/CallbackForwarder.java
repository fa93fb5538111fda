/*
 * Wraps a ContinueTipsCallback and passes each onResult call, with its success flag and history
 * entry, unchanged to the delegate given at construction.
 */
package novel.tips;

import com.uc.application.novel.history.NovelReadHistoryInfo;

public final class CallbackForwarder implements ContinueReadTips.ContinueTipsCallback {
    public final ContinueReadTips.ContinueTipsCallback delegate;

    public CallbackForwarder(ContinueReadTips.ContinueTipsCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onResult(boolean b, NovelReadHistoryInfo info) {
        delegate.onResult(b, info);
    }
}
