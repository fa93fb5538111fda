package pdfsetting;

import com.alrivik.feature.study.pdf.setting.PDFSettingWindow;
import com.alrivik.feature.study.pdf.setting.PasswordSettingDialog;

/**
 * The password dialog's link back to the setting window that opened it: the dialog hands the
 * entered password (null when cancelled) to this window.
 */
public class PasswordDialogCallback implements PasswordSettingDialog.PasswordSettingListener {

    public final PDFSettingWindow settingWindow;

    public PasswordDialogCallback(PDFSettingWindow settingWindow) {
        this.settingWindow = settingWindow;
    }
}
