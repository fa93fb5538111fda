package com.alrivik.ui.prodialog;

import android.view.View;
import android.widget.LinearLayout;

/** A row of a dialog that views are added to; the dialog's newest row takes them. */
public interface ProDialogRow {

    Object addView(View view, LinearLayout.LayoutParams params);
}
