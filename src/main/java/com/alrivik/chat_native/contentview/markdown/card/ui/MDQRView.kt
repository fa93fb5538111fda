/*
 * Renders a QR-code result card. onCreate finds the text views and keeps the card invisible.
 * bindQrLink then shows the card, recolors the texts from theme colors, and fills the link row
 * with a loading notice, the web link, or an unable-to-parse notice.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.ui.resource.ResourceUtil
import viewutil.makeInvisible
import app.chat.util.show

class MDQRView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var tvLink: TextView
    private lateinit var tvTip: TextView
    private lateinit var tvScan: TextView

    /**
     * Call this before bindQrLink, because the lateinit fields are assigned only here.
     */
    fun onCreate() {
        makeInvisible()

        tvLink = findViewById(R.id.tvQR)
        tvTip = findViewById(R.id.tvTip)
        tvScan = findViewById(R.id.tvScan)
    }

    fun bindQrLink(qrLink: String, loading: Boolean) {
        show()
        tvScan.setTextColor(ResourceUtil.getColor("Text_Black"))
        tvLink.setTextColor(ResourceUtil.getColor("Link"))
        tvTip.setTextColor(ResourceUtil.getColor("Text_Grey2"))

        // In the loading case the method returns before the click listener is set.
        if (loading) {
            tvLink.text = "解析中..."
            tvLink.setTextColor(ResourceUtil.getColor("Black_Constant"))
            return
        } else {
            if (ChatFileUtil.isWebUrl(qrLink)) {
                tvLink.text = qrLink
                tvLink.setTextColor(ResourceUtil.getColor("Link"))
            } else {
                tvLink.text = "无法解析"
                tvLink.setTextColor(ResourceUtil.getColor("Black_Constant"))
            }
        }
        tvLink.setOnClickListener {
            // The check runs against the shown text at tap time, so tapping the unable-to-parse
            // notice sends nothing.
            if (ChatFileUtil.isWebUrl(tvLink.text.toString())) {
                ChatFileUtil.sendCard(tvLink.text.toString(), "qrcode")
            }
        }
    }

}
