package app.solravik;

import android.text.TextUtils;
import android.webkit.ValueCallback;

/**
 * Keeps which tips of the sniffer's float ball shows (by tips id, "0" the ball's own tip): the
 * float page asks it to show its tips when the ball appears, and a tap on the ball is ignored while
 * tip "0" shows.
 */
public final class TipsDispatcher {

    public static final TipsDispatcher INSTANCE = new TipsDispatcher();

    private String showingTipsId;

    private TipsDispatcher() {
    }

    /**
     * Shows the tips of the given id; null shows none and clears the one showing. Answers whether
     * the tips now showing are the ones asked for.
     */
    public boolean show(String tipsId) {
        showingTipsId = tipsId;
        return isTipsShowing(tipsId);
    }

    /** Answers the callback whether some tips are showing. */
    public void exists(ValueCallback<Boolean> callback) {
        callback.onReceiveValue(isShowing());
    }

    public boolean isShowing() {
        return showingTipsId != null;
    }

    public boolean isTipsShowing(String tipsId) {
        return TextUtils.equals(showingTipsId, tipsId);
    }
}
