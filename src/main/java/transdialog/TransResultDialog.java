package transdialog;

import android.content.Context;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.BackupManager;
import app.translation.TranslateViewModel;

/**
 * The dialog of the translation result window that offers to translate again: its retry button
 * asks the view model to retry (and, on the full model, records the retry tap); cancel only
 * closes it. The title and text are set with {@link #setMessage(String, String)}.
 */
public class TransResultDialog extends ProDialog2 {

    private final BackupManager viewModel;

    public TransResultDialog(Context context, BackupManager viewModel) {
        super(context, false, false);
        this.viewModel = viewModel;
        setDialogType(1);
        setButtonTexts(ResourceUtil.getString(R.string.file_convert_failed_dialog_btn_retry),
                ResourceUtil.getString(R.string.cancel));
        setOnClickListener((dialog, id, data) -> {
            if (id == DialogCommandTarget.YES_BUTTON_ID) {
                onRetry();
            }
            return false;
        });
    }

    public void setMessage(String title, String content) {
        setDialogTitle(title);
        setDialogContent(content);
    }

    private void onRetry() {
        if (viewModel instanceof TranslateViewModel) {
            ((TranslateViewModel) viewModel).getRetryClickData().send(null);
        }
        viewModel.getRetryData().send(null);
    }
}
