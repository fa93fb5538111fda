package app.account

import android.view.View
import com.uc.base.account.service.account.login.ThirdParyBean
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow

/**
 * The phone row of the personal page: the presenter binds a phone when none is bound and unbinds
 * the bound one otherwise.
 */
class PhoneBindClickListener(val window: PersonalIMPageWindow) : View.OnClickListener {

    override fun onClick(v: View) {
        window.presenter?.onThirdPartyLogin(ThirdParyBean.PHONE)
    }
}
