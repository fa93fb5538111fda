/*
 * Receives whether the user already has a bound phone. If true it opens the password-setting
 * dialog at once. Otherwise it requests a phone bind and shows a toast, passing the same type,
 * phone and callback to PwdSettingAfterBindCallback. That callback opens the same dialog if
 * binding reports true.
 */
package novel.bookshelf.privacyspace

import android.webkit.ValueCallback
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.bookshelf.privacy.dialog.PasswordSettingDialog
import com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PwdSettingType
import com.alrivik.ui.toast.ToastManager
import appcontext.AppContextHolder

class PwdSettingPhoneCallback(
  private val settingType: PwdSettingType,
  private val phone: String?,
  private val callback: PrivacyDialogCallback?,
) : ValueCallback<Any?> {

  override fun onReceiveValue(value: Any?) {
    if (value as Boolean) {
      val psDialog = PasswordSettingDialog(AppContextHolder.getContext(), settingType, phone)
      psDialog.setResultListener(callback)
      psDialog.show()
    } else {
      val phoneBindCallback =
        PwdSettingAfterBindCallback(settingType, phone, callback)
      NovelSDKEngine.getInstance().getSessionService()
        .requestPhoneBind(phoneBindCallback)
      // The toast shows right after the bind request starts, not after its result.
      ToastManager.getInstance().showToast("请先绑定手机号", 0)
    }
  }
}
