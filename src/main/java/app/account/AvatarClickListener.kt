/*
 * Opens the gallery on the signed-in account's URL-decoded avatar URL, or on an empty string when
 * there is none, and then reports the avatar click.
 */
package app.account

import android.view.View
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow
import java.net.URLDecoder

class AvatarClickListener(val window: PersonalIMPageWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        val info = AccountManager.getInstance().accountInfo
        val url = info?.avatarUrl ?: ""
        window.openGallery(URLDecoder.decode(url)!!)
        PersonalIMPageWindow.reportClick("group", "detail_avatar", "group_detail_avatar")
    }
}
