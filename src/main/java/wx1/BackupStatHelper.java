package wx1;

import android.view.View;

import com.alrivik.feature.saveform.prompt.UpdateFormDataPromptDialog;

/**
 * The click of the update-form prompt's button: it hands the click to the dialog's empty click
 * handler.
 */
public final class BackupStatHelper implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        UpdateFormDataPromptDialog.onEmptyClick(view);
    }
}
