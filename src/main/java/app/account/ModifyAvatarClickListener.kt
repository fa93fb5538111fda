package app.account

import android.view.View
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow

/**
 * The avatar row of the personal page: asks the window's presenter to pick a new avatar image
 * (the presenter opens the camera/album menu through the avatar controller).
 */
class ModifyAvatarClickListener(val window: PersonalIMPageWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        window.presenter?.pickAvatarImage(null)
    }
}
