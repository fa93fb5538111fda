/*
 * Continues password setting after a phone-bind request. When the bind reports true it opens the
 * password-setting dialog with the stored type, phone and result listener. On false nothing
 * happens and callback is never called.
 */
package novel.bookshelf.privacyspace

import android.webkit.ValueCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PasswordSettingDialog
import com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PwdSettingType
import appcontext.AppContextHolder

class PwdSettingAfterBindCallback(
  private val settingType: PwdSettingType,
  private val phone: String?,
  private val callback: PrivacyDialogCallback?,
) : ValueCallback<Any?> {

  override fun onReceiveValue(value: Any?) {
    if (value as Boolean) {
      val psDialog = PasswordSettingDialog(AppContextHolder.getContext(), settingType, phone)
      psDialog.setResultListener(callback)
      psDialog.show()
    }
  }
}
