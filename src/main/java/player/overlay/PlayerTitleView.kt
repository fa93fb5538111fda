/*
 * Inflates the title-bar layout into the overlay container and exposes setters for the title text
 * and the back-button callback.
 */
package player.overlay

import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import com.bririlin.browser.R

class PlayerTitleView(context: Context) :
    BaseOverlay(context) {

    private var titleView: TextView? = null
    private var backAction: (()->Boolean)? = null

    init {
        val root =
            LayoutInflater.from(context).inflate(R.layout.layout_player_title_component, getContainer(), true)
        root.findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            // If no action has been set, the click does nothing; the Boolean result is ignored.
            backAction?.invoke()
        }
        titleView = root.findViewById(R.id.tv_title)
    }

    fun setTitle(title: String?) {
        titleView?.text = title
    }

    fun setBackAction(action: () -> Boolean) {
        backAction = action
    }

}
