/*
 * Collects a six-digit password typed twice and checks it live: the dialog is the text watcher for
 * both fields, so each edit reruns the length-and-match check that drives the mismatch tip and the
 * confirm button. Confirm sends a reset call with the token when the type is RESET and a set call
 * otherwise. Both calls report to handleSubmitResult, which re-enables the button, dismisses on
 * success or shows a toast, then notifies the listener and reports stats. A skin listener is
 * registered only while the dialog is attached, and each theme change reapplies colors and reruns
 * validation.
 */
package com.uc.application.novel.bookshelf.privacy.dialog

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.bririlin.browser.R
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.BookShelfPrivacySpaceNetManager
import com.bririlin.novelsdk.kmp.bookShelf.privacyspace.net.PrivacySpaceNetCallback
import com.bririlin.novelsdk.kmp.net.ApiResult
import com.norveza.platform.skin.SkinHelper
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import logging.LogLevel
import logging.Logger
import novel.bookshelf.privacyspace.PrivacySpaceHelper
import lannedex.ShelfPrivacyStats
import b60.SkinAware
import util.DimenUtil

/**
 * The dialog itself handles clicks for confirm and both visibility icons, and watches text for
 * both fields. The token is read only on the RESET path.
 */
class PasswordSettingDialog(
    context: Context,
    private val settingType: PwdSettingType,
    private val token: String?,
) : BaseProDialog(context), SkinAware, TextWatcher {
    /**
     * The lateinit views are all bound in init before onThemeChange runs, so that call can touch
     * every one.
     */
    private lateinit var tvTitle: TextView
    private lateinit var relPasswordEdit: View
    private lateinit var relPasswordReCheckEdit: View
    private lateinit var passwordEditText: AppCompatEditText
    private lateinit var passwordReCheckEditText: AppCompatEditText
    private lateinit var passwordVisibleIcon: ImageView
    private lateinit var passwordReCheckVisibleIcon: ImageView
    private lateinit var tvConfirm: TextView
    private lateinit var tvNotMatchTip: TextView

    /**
     * These flags track whether each field shows its text. They start false, matching the hidden
     * icons set in init.
     */
    private var passwordVisible = false
    private var reCheckPasswordVisible = false

    /**
     * When this is null, results are only toasted and reported, with no callback.
     */
    private var resultListener: PrivacyDialogCallback? = null

    private val TAG = "PasswordSettingDialog"

    init {
        val view = layoutInflater.inflate(R.layout.layout_privacy_space_password_setting_dialog, null)
        addNewRow().addView(view)

        tvTitle = view.findViewById(R.id.tv_title)
        relPasswordEdit = view.findViewById(R.id.rel_code_verify_edit)
        relPasswordReCheckEdit = view.findViewById(R.id.rel_password_recheck_edit)

        // Both rows use the same child ids, so each lookup is limited to its own container rather
        // than the root view.
        passwordEditText = relPasswordEdit.findViewById(R.id.privacy_pwd_edit_text)
        passwordEditText.addTextChangedListener(this)
        passwordEditText.hint = "请输入6位数字的密码组合"
        passwordVisibleIcon = relPasswordEdit.findViewById(R.id.iv_visible_icon)
        passwordVisibleIcon.setOnClickListener(this)

        passwordReCheckEditText = relPasswordReCheckEdit.findViewById(R.id.privacy_pwd_edit_text)
        passwordReCheckEditText.addTextChangedListener(this)
        passwordReCheckEditText.hint = "再次输入密码"
        passwordReCheckVisibleIcon = relPasswordReCheckEdit.findViewById(R.id.iv_visible_icon)
        passwordReCheckVisibleIcon.setOnClickListener(this)

        PrivacySpaceHelper.updateVisibilityIcon(passwordVisibleIcon, false)
        PrivacySpaceHelper.updateVisibilityIcon(passwordReCheckVisibleIcon, false)

        tvConfirm = view.findViewById(R.id.tv_confirm)
        tvNotMatchTip = view.findViewById(R.id.tv_not_match_tip)

        onThemeChange()
    }

    /**
     * The tip shows only when both fields hold six characters that differ: "123456" and "123457"
     * show it, while "12345" and "123456" hide it. INVISIBLE keeps the tip's space in the layout,
     * so the dialog does not resize.
     */
    private fun updateConfirmState() {
        // 设置默认提示为隐藏状态
        if (isPasswordLengthValid()) {
            tvNotMatchTip.visibility = if (!isPasswordMatched()) View.VISIBLE else View.INVISIBLE
        } else {
            tvNotMatchTip.visibility = View.INVISIBLE
        }
        PrivacySpaceHelper.updateButtonState(tvConfirm, isPasswordMatched())
    }

    fun setResultListener(resultListener: PrivacyDialogCallback?) {
        this.resultListener = resultListener
    }

    private fun isPasswordLengthValid(): Boolean {
        // Exactly six characters in each field is required. Null text fails the check.
        return passwordEditText.text?.length == 6 && passwordReCheckEditText.text?.length == 6
    }

    private fun isPasswordMatched(): Boolean {
        return if (isPasswordLengthValid())
            // TextUtils.equals compares the characters of the two Editables, not their identity.
            TextUtils.equals(passwordEditText.text, passwordReCheckEditText.text)
        else false
    }


    /**
     * This fires for edits in either field, since both share this watcher.
     */
    override fun afterTextChanged(editable: Editable?) {
        // 更新确认按钮状态
        updateConfirmState()
    }

    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onClick(v: View) {
        if (v == tvConfirm) {
            // 确保密码是6位
            val password = passwordEditText.text.toString()
            // Only the first field's length gets a toast. A mismatch or a short second field
            // returns silently, and the visible tip explains why.
            if (password.length != 6) {
                ToastManager.getInstance().showToast("请输入6位密码", Toast.LENGTH_SHORT)
                return
            }
            if (!isPasswordMatched()) {
                return
            }
            // The button stays disabled while a request is in flight, so repeated taps cannot
            // submit twice. handleSubmitResult re-enables it, as does the empty-token return
            // below.
            tvConfirm.isEnabled = false
            Logger.log(LogLevel.DEBUG, TAG, "set password")
            // RESET needs the token from the caller. An initial set sends only the password.
            if (settingType == PwdSettingType.RESET) {
                if (token.isNullOrEmpty()) {
                    ToastManager.getInstance().showToast("重置密码Token为空", Toast.LENGTH_SHORT)
                    tvConfirm.isEnabled = true
                    return
                }
                BookShelfPrivacySpaceNetManager.resetPassword(
                    token, password,
                    PrivacySpaceNetCallback { handleSubmitResult(it) }
                )
            } else {
                BookShelfPrivacySpaceNetManager.setPassword(
                    password,
                    PrivacySpaceNetCallback { handleSubmitResult(it) }
                )
            }
        } else if (v == passwordVisibleIcon) {
            // The toggle sets the field's visibility and icon to the opposite of the current flag,
            // puts the cursor at the end of the text, then flips the flag.
            if (passwordVisible) {
                PrivacySpaceHelper.setPasswordVisible(passwordEditText, false)
                PrivacySpaceHelper.updateVisibilityIcon(passwordVisibleIcon, false)
            } else {
                PrivacySpaceHelper.setPasswordVisible(passwordEditText, true)
                PrivacySpaceHelper.updateVisibilityIcon(passwordVisibleIcon, true)
            }
            val editTextStr: Editable = passwordEditText.text!!
            passwordEditText.setSelection(editTextStr.length)
            passwordVisible = !passwordVisible

        } else if (v == passwordReCheckVisibleIcon) {
            if (reCheckPasswordVisible) {
                PrivacySpaceHelper.setPasswordVisible(passwordReCheckEditText, false)
                PrivacySpaceHelper.updateVisibilityIcon(passwordReCheckVisibleIcon, false)
            } else {
                PrivacySpaceHelper.setPasswordVisible(passwordReCheckEditText, true)
                PrivacySpaceHelper.updateVisibilityIcon(passwordReCheckVisibleIcon, true)
            }
            val editTextStr: Editable? = passwordReCheckEditText.text
            passwordReCheckEditText.setSelection(if (editTextStr == null) 0 else editTextStr.length)
            reCheckPasswordVisible = !reCheckPasswordVisible
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun refreshTheme() {
        // The qualified super selects BaseProDialog's implementation among the supertypes.
        super<BaseProDialog>.refreshTheme()
    }

    override fun onThemeChange() {
        // This runs from init and on every skin change, re-reading each color so the views follow
        // the current skin.
        super<BaseProDialog>.onThemeChange()
        // 设置标题文字颜色
        tvTitle.setTextColor(ResourceUtil.getColor("Text_Black"))

        // 设置密码输入框文字颜色和背景
        passwordEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        passwordEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        passwordReCheckEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        passwordReCheckEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        // A 12dp radius is applied to all four corners of each input row and the button.
        val editRadius = DimenUtil.dp(12f)
        relPasswordEdit.background = ResourceUtil.roundRectDrawable(
            editRadius, editRadius,
            editRadius, editRadius,
            ResourceUtil.getColor("OnPage_Bg_Grey2")
        )

        // 设置再次输入密码输入框背景
        val reCheckRadius = DimenUtil.dp(12f)
        relPasswordReCheckEdit.background = ResourceUtil.roundRectDrawable(
            reCheckRadius, reCheckRadius,
            reCheckRadius, reCheckRadius,
            ResourceUtil.getColor("OnPage_Bg_Grey2")
        )

        // 设置确认按钮样式
        val confirmRadius = DimenUtil.dp(12f)
        tvConfirm.background = ResourceUtil.roundRectDrawable(
            confirmRadius, confirmRadius,
            confirmRadius, confirmRadius,
            ResourceUtil.getColor("Button_Blue")
        )
        // The confirm click listener is attached only here, so confirm responds only after this
        // method has run, as init ensures.
        tvConfirm.setOnClickListener(this)

        // 设置提示文字颜色
        tvNotMatchTip.setTextColor(ResourceUtil.getColor("Warning_Red"))

        // 设置弹窗圆角背景
        mRoot.background = ResourceUtil.roundRectDrawable(
            DimenUtil.dp(24f), DimenUtil.dp(24f), 0, 0,
            ResourceUtil.getColor("OnPage_Bg_White")
        )
        // Validation reruns after the button background is replaced, so the tip and button state
        // match the current input.
        updateConfirmState()
    }

    override fun show() {
        super.show()
        // The exposure event reports whether this is a reset dialog.
        ShelfPrivacyStats.reportSettingDialogExpose(settingType == PwdSettingType.RESET)
    }

    /**
     * Steps run in order: re-enable the button, then dismiss on success or show the server message
     * (with a fallback) on failure. The listener then gets the success flag, and stats receive the
     * type, success, code and message.
     */
    private fun <T> handleSubmitResult(result: ApiResult<T>) {
        tvConfirm.isEnabled = true
        if (result.isSuccess) {
            dismiss()
        } else {
            ToastManager.getInstance().showToast(result.message ?: "密码设置失败", Toast.LENGTH_SHORT)
        }
        resultListener?.onResult(result.isSuccess)
        ShelfPrivacyStats.reportSettingResult(
            settingType == PwdSettingType.RESET, result.isSuccess, result.code, result.message
        )
    }
}
