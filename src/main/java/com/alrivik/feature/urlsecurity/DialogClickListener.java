/*
 * Adapts the dialog framework's click callback to UrlSecurityDialog.handleButtonClick, passing on
 * the dialog, button id and payload; the handler's boolean is discarded and false is returned.
 */
package com.alrivik.feature.urlsecurity;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

public final class DialogClickListener implements ProDialogClickListener {

  public final UrlSecurityDialog dialog;

  public DialogClickListener(UrlSecurityDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final boolean onDialogClick(ProDialog3 proDialog3, int i, Object obj) {
    UrlSecurityDialog.handleButtonClick(this.dialog, proDialog3, i, obj);
    return false;
  }
}
