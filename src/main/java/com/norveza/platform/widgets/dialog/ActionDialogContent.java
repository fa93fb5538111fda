package com.norveza.platform.widgets.dialog;

import android.content.Context;

/**
 * Dialog parts for the "quark" session. They are built like the "norveza" ones; the difference
 * lies in how the holder is shown (see PlatformDialog.Builder.createHolderAndShow).
 */
public class ActionDialogContent extends ItemBuilderImpl {

    public ActionDialogContent(Context context) {
        super(context);
    }
}
