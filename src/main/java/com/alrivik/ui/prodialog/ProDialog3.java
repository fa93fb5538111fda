package com.alrivik.ui.prodialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

/**
 * The dialog as its click and command listeners see it: the {@link DialogCommandTarget} builder
 * plus the dialog calls those listeners make. The button ids are the ids of
 * {@link DialogCommandTarget}, under the names the listeners use.
 */
public interface ProDialog3 extends DialogCommandTarget, IProDialog {

    int ID_YES = YES_BUTTON_ID;
    int ID_NO = NO_BUTTON_ID;
    int BUTTON_YES = YES_BUTTON_ID;
    int BUTTON_NO = NO_BUTTON_ID;
    int BUTTON_ID_YES = YES_BUTTON_ID;
    int BUTTON_ID_NO = NO_BUTTON_ID;
    int BUTTON_POSITIVE = YES_BUTTON_ID;
    int BUTTON_NEGATIVE = NO_BUTTON_ID;
    int ID_BUTTON_POSITIVE = YES_BUTTON_ID;
    int ID_BUTTON_NEGATIVE = NO_BUTTON_ID;
    int POSITIVE_BUTTON = YES_BUTTON_ID;
    int POSITIVE_BUTTON_ID = YES_BUTTON_ID;
    int NEGATIVE_BUTTON_ID = NO_BUTTON_ID;
    int BUTTON_PRIMARY = YES_BUTTON_ID;

    int BUTTON_CONFIRM = CONFIRM_BUTTON_ID;
    int ID_CONFIRM = CONFIRM_BUTTON_ID;
    int ID_CONFIRM_BUTTON = CONFIRM_BUTTON_ID;
    int ID_BUTTON_CONFIRM = CONFIRM_BUTTON_ID;
    int BUTTON_CONTINUE = CONFIRM_BUTTON_ID;
    int BUTTON_GET_IT = CONFIRM_BUTTON_ID;

    int BUTTON_CANCEL = CANCEL_BUTTON_ID;
    int BUTTON_ID_CANCEL = CANCEL_BUTTON_ID;
    int ID_CANCEL_BUTTON = CANCEL_BUTTON_ID;
    int ID_BUTTON_CANCEL = CANCEL_BUTTON_ID;
    int BUTTON_ABANDON = CANCEL_BUTTON_ID;

    int BUTTON_CLOSE = CLOSE_BUTTON_ID;
    int BUTTON_ID_CLOSE = CLOSE_BUTTON_ID;
    int ID_BUTTON_CLOSE = CLOSE_BUTTON_ID;
    int ID_CLOSE_BUTTON = CLOSE_BUTTON_ID;
    int CLOSE_ICON_ID = CLOSE_BUTTON_ID;

    /** Id of the title row's text view. */
    int ID_TITLE = android.view.View.generateViewId();
    int TITLE_ID = ID_TITLE;

    void show();

    boolean isShowing();

    Context getContext();

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    DialogCommandTarget setDialogType(int type);

    void addThemeChangeableWidget(TextView textView, String colorName);
}
