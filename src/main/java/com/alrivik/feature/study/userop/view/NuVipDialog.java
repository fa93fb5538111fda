package com.alrivik.feature.study.userop.view;

import android.content.Context;

import androidx.annotation.Nullable;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.IProDialog;

/**
 * The frame of the new-user VIP pops over a camera window: a title, a message and the buttons.
 * The yes button runs onYes (when there is one); either button closes the pop.
 */
class NuVipDialog extends BaseProDialog {

    protected final AbsWindow window;

    NuVipDialog(Context context, AbsWindow window, CharSequence title, CharSequence message,
                String yesText, @Nullable String noText, @Nullable Runnable onYes) {
        super(context);
        this.window = window;
        addTitle(title);
        addMessage(message);
        if (noText != null) {
            addNoYesButton(yesText, noText);
        } else {
            addYesButton(yesText);
        }
        setOnClickListener((dialog, id, data) -> {
            dismiss();
            if (id == IProDialog.ID_BUTTON_YES && onYes != null) {
                onYes.run();
            }
            return true;
        });
    }
}
