/*
 * Shows the current playback speed as a bold label that opens or closes the player layer's speed
 * menu. On create it registers itself as the layer's gesture listener so speed changes relabel it,
 * and it hides itself when the player allows only normal speed. The label shows a string resource
 * at 1x and otherwise a value such as 1.5x.
 */
package player.overlay

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.bririlin.browser.R
import com.bririlin.scank.player.abilities.PlayerControl
import com.alrivik.ui.resource.ResourceUtil
import ability.AbilityManager
import layer.LayerManager
import layer.OverlayHost

@SuppressLint("SetTextI18n")
class SpeedButton(context: Context, private val layerManager: LayerManager, private val abilityManager: AbilityManager) : BaseOverlay(context), GestureListener {
    private val speedText = TextView(context).also {
        it.setTextColor(Color.WHITE)
        it.textSize = 14F
        it.typeface = Typeface.DEFAULT_BOLD
        it.setOnClickListener { v -> toggleLayer(v) }
        getContainer().addView(it)
    }

    private var playerLayer: OverlayHost? = null

    /**
     * Looks the layer up lazily and caches it; a null result is not cached, so later calls retry
     * the lookup.
     */
    private fun getPlayerLayer(): OverlayHost? {
        if (playerLayer == null) {
            playerLayer = layerManager.getLayer(OverlayHost::class.java)
        }
        return playerLayer
    }

    private fun toggleLayer(v: View?) {
        if (getPlayerLayer()?.isSpeedMenuShowing() == true) {
            getPlayerLayer()?.setSpeedMenuVisible(false)
        } else {
            getPlayerLayer()?.setSpeedMenuVisible(true)
        }
    }

    override fun onSpeedChanged(newSpeed: Float) {
        val text = if (newSpeed == 1F) ResourceUtil.getString(R.string.sk_video_player_speed_text) else "${newSpeed}x"
        speedText.text = text
    }

    override fun onCreate() {
        super.onCreate()
        getPlayerLayer()?.setGestureListener(this)
        val playerAbility = abilityManager.getAbility(PlayerControl::class.java) ?: return
        maxSpeed = playerAbility.maxPlaySpeed
        minSpeed = playerAbility.minPlaySpeed
        val curSpeed = playerAbility.curPlaySpeed
        // Hidden only when both limits are exactly 1, where the speed menu would list just the 1.0
        // entry; without a player ability the early return leaves the label text unset.
        if (maxSpeed == minSpeed && maxSpeed == 1f) {
            getContainer().visibility = View.GONE
        } else {
            speedText.text = if (curSpeed == 1f) ResourceUtil.getString(R.string.sk_video_player_speed_text) else "${curSpeed}x"
        }
    }

    private var minSpeed: Float = 1F
    private var maxSpeed: Float = 1F
}
