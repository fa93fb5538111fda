/*
 * Builds and shows a relay guide dialog with a rounded banner image, then commits a "show"
 * statistic. The login state read at the start picks the primary button label and is passed to the
 * click listener. The cancel listener receives the relay data, and both listeners are attached
 * before show(). The statistic records login status, with the relay entry as the scene.
 */
package com.alrivik.feature.relay

import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bririlin.browser.R
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.resource.ResourceUtil
import appcontext.AppContextHolder
import dimen.DimenUtil
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import java.util.HashMap

object RelayDialogHelper {
    @JvmStatic
    fun showGuideDialog(relayData: RelayData) {
        // Read once, so the button text and the click listener work from the same login state.
        val isLoggedIn = AccountManager.getInstance().isLoggedIn
        val proDialog2 = ProDialog2(AppContextHolder.getContext(), false, false)
        proDialog2.setTitle(ResourceUtil.getString(R.string.relay_guide_dialog_title))
        proDialog2.setMessage(ResourceUtil.getString(R.string.relay_guide_dialog_subtitle))
        proDialog2.setButtons(ResourceUtil.getString(if (isLoggedIn) R.string.relay_guide_dialog_send else R.string.relay_guide_dialog_login_send), ResourceUtil.getString(R.string.relay_guide_dialog_i_know))
        val imageView = ImageView(AppContextHolder.getContext())
        imageView.scaleType = ImageView.ScaleType.FIT_XY
        // Glide center-crops the asset first and then rounds its corners by 10dp, so the rounding
        // applies to the cropped bitmap.
        Glide.with(AppContextHolder.getApplication())
            .load(ResourceUtil.getAssetDrawable("icon_relay_dialog_content.png"))
            .transform(CenterCrop(), RoundedCorners(DimenUtil.toPx(10f)))
            .into(imageView)
        // The image spans the dialog width minus 30dp on each side and is fixed at 167dp high,
        // with 20dp above it; every dp value goes through DimenUtil.toPx.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.toPx(167f))
        val margin = DimenUtil.toPx(30f)
        layoutParams.topMargin = DimenUtil.toPx(20f)
        layoutParams.leftMargin = margin
        layoutParams.rightMargin = margin
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        proDialog2.contentView.addView(imageView, layoutParams)
        proDialog2.setOnClickListener(RelayDialogClickListener(isLoggedIn, relayData))
        proDialog2.setOnCancelListener(RelayCancelListener(relayData))
        proDialog2.show()
        val statEvent = StatEvent.ofWithArg("any", "introduction_popup_show", StrUtil.concat3("any", "new_cross_device", "introduction_popup"), "new_cross_device")
        val globalDataMap: MutableMap<String, String?> = HashMap()
        // Login status is read again here, after show(), rather than reusing isLoggedIn.
        globalDataMap["login_status"] = if (AccountManager.getInstance().isLoggedIn) "1" else "0"
        globalDataMap["scene"] = relayData.entry
        StatAgent.commit(statEvent, globalDataMap)
    }
}
