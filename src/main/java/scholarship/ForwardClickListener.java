/*
 * Routes each click it receives, with its view, to ScholarshipLibraryPopup.handleForwardClick.
 */
package scholarship;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ScholarshipLibraryPopup.handleForwardClick(view);
    }
}
