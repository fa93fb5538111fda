package session;

import android.text.TextUtils;

import arsession.SessionCallback;

/**
 * The home page's camera image session: it is ready once it has a source (the image it looks
 * at), and a hint it is given reaches the listener only while the listener says one may be shown.
 */
public class ImageSession {

    private String source;
    private SessionCallback listener;

    public boolean isReady() {
        return !TextUtils.isEmpty(source);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setListener(SessionCallback listener) {
        this.listener = listener;
    }

    public void updateHint(String hint) {
        SessionCallback current = listener;
        if (current != null && current.shouldShowHint()) {
            current.onHint(hint);
        }
    }
}
