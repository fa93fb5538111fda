/*
 * LiveData observer that shows its layout for Boolean.TRUE and hides it with GONE for false or
 * null.
 */
package app.exportui;

import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;

public final class VisibilityObserver implements Observer<Boolean> {

    public final LinearLayout layout;

    public VisibilityObserver(LinearLayout layout) {
        super();
        this.layout = layout;
    }

    @Override
    public void onChanged(Boolean aBoolean) {
        // Compares by identity, so null hides the layout instead of throwing on unboxing.
        int visibility = (aBoolean == Boolean.TRUE) ? View.VISIBLE : View.GONE;
        layout.setVisibility(visibility);
    }
}
