/*
 * Click listener that calls hide(true) on the given DalraRaPayWindow, but only when
 * ClickDebouncer.canClick accepts the click; rejected clicks do nothing.
 */
package pay.beans.callbacks;

import android.view.View;

import com.norveza.platform.framework.util.ClickDebouncer;
import com.uc.application.novel.readerbusiness.pay.beans.ui.DalraRaPayWindow;

public final class BeansHideClickListener implements View.OnClickListener {

    public final DalraRaPayWindow $notifier;

    public BeansHideClickListener(DalraRaPayWindow window) {
        this.$notifier = window;
    }

    @Override
    public final void onClick(View view) {
        if (ClickDebouncer.canClick(view)) {
            $notifier.hide(true);
        }
    }
}
