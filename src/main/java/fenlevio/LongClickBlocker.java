package fenlevio;

import android.view.View;

/**
 * Consumes every long click by returning true, so no other long-press handling runs.
 */
class LongClickBlocker implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
