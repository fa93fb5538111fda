package app.solravik;

import android.text.TextUtils;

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

    /** Shows the tips of the given id; null shows none and clears the one showing. */
    public void show(String tipsId) {
        showingTipsId = tipsId;
    }

    public boolean isShowing() {
        return showingTipsId != null;
    }

    public boolean isTipsShowing(String tipsId) {
        return TextUtils.equals(showingTipsId, tipsId);
    }
}
