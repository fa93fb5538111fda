/*
 * Handles the answer to a phone-bound query. When the value is true it fetches the phone number
 * and passes it to PhoneInputCallback with the same SMS callback; otherwise it requests a phone
 * bind and shows a toast.
 */
package novel.bookshelf.privacyspace

import android.webkit.ValueCallback
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.bookshelf.privacy.dialog.SmsVerifyCallback
import com.alrivik.ui.toast.ToastManager

class PhoneBoundCallback(private val dialog: SmsVerifyCallback) : ValueCallback<Any?> {

  override fun onReceiveValue(value: Any?) {
    if (value as Boolean) {
      val phoneCallback =
        PhoneInputCallback(dialog)
      NovelSDKEngine.getInstance().getSessionService()
        .requestPhoneNumber(phoneCallback)
    } else {
      // The bind request gets no callback, so nothing in this class resumes the flow after
      // binding.
      NovelSDKEngine.getInstance().getSessionService().requestPhoneBind(null)
      ToastManager.getInstance().showToast("请先绑定手机号", 0)
    }
  }
}
