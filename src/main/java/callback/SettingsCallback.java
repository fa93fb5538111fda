package callback;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * What the reader's setting panel offers its host besides the panel contract: the view whose
 * window insets the reader listens to, and a repaint of the panel backgrounds after a theme or
 * skin change.
 */
public interface SettingsCallback {

    /** The view that receives the window insets (the panel itself when none was set). */
    @NonNull
    View getInsetsListenerView();

    /** Repaints the panel backgrounds and tells the listeners of the new state. */
    void updateBackground();
}
