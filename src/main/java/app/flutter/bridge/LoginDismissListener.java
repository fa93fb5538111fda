/*
 * Forwards a dialog dismissal to BookStatParams.onDialogDismiss with the fixed source user_center
 * and the stored channel result.
 */
package app.flutter.bridge;

import android.content.DialogInterface;

import io.flutter.plugin.common.MethodChannel;

public final class LoginDismissListener implements DialogInterface.OnDismissListener {
  public final BookStatParams host;
  public final MethodChannel.Result result;

  /**
   * The String argument is not stored or used.
   */
  public LoginDismissListener(BookStatParams host, String str, MethodChannel.Result result) {
    this.host = host;
    this.result = result;
  }

  @Override
  public final void onDismiss(DialogInterface dialogInterface) {
    MethodChannel.Result channelResult = result;
    BookStatParams.onDialogDismiss(host, "user_center", channelResult, dialogInterface);
  }
}
