package hint

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import player.overlay.BaseOverlay
import java.util.Locale

/**
 * The hint the video gesture overlay shows while the user drags to seek: the position the drag
 * has reached, as "mm:ss" (or "h:mm:ss" past an hour).
 */
class FastProgressComponent(context: Context) : BaseOverlay(context) {
    private val timeView: TextView = TextView(context).apply {
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
        gravity = Gravity.CENTER
        val h = toPx(16f).toInt()
        val v = toPx(8f).toInt()
        setPadding(h, v, h, v)
        background = GradientDrawable().apply {
            setColor(0xB3000000.toInt())
            cornerRadius = toPx(8f)
        }
    }

    init {
        getContainer().addView(
            timeView,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        )
    }

    /**
     * Sets the position shown (ms). Only the content changes: the overlay shows and hides the
     * hint itself. With [visible] false the text is kept as it was.
     */
    fun updateProgress(visible: Boolean, time: Long) {
        if (!visible) return
        timeView.text = formatTime(time)
    }

    private fun formatTime(timeMs: Long): String {
        val totalSeconds = (timeMs.coerceAtLeast(0L)) / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%02d:%02d", minutes, seconds)
        }
    }
}
