/*
 * Consumes each long click by returning true, blocking default long-press handling.
 */
package license;

import android.view.View;

class NoLongClickListener implements View.OnLongClickListener {

    public boolean onLongClick(View v) {
        return true;
    }
}
