package com.alrivik.feature.urlsecurity;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * The back key of the url security dialog: it is taken by the dialog and closes nothing, so that
 * the user leaves the warning only through one of its buttons (touching outside does not close it
 * either).
 */
public final class BackClickListener implements DialogInterface.OnKeyListener {

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
