package app.account

import android.view.View
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow

/**
 * The nickname row of the personal page: the presenter's updateAvatar opens the nickname edit
 * window (no blue point shown, no callback to answer).
 */
class ModifyNameClickListener(val window: PersonalIMPageWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        window.presenter?.updateAvatar(false, null)
    }
}
