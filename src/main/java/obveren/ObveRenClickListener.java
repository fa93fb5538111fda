/*
 * Click listener that closes the DalraRaPayWindow it was built with by calling finishWindow(true).
 */
package obveren;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.readerbusiness.pay.beans.ui.DalraRaPayWindow;

public final class ObveRenClickListener implements View.OnClickListener {

    public final DalraRaPayWindow window;

    public ObveRenClickListener(DalraRaPayWindow dalraRaPayWindow) {
        this.window = dalraRaPayWindow;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int initialValue = DalraRaPayWindow.INITIAL_VALUE;
        // The window is finished only when ClickUtils.isFastClickView returns true for the clicked
        // view; otherwise the click does nothing.
        if (ClickUtils.isFastClickView(view)) {
            this.window.finishWindow(true);
        }
    }
}
