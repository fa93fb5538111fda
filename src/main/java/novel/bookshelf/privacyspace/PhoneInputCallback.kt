/*
 * Receives the phone number fetched after the bound check. A non-empty number opens the
 * privacy-space verification dialog for that number, with the caller's SMS callback wired in. A
 * null or empty number only shows a toast.
 */
package novel.bookshelf.privacyspace

import android.webkit.ValueCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PrivacySpaceVerifyDialog
import com.uc.application.novel.bookshelf.privacy.dialog.SmsVerifyCallback
import com.alrivik.ui.toast.ToastManager
import appcontext.AppContextHolder

class PhoneInputCallback(private val dialog: SmsVerifyCallback) : ValueCallback<Any?> {

  override fun onReceiveValue(value: Any?) {
    val phoneAfterBind = value as String?
    if (phoneAfterBind != null && phoneAfterBind.isNotEmpty()) {
      val privacyVerifyDlg =
        PrivacySpaceVerifyDialog(AppContextHolder.getContext(), phoneAfterBind)
      privacyVerifyDlg.setCallback(dialog)
      privacyVerifyDlg.show()
    } else {
      ToastManager.getInstance().showToast("手机号为空", 0)
    }
  }
}
