package com.alrivik.ui.prodialog;

import android.app.Activity;

/** Computes the width a dialog should take in an activity's window (e.g. on foldable screens). */
public interface DialogWidthProvider {

    int computeDialogWidth(Activity activity);
}
