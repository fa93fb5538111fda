package com.alrivik.ui.prodialog;

/**
 * Tells views when one of the app's dialogs is shown or goes away (the dialogs report it to
 * {@link ObserverRegistry}), so a page can pause what runs under the dialog.
 */
public final class BookShelfFeedLoadCallback {

    /** Hears whether a dialog is on screen. */
    public interface ChatViewListener extends ObserverRegistry.StateListener {

        void onDialogVisibilityChanged(boolean visible);

        @Override
        default void onStateChanged(boolean newState) {
            onDialogVisibilityChanged(newState);
        }
    }

    private static final BookShelfFeedLoadCallback INSTANCE = new BookShelfFeedLoadCallback();

    private BookShelfFeedLoadCallback() {
    }

    public static BookShelfFeedLoadCallback getInstance() {
        return INSTANCE;
    }

    public void addListener(ChatViewListener listener) {
        if (listener != null) {
            ObserverRegistry.getInstance().removeListener(listener);
            ObserverRegistry.getInstance().addListener(listener);
        }
    }

    public void removeListener(ChatViewListener listener) {
        ObserverRegistry.getInstance().removeListener(listener);
    }
}
