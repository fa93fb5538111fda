/*
 * Declares what a live chat window controller can do: route chat and recorder messages, mute,
 * interrupt, hide the window with or without a reopen, and shut down or destroy the session.
 */
package livechat.control;

import android.os.Message;

import mvp.Presenter;

public interface LiveChatController extends Presenter {
    void closeIfShowing();

    void destroy();

    void dismissWithReopen();

    void dispatchEvent(Message msg);

    void dispatchRecorderActive(Message msg);

    void dispatchRecorderReleased(Message msg);

    void hideWindow(boolean reopen);

    void interrupt();

    void notifyMicBusy();

    void setMute(boolean muted, boolean fromIndicator);

    void setReopenPending(boolean pending);

    void shutdown();
}
