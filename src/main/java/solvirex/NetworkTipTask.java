package solvirex;

import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.bririlin.browser.R;

/**
 * Shows the video flow's "playing without wifi" tip, the same toast the flow container shows when
 * the network comes back on a mobile connection.
 */
public final class NetworkTipTask implements Runnable {

    @Override
    public void run() {
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_qk_vf_not_wifi_play), 1);
    }
}
