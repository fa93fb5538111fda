package listener

import android.view.View
import com.bririlin.clouddrive.homepage.maintab.view.foreground.StorageLimitExceededView

/** The cancel button of the storage-full card: a tap hides the card. */
class CancelClickListener(private val view: StorageLimitExceededView) : View.OnClickListener {
    override fun onClick(v: View?) {
        view.hide()
    }
}
