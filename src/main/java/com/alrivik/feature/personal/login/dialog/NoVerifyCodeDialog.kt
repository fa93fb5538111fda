/*
 * Builds the dialog shown when a verification code does not arrive. The init block stacks rows
 * from top to bottom: a title, a scrollable troubleshooting layout with the phone number inserted
 * and highlighted, a close button, spacers, and a customer-service link. In portrait the dialog is
 * full width with wrapped height. In landscape it is 335dp wide, full height, docked to the right
 * edge and given a slide-in animation. The help link closes this dialog and its parent, closes the
 * login window, hides the keyboard and opens the online feedback page.
 */
package com.alrivik.feature.personal.login.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenHelper
import com.alrivik.feature.personal.login.InputMethodUtil
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import dimen.DimenUtils
import message.MessageCenter

/**
 * 收不到验证码时的弹窗
 */
class NoVerifyCodeDialog(
    context: Context,
    private val parentDialog: Dialog?,
    phoneNumber: String
) : BaseProDialog(context) {

    init {
        addNewRow().addTitle("请根据以下指引排查原因")

        val scrollView = NestedScrollView(context)
        val scrollContent: View = LayoutInflater.from(context).inflate(R.layout.layout_didnot_receive_verify_code, null)
        scrollView.addView(scrollContent)
        // Zero height with weight 1 lets the scroll area take the height left over by the other
        // rows, so long guidance scrolls instead of pushing the buttons off screen.
        addNewRow(
            Gravity.CENTER_VERTICAL, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0
            ).apply {
                weight = 1f
            }
        ).addView(scrollView)

        // Colors come from named theme colors at runtime rather than from the layout file.
        scrollContent.findViewById<TextView>(R.id.title1_textView).setTextColor(ResourceUtil.getColor("Text_Black"))
        scrollContent.findViewById<TextView>(R.id.title2_textView).setTextColor(ResourceUtil.getColor("Text_Black"))
        scrollContent.findViewById<TextView>(R.id.title3_textView).setTextColor(ResourceUtil.getColor("Text_Black"))
        scrollContent.findViewById<TextView>(R.id.title4_textView).setTextColor(ResourceUtil.getColor("Text_Black"))
        scrollContent.findViewById<TextView>(R.id.title5_textView).setTextColor(ResourceUtil.getColor("Text_Black"))
        scrollContent.findViewById<TextView>(R.id.subtitle_textView).setTextColor(ResourceUtil.getColor("Text_Grey2"))

        scrollContent.findViewById<TextView>(R.id.title1_textView).apply {
            val fillingFormat = ResourceUtil.getString(R.string.text_ensure_phone_number_correct)
            val fillingText = String.format(fillingFormat, phoneNumber)
            setText(
                SpannableString(fillingText).apply {
                    // The span covers the fixed character offsets 9 up to 20, which is 11
                    // characters. The formatted text must be at least 20 characters long, or
                    // setSpan throws.
                    setSpan(
                        ForegroundColorSpan(ResourceUtil.getColorWithAlpha("Button_Blue", 1f)),
                        9,
                        20,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                    )
                    // Bold applies to the same 9–20 range, so the highlighted part is both colored
                    // and bold.
                    setSpan(
                        StyleSpan(Typeface.BOLD),
                        9,
                        20,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            )
        }

        // 关闭按钮
        addNewRow().addButton(
            "关闭", DialogCommandTarget.YES_BUTTON_ID,
            getButtonLayoutParams(
                getButtonMarginWithDialog(),
                getButtonMarginWithDialog(),
                DimenUtils.dpToPx(10f),
                DimenUtils.dpToPx(10f)
            )
        )
        // A 10dp gap separates the close button from the service link.
        addNewRow().addView(
            Space(context),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(10f))
        )
        val tvServiceKefu = TextView(context)
        tvServiceKefu.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDipToPixels(12f))
        tvServiceKefu.setText("无法解决？联系人工客服")
        tvServiceKefu.setTextColor(ResourceUtil.getColor("Text_Grey2"))
        // The click passes this dialog to the companion handler, which needs parentDialog as well
        // as the dialog itself.
        tvServiceKefu.setOnClickListener(View.OnClickListener {
            onHelpClicked(
                this,
                it
            )
        })
        val params = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addNewRow(Gravity.CENTER).addView(tvServiceKefu, params)
        // A 30dp spacer pads the bottom of the dialog.
        addNewRow().addView(
            Space(context),
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(30f))
        )

        // mContext must be an Activity, or this cast throws; the same holds in getDialogWidth and
        // getDialogHeight.
        if (!ScreenHelper.screenInfo.isScreenPortrait(mContext as Activity)) {
            val lp: WindowManager.LayoutParams? = window?.attributes
            // In landscape the window sticks to the right edge instead of being centered; a null
            // window skips the change.
            lp?.gravity = Gravity.RIGHT
            window?.attributes = lp
            window?.setWindowAnimations(R.style.dialog_pushpop_right)
        }
    }

    /**
     * Landscape returns a fixed 335dp converted to pixels, whatever the screen width is.
     */
    override fun getDialogWidth(): Int {
        return if (ScreenHelper.screenInfo.isScreenPortrait(mContext as Activity)) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            ResourceUtil.screenWidth.let {
                DimenUtils.dpToPx(335f)
            }
        }
    }

    /**
     * Landscape returns full height, so the docked side panel spans the screen.
     */
    override fun getDialogHeight(): Int {
        return if (ScreenHelper.screenInfo.isScreenPortrait(mContext as Activity)) {
            ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            ViewGroup.LayoutParams.MATCH_PARENT
        }
    }

    companion object {
        @JvmStatic
        fun onHelpClicked( dialog: NoVerifyCodeDialog, view: View ) {
            // The parent dialog is skipped when null. Both dialogs close before the login window
            // is dismissed synchronously, and only after the keyboard is hidden is the feedback
            // link requested with a plain sendMessage.
            dialog.parentDialog?.dismiss()
            dialog.dismiss()
            MessageCenter.getInstance()
                .sendMessageSync(MessageDef.MSG_DISMISS_PERSONAL_LOGIN_WINDOW)
            InputMethodUtil.hideSoftInput()
            MessageCenter.getInstance()
                .sendMessage(MessageDef.OPEN_ONLINE_FEEDBACK_LINK_IN_CUR_STACK)
        }
    }
}
