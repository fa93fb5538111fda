package uploaditem

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alrivik.chat.input.upload.ItemBinding
import com.alrivik.chat.theme.ThemeType

/** The "add more" row of the chat upload list. */
class AddMoreViewHolder(val addMoreView: View) : RecyclerView.ViewHolder(addMoreView) {

    /** Passes a theme change to the row's view when it follows themes. */
    fun applyTheme(theme: ThemeType) {
        (addMoreView as? ItemBinding)?.onThemeTypeChanged(theme)
    }
}
