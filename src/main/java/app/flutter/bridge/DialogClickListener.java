/*
 * Turns a ProDialog3 button click into a Boolean for a ValueCallback and logs the click under tag
 * with DialogStats. The positive button gives TRUE and the negative button gives FALSE. Any other
 * button id sends nothing and logs nothing.
 */
package app.flutter.bridge;

import android.webkit.ValueCallback;

import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialogClickListener;

import dialogstat.DialogStats;

public final class DialogClickListener implements ProDialogClickListener {
  public final ValueCallback callback;
  public final String tag;

  public DialogClickListener(ValueCallback valueCallback, String str) {
    this.callback = valueCallback;
    this.tag = str;
  }

  @Override
  public final boolean onDialogClick(ProDialog3 customizeDialog, int i, Object obj) {
    int positiveId = ProDialog3.POSITIVE_BUTTON_ID;
    ValueCallback callback = this.callback;
    String tag = this.tag;
    if (i == positiveId) {
      callback.onReceiveValue(Boolean.TRUE);
      DialogStats.onPositiveClick(tag);
    } else if (i == ProDialog3.NEGATIVE_BUTTON_ID) {
      callback.onReceiveValue(Boolean.FALSE);
      DialogStats.onNegativeClick(tag);
    }
    // Returns false for every button id.
    return false;
  }
}
