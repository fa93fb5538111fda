package pdfsetting;

import com.alrivik.feature.study.pdf.setting.PDFSettingConfig;

/**
 * What the PDF setting window tells its presenter: the back button, the reset button (back to the
 * setting the window opened with) and the confirm button with the setting as the user left it.
 */
public interface PDFSettingCallback {

    void onBack();

    void onReset();

    void onConfirm(PDFSettingConfig config);
}
