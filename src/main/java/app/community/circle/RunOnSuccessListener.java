package app.community.circle;

import com.norveza.platform.widgets.dialog.DialogElement2.ElementClickListener;

/**
 * An {@link ElementClickListener} that runs the given {@link Runnable} when the element
 * with id 100 is clicked. All other ids are ignored.
 */
public final class RunOnSuccessListener implements ElementClickListener {
    public final Runnable action;

    public RunOnSuccessListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onElementClick(int order) {
        // The action runs on every click of id 100, so repeated clicks run it again.
        if (order == 100) {
            action.run();
        }
    }
}
