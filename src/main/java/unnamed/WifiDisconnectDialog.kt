/*
 * Builds a dialog, shown when Wi-Fi is gone, that asks whether a transfer should continue on
 * mobile data. The init block adds rows to the base dialog in the order shown: a bold title, a
 * message with a coloured tip, then three stacked buttons made by addButton. Each button calls its
 * optional callback and then dismisses the dialog, so a null callback still closes it.
 */
package unnamed

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import ui.drawable.ShapeDrawables
import util.DimenUtil

class WifiDisconnectDialog(
    context: Context,
    message: String? = null,
    private val waitWifiAction: (() -> Unit)? = null,
    private val dataOnlyAction: (() -> Unit)? = null,
    private val backupAction: (() -> Unit)? = null
) : BaseProDialog(context) {
    init {
        val row = addNewRow(Gravity.START)
        val tv = TextView(mContext)
        tv.text = "已断开Wi-Fi连接"
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20f).toFloat())
        tv.setTextColor(ResourceUtil.getColor("Text_Black"))
        tv.paint.isFakeBoldText = true
        // Left padding matches the base dialog's title inset; 30dp top and right, 20dp bottom
        // separate the title from the message.
        tv.setPadding(
            getTitleLeftPadding(),
            DimenUtil.dp2px(30f),
            DimenUtil.dp2px(30f),
            DimenUtil.dp2px(20f)
        )
        row.addView(tv, defaultTitleLayoutParam)

        val spanMsg = "继续传输将产生手机流量消耗"
        // A null or empty message falls back to the default data-usage tip; any other message
        // replaces it inside the fixed sentence.
        val tips = if (message.isNullOrEmpty()) spanMsg else message
        val msg =
            "当前你的设备未处在Wi-Fi网络环境下，$tips，是否继续？"
        var spannableString = SpannableStringBuilder(msg);
        // tips is always part of msg, so start is never -1, and the span covers exactly
        // tips.length characters from its first occurrence.
        var start = msg.indexOf(tips)
        // The default tip is coloured the same black as the rest of the text, so only a
        // caller-supplied message stands out in blue.
        spannableString.setSpan(
            ForegroundColorSpan(
                if (message.isNullOrEmpty()) {
                    ResourceUtil.getColor("Text_Black")
                } else {
                    ResourceUtil.getColor("Quark_Blue")
                }
            ), start, start + tips.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val row2 = addNewRow(Gravity.START)
        val tv2 = TextView(mContext)
        tv2.text = spannableString
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(14f).toFloat())
        tv2.setTextColor(ResourceUtil.getColor("Text_Black"))
        tv2.setLineSpacing(0f, 1.5f)
        tv2.setPadding(getTitleLeftPadding(), 0, DimenUtil.dp2px(30f), DimenUtil.dp2px(20f))
        row2.addView(tv2, defaultTitleLayoutParam)

        // The background of this button is a fixed colour int picked by dark mode, not a named
        // resource colour like the other two buttons.
        addButton(
            "等待Wi-Fi",
            ResourceUtil.getColor("default_purpleblue"),
            if (ResourceUtil.isDarkMode()) -13289922 else -854273,
            DimenUtil.dp2px(8f)
        ) { handleWaitWifi() }
        addButton(
            "仅本次使用流量",
            ResourceUtil.getColor("Text_Black"),
            ResourceUtil.getColor("OnPage_Bg_Grey"),
            DimenUtil.dp2px(8f)
        ) { handleDataOnly() }
        // This button gets 30dp of bottom padding instead of 8dp, leaving space under the last
        // row.
        addButton(
            "开启流量备份 非Wi-Fi也能备份",
            ResourceUtil.getColor("Text_Black"),
            ResourceUtil.getColor("OnPage_Bg_Grey"),
            DimenUtil.dp2px(30f)  // 最后一个按钮 留点空
        ) { handleBackup() }
        setBottomRadiusEnable(true)
    }

    /**
     * Wraps the button in a vertical LinearLayout with 30dp side padding and bottomMargin as
     * bottom padding, so the spacing between stacked buttons comes from this padding; the button
     * fills the width at 50dp high.
     */
    private fun addButton(
        text: String,
        textColor: Int,
        bgColor: Int,
        bottomMargin: Int,
        click: () -> Unit
    ) {
        val btn = TextView(context)
        btn.text = text
        btn.setTextColor(textColor)
        btn.gravity = Gravity.CENTER
        btn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            ResourceUtil.getDimen(16f).toFloat()
        )
        // From API 28 the font weight can be set directly, giving weight 500; older versions fall
        // back to plain bold.
        btn.typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Typeface.create(Typeface.DEFAULT_BOLD, 500, false)
        } else {
            Typeface.DEFAULT_BOLD
        }
        btn.background = ShapeDrawables.createRoundRect(bgColor, 12f)
        btn.setOnClickListener(InvokeClickListener(click))
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.setPadding(
            DimenUtil.dp2px(30f),
            0,
            DimenUtil.dp2px(30f),
            bottomMargin
        )
        linearLayout.addView(
            btn, LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DimenUtil.dp2px(50f)
            )
        )
        val btnRow = addNewRow()
        btnRow.addView(linearLayout)
    }

    /**
     * The callback runs before dismiss, so it is invoked while the dialog is still showing.
     */
    private fun handleDataOnly() {
        dataOnlyAction?.invoke()
        dismiss()
    }

    private fun handleBackup() {
        backupAction?.invoke()
        dismiss()
    }

    private fun handleWaitWifi() {
        waitWifiAction?.invoke()
        dismiss()
    }
}
