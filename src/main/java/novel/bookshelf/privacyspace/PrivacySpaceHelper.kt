/*
 * Shared helpers for the privacy space. They cover a per-user cache of whether the space is
 * enabled and a status query that checks login, that cache and NetworkUtil.m() before calling the
 * server. They also style the confirm button and password field, and provide the entry point that
 * checks phone binding before opening the password-setting dialog. The cache only ever stores
 * true, so a user known to be enabled skips the server until clearPasswordCache runs. Status
 * reaches callers as (Boolean?, message), where null means the state could not be determined.
 */
package novel.bookshelf.privacyspace

import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.BookShelfPrivacySpaceNetManager
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.PrivacySpaceStatusCallback
import com.bririlin.novelsdk.kmp.net.ApiResult
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.bookshelf.privacy.dialog.PrivacyDialogCallback
import com.uc.application.novel.bookshelf.privacy.dialog.PwdSettingType
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import util.DimenUtil

object PrivacySpaceHelper {
  @JvmStatic
  fun clearPasswordCache() {
    // Drops the entries for all users, so the next query for anyone goes back to the server.
    passwordCache.clear()
  }

  @JvmStatic
  fun getPasswordCache(): MutableMap<String, Boolean> = passwordCache

  @JvmStatic
  fun queryPrivacySpaceStatus(privacySpaceInfoCallback: PrivacyOpResultCallback) {
    if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
      // A null result means "unknown"; callers such as PrivateSpaceManager show the message as a
      // toast.
      privacySpaceInfoCallback.onOperationResult(null, "用户未登录")
      return
    }
    // A null user id falls back to one shared empty-string key.
    val userId = NovelSDKEngine.getInstance().getSessionService().getUserId() ?: ""
    // Only a cached true short-circuits; a disabled or failed state is fetched again on every
    // call.
    if (passwordCache.containsKey(userId) && passwordCache[userId] == true) {
      privacySpaceInfoCallback.onOperationResult(true, "")
      return
    }
    if (NetworkUtil.m()) {
      BookShelfPrivacySpaceNetManager
        .fetchPrivacySpaceStatus(object : PrivacySpaceStatusCallback<un.PrivacySpaceStatus> {
          override fun onResult(result: ApiResult<un.PrivacySpaceStatus>) {
            val msg = result.getMessage()
            // On failure the data is dropped, so isEnabled is null and the caller gets null with
            // the server message. A successful reply with the space disabled yields false.
            val statusData =
              if (result.isSuccess()) result.getData() else null
            val isEnabled = statusData?.isEnabled()
            if (isEnabled == true) {
              passwordCache[userId] = true
            }
            privacySpaceInfoCallback.onOperationResult(isEnabled, msg)
          }

        })
    } else {
      privacySpaceInfoCallback.onOperationResult(null, "网络异常，请稍后再试")
    }
  }

  @JvmStatic
  fun updateButtonState(textView: TextView, isValid: Boolean) {
    // Invalid buttons draw both text and background at alpha 0.5f, valid ones at 1.0f.
    val alpha = if (isValid) 1.0f else 0.5f
    textView.setTextColor(ResourceUtil.getColorWithAlpha("Icon_White", alpha))
    textView.setEnabled(isValid)
    textView.setClickable(isValid)
    val color = ResourceUtil.getColorWithAlpha("Button_Blue", alpha)
    // The same 12dp radius, converted to pixels, is used for all four corners.
    val radius = DimenUtil.dpToPx(12.0f)
    textView.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, color))
  }

  @JvmStatic
  fun setPasswordVisible(editText: EditText, visible: Boolean) {
    if (visible) {
      // A null transformation shows the raw text; the password transformation masks it.
      editText.setTransformationMethod(null)
    } else {
      editText.setTransformationMethod(PasswordTransformationMethod.getInstance())
    }
  }

  @JvmStatic
  fun updateVisibilityIcon(icon: ImageView, visible: Boolean) {
    icon.setImageResource(if (visible) R.drawable.privacy_space_pwd_show_icon else R.drawable.privacy_space_pwd_hide_icon)
    icon.setColorFilter(ResourceUtil.getColor("Text_Black"))
  }

  @JvmStatic
  fun requestPwdSetting(
    settingType: PwdSettingType,
    phone: String?,
    callback: PrivacyDialogCallback?,
  ) {
    // Not logged in only shows a toast, and callback is never invoked.
    if (!NovelSDKEngine.getInstance().getSessionService().isLogin()) {
      ToastManager.getInstance().showToast("请先登录", 0)
    } else {
      val phoneBoundCallback =
        PwdSettingPhoneCallback(settingType, phone, callback)
      // The bound answer goes to PwdSettingPhoneCallback, which opens the dialog directly or binds
      // the phone first.
      NovelSDKEngine.getInstance().getSessionService().queryPhoneBound(phoneBoundCallback)
    }
  }

  const val defaultState: Int = 0
  /**
   * Keyed by user id; true means the space is known to be enabled for that user.
   */
  private val passwordCache = mutableMapOf<String, Boolean>()
}
