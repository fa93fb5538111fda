/*
 * A UTokenBaseDialog action listener that only stores a BackupDevice, one reflux response item and
 * a code string; it declares no methods of its own.
 */
package app.clipboard.dialog;

import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;

public final class RefluxItemListener implements UTokenBaseDialog.ActionListener {
    public final BackupDevice presenter;
    public final UTokenRefluxResponse.RefluxResponseItem refluxItem;
    public final String code;

    public RefluxItemListener(BackupDevice backupDevice, UTokenRefluxResponse.RefluxResponseItem refluxResponseItem, String str) {
        this.presenter = backupDevice;
        this.refluxItem = refluxResponseItem;
        this.code = str;
    }
}
