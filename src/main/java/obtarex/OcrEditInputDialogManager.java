/*
 * Keeps one process-wide manager, created on the first getInstance call through its holder class,
 * that owns at most one OCR edit dialog: show closes any open dialog before building a new one on
 * the context from AppContextHolder.
 */
package obtarex;

import android.app.Activity;

import com.alrivik.feature.study.imageocr.editinput.OCREditInputDialog;

import appcontext.AppContextHolder;

/**
 * 负责 ocr 编辑对话框的显示，避免多次弹出
 */
public class OcrEditInputDialogManager {
    private OcrEditInputDialogManager() {

    }

    private static class InstanceHolder {
        static OcrEditInputDialogManager INSTANCE = new OcrEditInputDialogManager();
    }

    public static OcrEditInputDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private OCREditInputDialog dialog;

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void show(String defaultValue, OcrEditInputCallback callback) {
        // Does nothing when that context is a finishing Activity, so no dialog opens on a screen
        // that is closing.
        if (AppContextHolder.getContext() instanceof Activity && ((Activity) AppContextHolder.getContext()).isFinishing()) {
            return;
        }
        dismiss();
        dialog = new OCREditInputDialog(AppContextHolder.getContext());
        dialog.setCallback(callback);
        dialog.setDefaultText(defaultValue);
        dialog.show();
    }
}
