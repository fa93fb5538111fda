/*
 * Menu panel that supplies a non-null view and has cancel and complete callbacks.
 */
package graffiti.menu;

import android.view.View;

import androidx.annotation.NonNull;

public interface MenuPanel {

    @NonNull
    View getView();

    interface MenuActionListener {

        void onCancel();

        void onComplete();

    }
}
