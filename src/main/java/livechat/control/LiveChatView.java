/*
 * Declares the view state a live chat controller reads and sets: showing, connected, muted and
 * responding, plus hiding and redrawing the mute state.
 */
package livechat.control;

import locator.BaseView;

public interface LiveChatView extends BaseView {
    void hide();

    boolean isConnect();

    boolean isMute();

    boolean isShowing();

    void refreshMuteState();

    void setConnected(boolean connected);

    void setMuted(boolean muted);

    void setResponding(boolean responding);
}
