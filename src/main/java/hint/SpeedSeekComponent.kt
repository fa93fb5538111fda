package hint

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import player.overlay.BaseOverlay

/**
 * The hint the video gesture overlay shows while a long press plays the video faster: the speed
 * in use, e.g. "2.0x".
 */
class SpeedSeekComponent(context: Context) : BaseOverlay(context) {
    private val speedView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
        gravity = Gravity.CENTER
        val h = toPx(14f).toInt()
        val v = toPx(6f).toInt()
        setPadding(h, v, h, v)
        background = GradientDrawable().apply {
            setColor(0xB3000000.toInt())
            cornerRadius = toPx(8f)
        }
    }

    init {
        getContainer().addView(
            speedView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
    }

    /** Sets the speed shown; with [visible] false the text is kept for the next show. */
    fun updateSpeed(visible: Boolean, speed: Float) {
        if (!visible) return
        speedView.text = "${speed}x"
    }
}
