package com.alrivik.brivanix.utils;

import android.content.Context;

import com.alrivik.ui.prodialog.BaseProDialog;

/**
 * The developer dialog of the picspace decode test: rows of text, one input and yes/no buttons,
 * laid out by the caller.
 */
public class PicspaceTestDialog extends BaseProDialog {

    public PicspaceTestDialog(Context context) {
        super(context);
    }
}
