package com.uc.application.novel.bookshelf.privacy.dialog

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.novel.bridge.SendSmsCodeTask
import b60.SkinAware
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.adapter.NovelSDKEngine
import com.ucweb.common.util.network.NetworkUtil
import com.ucweb.common.util.thread.ThreadManager
import lannedex.ShelfPrivacyStats
import novel.bookshelf.privacyspace.PrivacySpaceHelper
import util.DimenUtil

/**
 * The SMS check before the privacy space password is reset: a code is sent to the account's bound
 * phone [phone], the user types it, and the account service checks it; [callback] hears the result
 * (with the security token that allows the reset). The code can be asked for again after the
 * 60-second countdown of [CodeCountDownTimer].
 */
class PrivacySpaceVerifyDialog(context: Context, private val phone: String) : BaseProDialog(context),
    SkinAware, TextWatcher {
    private val titleView: TextView
    private val codeEditText: AppCompatEditText
    internal val tvGetCode: TextView
    private val confirmButton: TextView
    private var verifyCallback: SmsVerifyCallback? = null
    private var timer: CodeCountDownTimer? = null

    /** Seconds left before a new code may be asked for; [CodeCountDownTimer] counts it down. */
    internal var countdown = 0

    /** Set while a code is being checked, so a second check is not started meanwhile. */
    var isVerifying = false

    val callback: SmsVerifyCallback?
        get() = verifyCallback

    init {
        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        val padding = DimenUtil.dpToPx(20f)
        content.setPadding(padding, padding, padding, padding)
        titleView = TextView(context)
        // The code goes to this number, so the dialog shows it.
        titleView.text = phone
        content.addView(titleView)
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        codeEditText = AppCompatEditText(context)
        codeEditText.inputType = InputType.TYPE_CLASS_NUMBER
        codeEditText.addTextChangedListener(this)
        row.addView(codeEditText, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        tvGetCode = TextView(context)
        tvGetCode.text = "获取验证码"
        tvGetCode.setOnClickListener(this)
        row.addView(tvGetCode)
        content.addView(row)
        confirmButton = TextView(context)
        confirmButton.gravity = Gravity.CENTER
        confirmButton.text = "确定"
        confirmButton.setOnClickListener(this)
        content.addView(
            confirmButton,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(48f))
        )
        addNewRow().addView(content)
        onThemeChange()
    }

    fun setCallback(callback: SmsVerifyCallback?) {
        verifyCallback = callback
    }

    /** Lets the get-code button be pressed again, or not while the countdown runs. */
    internal fun refreshGetCodeEnabled(enabled: Boolean) {
        tvGetCode.isEnabled = enabled
        tvGetCode.setTextColor(ResourceUtil.getColorWithAlpha("Text_Black", if (enabled) 1.0f else 0.5f))
    }

    private fun sendCode() {
        if (!NetworkUtil.isNetworkConnected()) {
            ToastManager.getInstance().showToast("网络异常，请检查网络后重试", 0)
            return
        }
        // The code goes to the account's bound phone; the request runs off the main thread.
        ThreadManager.post(0, SendSmsCodeTask())
        countdown = 60
        refreshGetCodeEnabled(false)
        timer?.cancel()
        timer = CodeCountDownTimer(this).also { it.start() }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        if (v == tvGetCode) {
            sendCode()
        } else if (v == confirmButton) {
            val code = codeEditText.text?.toString() ?: ""
            if (code.isEmpty() || isVerifying) {
                return
            }
            isVerifying = true
            NovelSDKEngine.getInstance().getSessionService()
                .requestToken(code, PrivacySpaceVerifyCallback(this))
        }
    }

    override fun afterTextChanged(s: Editable?) {
        PrivacySpaceHelper.updateButtonState(confirmButton, !s.isNullOrEmpty())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
        timer?.cancel()
    }

    override fun refreshTheme() {
        super<BaseProDialog>.refreshTheme()
    }

    override fun onThemeChange() {
        super<BaseProDialog>.onThemeChange()
        titleView.setTextColor(ResourceUtil.getColor("Text_Black"))
        codeEditText.setTextColor(ResourceUtil.getColor("Text_Black"))
        codeEditText.setHintTextColor(ResourceUtil.getColor("Text_Grey3"))
        refreshGetCodeEnabled(countdown <= 0)
        PrivacySpaceHelper.updateButtonState(confirmButton, !codeEditText.text.isNullOrEmpty())
        val r = DimenUtil.dpToPx(24.0f)
        mRoot.background = ResourceUtil.getRoundRectDrawable(r, r, 0, 0, ResourceUtil.getColor("OnPage_Bg_White"))
    }

    override fun show() {
        super.show()
        ShelfPrivacyStats.reportSmsAuthDialogExpose()
    }
}
