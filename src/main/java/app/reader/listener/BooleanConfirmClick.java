/*
 * Keeps a listener, cell and provider so that a later boolean result can be forwarded: onResult
 * passes the stored cell and provider to onBooleanConfirm only when the result is true and the
 * listener is set.
 */
package app.reader.listener;

import app.reader.layout.ReaderCell;
import auth.sms.WebBridge;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import reader.business.ReaderMenuListener;

public final class BooleanConfirmClick implements WebBridge.BooleanCallback {

    public final ReaderMenuListener listener;
    public final ReaderCell cell;
    public final SettingBridgeProvider bridgeProvider;

    public BooleanConfirmClick(
            ReaderMenuListener listener,
            ReaderCell cell,
            SettingBridgeProvider bridgeProvider) {
        this.listener = listener;
        this.cell = cell;
        this.bridgeProvider = bridgeProvider;
    }

    @Override
    public final void onResult(boolean confirmed) {
        // A false result is dropped without any callback.
        if (confirmed) {
            if (listener != null) {
                listener.onBooleanConfirm(cell, bridgeProvider);
            }
        }
    }
}
