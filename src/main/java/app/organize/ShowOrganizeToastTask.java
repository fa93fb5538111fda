/*
 * Runnable that shows a short toast with a fixed string resource; the presenter posts it one
 * second after a successful merge.
 */
package app.organize;

import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

public final class ShowOrganizeToastTask implements Runnable {
    @Override
    public final void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SKOrganizeAssetsPresenter_b69a8d0c), Toast.LENGTH_SHORT);
    }
}
