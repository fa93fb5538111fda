package listener;

import android.view.View;

/** A click listener that lets one click through per interval (see {@link SafeClickListener}); subclasses handle it in onSingleClick. */
public abstract class SingleClickListener extends SafeClickListener {

    @Override
    protected final void onSafeClick(View v) {
        onSingleClick(v);
    }

    protected abstract void onSingleClick(View view);
}
