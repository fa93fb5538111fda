package ui.attach;

import android.view.View;

/**
 * A view that a host attaches into its own window and drives through the host's lifecycle; it
 * reports attachment through its {@link AttachListener} and may consume the back key.
 */
public interface AttachableView {

    void setAttachListener(AttachListener listener);

    /** Whether the back key was consumed. */
    boolean handleBackKey();

    View getView();

    void onCreate();

    void onDestroy();

    void onPause();

    void onResume();

    void onStart();

    void onStop();
}
