/*
 * Click listener that forwards its stored inputs, dialog, context and the clicked view to
 * AnimDebugDialog.saveSettings in one static call. All twelve fields are final and set only by the
 * constructor, so every click passes the same objects. The listener reads and checks nothing
 * itself.
 */
package com.alrivik.chat_native.contentview.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Holds ten inputs, the dialog and a context, so that one click can pass them all to
 * AnimDebugDialog.saveSettings.
 */
public final class InputDialogClickListener implements View.OnClickListener {
    /**
     * Field order is the argument order of saveSettings: editText1 goes first and editText10
     * tenth, ahead of the dialog, context and view.
     */
    public final EditText editText1;
    public final EditText editText2;
    public final EditText editText3;
    public final EditText editText4;
    public final EditText editText5;
    public final EditText editText6;
    public final EditText editText7;
    public final EditText editText8;
    public final EditText editText9;
    public final EditText editText10;
    /**
     * The dialog and context go to saveSettings right after the ten inputs; nothing here checks
     * them for null.
     */
    public final AlertDialog dialog;
    public final Context context;

    /**
     * Order matters: the n-th EditText argument becomes editTextN, and saveSettings takes them by
     * position.
     */
    public InputDialogClickListener(EditText editText, EditText editText2, EditText editText3, EditText editText4, EditText editText5, EditText editText6, EditText editText7, EditText editText8, EditText editText9, EditText editText10, AlertDialog alertDialog, Context context) {
        this.editText1 = editText;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.editText7 = editText7;
        this.editText8 = editText8;
        this.editText9 = editText9;
        this.editText10 = editText10;
        this.dialog = alertDialog;
        this.context = context;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The first nine inputs and the dialog are copied into locals, while editText10 and
        // context are read from their fields inside the call; both paths pass the same final
        // values.
        EditText editText = this.editText1;
        EditText editText2 = this.editText2;
        EditText editText3 = this.editText3;
        EditText editText4 = this.editText4;
        EditText editText5 = this.editText5;
        EditText editText6 = this.editText6;
        EditText editText7 = this.editText7;
        EditText editText8 = this.editText8;
        EditText editText9 = this.editText9;
        AlertDialog alertDialog = this.dialog;
        // The clicked view goes last, after the context, so saveSettings gets thirteen arguments
        // on each click.
        AnimDebugDialog.saveSettings(editText, editText2, editText3, editText4, editText5, editText6, editText7, editText8, editText9, this.editText10, alertDialog, this.context, view);
    }
}
