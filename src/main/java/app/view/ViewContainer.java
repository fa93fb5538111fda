/*
 * Exposes an Android View along with a refresh hook for callers.
 */
package app.view;

import android.view.View;

public interface ViewContainer {
    View getView();
    void refresh();
}
