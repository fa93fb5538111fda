package com.alrivik.feature.study.edit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * Confirmation dialog of the edit window, in the layout of {@link CyleRioDeleteDialog} (title, tip
 * row, confirm/cancel buttons and a close icon) with its own texts. setDialogType works once the
 * buttons exist, so it may be called right after construction.
 */
public class EditConfirmDialog extends CyleRioDeleteDialog {

    public EditConfirmDialog(Context context) {
        super(context);
        getTitle().setText(ResourceUtil.getString(R.string.EditConfirmDialog_title));
        TextView tipsText = (TextView) findViewById(R.id.bm_tv_tips);
        if (tipsText != null) {
            tipsText.setText(ResourceUtil.getString(R.string.EditConfirmDialog_tips));
        }
        DialogButton confirmButton = getYesButton();
        if (confirmButton != null) {
            confirmButton.setText(ResourceUtil.getString(R.string.confirm));
        }
        DialogButton cancelButton = getNoButton();
        if (cancelButton != null) {
            cancelButton.setText(ResourceUtil.getString(R.string.cancel));
        }
    }

    public EditConfirmDialog setOnCloseClickListener(View.OnClickListener onClickListener) {
        setCloseClickListener(onClickListener);
        return this;
    }

    public EditConfirmDialog setOnCancelClickListener(View.OnClickListener onClickListener) {
        setCancelClickListener(onClickListener);
        return this;
    }

    public EditConfirmDialog setOnConfirmClickListener(View.OnClickListener onClickListener) {
        setConfirmClickListener(onClickListener);
        return this;
    }
}
