package listener;

import android.view.View;

/** A click listener that lets one click through per interval (see {@link SafeClickListener}); subclasses handle it in onViewClick. */
public abstract class ViewClickListener extends SafeClickListener {

    @Override
    protected final void onSafeClick(View v) {
        onViewClick(v);
    }

    protected abstract void onViewClick(View view);
}
