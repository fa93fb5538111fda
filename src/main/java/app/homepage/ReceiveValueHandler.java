/*
 * Shows the held popup item through the navigator once a recovery info value arrives, and does
 * nothing when the value is null.
 */
package app.homepage;

import com.bririlin.kmp.base.utils.ResultCallback;

import homenav.HomeNavigator;
import popup.PopupQueue;
import recovery.RecoveryInfo;

public final class ReceiveValueHandler implements ResultCallback {
    public final PopupQueue.PopupItem callback;

    public ReceiveValueHandler(PopupQueue.PopupItem callback) {
        this.callback = callback;
    }

    @Override
    public final void onReceiveValue(Object object) {
        // The cast throws ClassCastException for a non-null value of another type.
        if (((RecoveryInfo) object) != null) {
            HomeNavigator.getInstance().showPopup(callback);
        }
    }
}
