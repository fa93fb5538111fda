/*
 * Builds a row of speed choices from the player's limits and applies the one the user taps. The
 * row is created in onCreate, not the constructor, so the container stays empty until the create
 * event. Tapping an entry highlights it, sets the player speed, shows a toast and tells the
 * registered listener.
 */
package player.overlay

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.scank.player.abilities.PlayerControl
import com.alrivik.ui.resource.ResourceUtil
import com.uc.compass.base.ColorUtils
import ability.AbilityManager
import util.DimenUtil

class SpeedMenu(context: Context, private val abilityManager: AbilityManager) : BaseOverlay(context) {
    private var playerAbility: PlayerControl? = null
    private var speedListener: GestureListener? = null

    fun setSpeedListener(listener: GestureListener) {
        this.speedListener = listener
    }

    override fun onCreate() {
        super.onCreate()
        playerAbility = abilityManager.getAbility(PlayerControl::class.java)
        // Without a player ability all three speeds keep their default of 1, so the row holds only
        // the 1.0 entry.
        if (playerAbility != null) {
            currentSpeed = playerAbility!!.curPlaySpeed
            maxSpeed = playerAbility!!.maxPlaySpeed
            minSpeed = playerAbility!!.minPlaySpeed
        }
        val linearLayout = LinearLayout(getContext()).apply {
            setPadding(DimenUtil.dpToPx(10f), 0, DimenUtil.dpToPx(10f), 0)
            orientation = LinearLayout.HORIZONTAL
        }

        val speeds = computePlaySpeeds(maxSpeed, minSpeed)

        for (speed in speeds) {
            val textView = TextView(getContext()).apply {
                gravity = Gravity.CENTER
                text = "$speed"
                textSize = 12f
                // The entry equal to the current speed is drawn white and the rest in translucent
                // white.
                if (speed == currentSpeed) {
                    setTextColor(Color.WHITE)
                } else {
                    setTextColor(ColorUtils.parseColor("#87FFFFFF"))
                }
                setOnClickListener {
                    selectSpeed(linearLayout, this, speed, it)
                }
            }
            val params = LinearLayout.LayoutParams(ResourceUtil.dpToPx(40f).toInt(), ResourceUtil.dpToPx(45f).toInt())
            linearLayout.addView(textView, params)
        }
        linearLayout.setBackgroundResource(R.drawable.bg_sk_player_speed_switch)
        getContainer().addView(linearLayout)
    }

    private var currentSpeed: Float = 1F
    private var maxSpeed: Float = 1F
    private var minSpeed: Float = 1F

    private fun selectSpeed(linearLayout: LinearLayout, textView: TextView, speed: Float, view: View) {
        // Every child is dimmed first so only the tapped entry ends up white.
        for (i in 0 until linearLayout.childCount) {
            val child = linearLayout.getChildAt(i)
            if (child is TextView) {
                child.setTextColor(ColorUtils.parseColor("#87FFFFFF"))
            }
        }
        textView.setTextColor(Color.WHITE)
        currentSpeed = speed
        playerAbility?.setPlaySpeed(speed)
        val text = ResourceUtil.getString(R.string.sk_video_player_speed_switch_text)
        // The resource string is used as a format pattern with the chosen speed as its argument.
        showToast2(String.format(text, speed))
        speedListener?.onSpeedChanged(speed)
    }

    /**
     * Always includes 1, adds 0.8 when min is below 0.8, adds 1.2 and 1.5 only when max is
     * strictly above each, then whole speeds from 2 up to max. Example: min 0.5 and max 3 give
     * 0.8, 1, 1.2, 1.5, 2, 3; max 2.5 adds 2 and stops at 3.
     */
    private fun computePlaySpeeds(max: Float, min: Float): Array<Float> {
        val list = mutableListOf<Float>()
        if (min < 0.8F) {
            list.add(0.8F)
        }
        list.add(1F)
        if (max > 1.2F) {
            list.add(1.2f)
        }
        if (max > 1.5F) {
            list.add(1.5f)
        }
        var speed = 2F
        while (speed - max <= 0) {
            list.add(speed)
            speed += 1F
        }
        return list.toTypedArray()
    }
}
