package searchtext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.alrivik.feature.searchpage.main.view.FullScreenInputWindow

/**
 * Input watcher of the full-screen input window: the clear button shows only while there is text
 * (GONE otherwise, so it takes no space), as in the chat input bar.
 */
class SearchTextWatcher(private val window: FullScreenInputWindow) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        window.inputBarLayout.ivClear.visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    override fun afterTextChanged(s: Editable?) {}
}
