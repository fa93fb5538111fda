/*
 * Collects a six-character privacy-space password, checks it over the network and offers a
 * forgotten-password flow. The init block inflates the layout and attaches PasswordInputWatcher,
 * which calls back into updateConfirmButtonState after each edit. It also makes this dialog the
 * click listener for the confirm, forget and visibility views, and onClick dispatches all three.
 * Confirm sends the password to BookShelfPrivacySpaceNetManager and passes the outcome to the
 * listener and to ShelfPrivacyStats, unless the dialog was already dismissed. The skin listener is
 * registered on window attach and removed on detach, and onThemeChange recolours every view.
 */
package com.uc.application.novel.bookshelf.privacy.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.BookShelfPrivacySpaceNetManager
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.PrivacySpaceNetCallback
import com.bririlin.novelsdk.kmp.net.ApiResult
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.adapter.NovelSDKEngine
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import app.log.DelegatingLogger
import model.PrivacySpacePasswordResult
import novel.bookshelf.privacyspace.PhoneBoundCallback
import novel.bookshelf.privacyspace.PrivacySpaceHelper.requestPwdSetting
import novel.bookshelf.privacyspace.PrivacySpaceHelper.setPasswordVisible
import novel.bookshelf.privacyspace.PrivacySpaceHelper.updateButtonState
import novel.bookshelf.privacyspace.PrivacySpaceHelper.updateVisibilityIcon
import b60.SkinAware
import lannedex.ShelfPrivacyStats
import util.DimenUtil

/**
 * A null or empty title falls back to the built-in default title text.
 */
class PasswordAuthDialog(context: Context, title: String?): BaseProDialog(context), SkinAware {
    internal val tag = "PasswordAuthDialog"
    private lateinit var titleView: TextView
    private lateinit var passwordEditLayout: View
    private lateinit var passwordEditText: AppCompatEditText
    /**
     * True while the password is shown as plain text; it starts false to match the hidden icon set
     * in init.
     */
    private var passwordVisible = false
    private lateinit var visibleIcon: ImageView
    /**
     * Receives onAuthResult for each verification result that arrives while the dialog is still
     * open.
     */
    private var listener: PasswordAuthListener? = null
    private lateinit var forgetButton: TextView
    /**
     * Set by dismiss() so the pending verify callback can tell that the dialog has closed.
     */
    private var dismissed = false
    private lateinit var confirmButton: TextView

    init {
        val contentView = layoutInflater.inflate(R.layout.layout_privacy_space_password_auth_dialog, null)
        addNewRow().addView(contentView)
        titleView = contentView.findViewById(R.id.tv_title)
        val titleText = if (TextUtils.isEmpty(title)) "输入密码解锁私密空间" else title
        titleView.text = titleText
        passwordEditLayout = contentView.findViewById(R.id.rel_code_verify_edit)
        passwordEditText = passwordEditLayout.findViewById(R.id.privacy_pwd_edit_text)
        passwordEditText.hint = "请输入6位密码"
        passwordEditText.addTextChangedListener(PasswordInputWatcher(this))
        visibleIcon = passwordEditLayout.findViewById(R.id.iv_visible_icon)
        updateVisibilityIcon(visibleIcon, false)
        visibleIcon.setOnClickListener(this)
        confirmButton = contentView.findViewById(R.id.tv_confirm)
        confirmButton.setOnClickListener(this)
        forgetButton = contentView.findViewById(R.id.tv_forget)
        forgetButton.setOnClickListener(this)
        // onThemeChange reads every lateinit view, including confirmButton via
        // updateConfirmButtonState, so it must run after all of them are assigned.
        onThemeChange()
    }

    /**
     * Enables confirm only for exactly six characters: five gives disabled, six gives enabled, and
     * null text compares null to 6 and gives disabled.
     */
    internal fun updateConfirmButtonState() {
        updateButtonState(confirmButton, passwordEditText.text?.length == 6)
    }

    fun setListener(l: PasswordAuthListener?) {
        listener = l
    }

    override fun dismiss() {
        // The flag is set after super.dismiss(), so it covers both user dismissal and the dismiss
        // on successful verification.
        super.dismiss()
        dismissed = true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the skin listener lives only
        // while the dialog is attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onClick(v: View) {
        when (v) {
            confirmButton -> {
                val networkConnected = NetworkUtil.isNetworkConnected()
                if (!networkConnected) {
                    ToastManager.getInstance().showToast("网络异常，请检查网络后重试", 0)
                }
                // Offline, the toast is shown and nothing is sent.
                if (!networkConnected) {
                    return
                }
                val password = passwordEditText.text.toString()
                if (password.length != 6) {
                    ToastManager.getInstance().showToast("请输入6位密码", 0)
                    return
                }
                // Disabled while the request is pending so a second tap cannot resend; onResult
                // re-enables it unless the dialog was dismissed.
                confirmButton.isEnabled = false
                // Only the length is logged, never the password text.
                DelegatingLogger.debug(tag, "password length: ${password.length}")
                BookShelfPrivacySpaceNetManager.verifyPassword(password, object : PrivacySpaceNetCallback<PrivacySpacePasswordResult?> {
                    override fun onResult(result: ApiResult<PrivacySpacePasswordResult?>) {
                        // Ignore results arriving after the dialog was closed.
                        if (dismissed) {
                            return
                        }
                        confirmButton.isEnabled = true
                        if (result.isSuccess) {
                            // On success the dialog closes before the listener is notified, so the
                            // listener sees it already dismissed.
                            dismiss()
                        } else {
                            val msg = result.getMessage() ?: "密码验证失败"
                            ToastManager.getInstance().showToast(msg, 0)
                        }
                        // The listener is called on both success and failure, with -1 when no code
                        // is present; stats receive the raw, possibly null, code.
                        listener?.onAuthResult(result.isSuccess, result.getCode() ?: -1)
                        ShelfPrivacyStats.reportAuthResult(result.isSuccess, result.getCode(), result.getMessage())
                    }
                })
            }

            // Offline shows only the toast. Logged in, it checks phone binding with
            // PhoneBoundCallback wrapping PasswordResetCallback. Logged out, it starts login with
            // the shelf_privacy_space source. The click stat is reported in every case.
            forgetButton -> {
                val callback = PasswordResetCallback()
                val networkConnected = NetworkUtil.isNetworkConnected()
                if (!networkConnected) {
                    ToastManager.getInstance().showToast("网络异常，请检查网络后重试", 0)
                }
                if (networkConnected) {
                    if (NovelSDKEngine.getInstance().sessionService.isLogin) {
                        val verifyCallback = PhoneBoundCallback(callback)
                        NovelSDKEngine.getInstance().sessionService.queryPhoneBound(verifyCallback)
                    } else {
                        NovelSDKEngine.getInstance().sessionService.login("shelf_privacy_space")
                    }
                }
                ShelfPrivacyStats.reportForgetPasswordClick()
            }

            visibleIcon -> {
                if (passwordVisible) {
                    setPasswordVisible(passwordEditText, false)
                    updateVisibilityIcon(visibleIcon, false)
                } else {
                    setPasswordVisible(passwordEditText, true)
                    updateVisibilityIcon(visibleIcon, true)
                }
                val t = passwordEditText.text
                // Puts the caret at the end of the text, or at 0 when the text is null.
                passwordEditText.setSelection(t?.length ?: 0)
                // Flipped after the views are updated, so the branch above reads the previous
                // state.
                passwordVisible = !passwordVisible
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshTheme() {
        // The qualified super call runs BaseProDialog's implementation specifically.
        super<BaseProDialog>.refreshTheme()
    }

    /**
     * Runs from init and as the SkinAware override; it reapplies colours, backgrounds and the
     * confirm button state.
     */
    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        passwordEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        passwordEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        val radius = DimenUtil.dpToPx(12.0f)
        passwordEditLayout.background = ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, ResourceUtil.getColor("OnPage_Bg_Grey2"))
        updateConfirmButtonState()
        forgetButton.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        val r = DimenUtil.dpToPx(24.0f)
        // mRoot, inherited from BaseProDialog, gets rounded 24dp top corners and square bottom
        // corners.
        mRoot.background = ResourceUtil.getRoundRectDrawable(r, r, 0, 0, ResourceUtil.getColor("OnPage_Bg_White"))
    }

    override fun show() {
        super.show()
        // The exposure stat is reported after super.show() each time the dialog is shown.
        ShelfPrivacyStats.reportAuthDialogExpose()
    }

    /**
     * Requests a RESET password setting only when verification succeeded with a non-empty token; a
     * success with a null or empty token shows the same error toast as a failure.
     */
    class PasswordResetCallback : SmsVerifyCallback {
        override fun onVerifyResult(success: Boolean, token: String?) {
            if (success && !token.isNullOrEmpty()) {
                requestPwdSetting(PwdSettingType.RESET, token, PasswordResetResultCallback())
            } else {
                ToastManager.getInstance().showToast("验证码错误", 0)
            }
        }

        /**
         * Shows a toast only on success; a failed reset produces no message here.
         */
        class PasswordResetResultCallback : PrivacyDialogCallback {
            override fun onResult(success: Boolean) {
                if (success) {
                    ToastManager.getInstance().showToast("密码已更新", 0)
                }
            }
        }
    }
}
