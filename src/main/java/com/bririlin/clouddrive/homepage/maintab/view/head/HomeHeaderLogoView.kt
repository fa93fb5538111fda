/*
 * Builds the logo-only variant of the home header: it inflates its layout into itself, pushes the
 * top bar below the status bar and wires the logo's gestures. Repeated taps on the logo show a
 * toast with the clouddisk module info and, in test or unofficial builds, reveal the developer
 * text, whose own click goes to HeaderLogoClickListener. refreshStyle sets the styling from
 * ResourceUtil at construction and again on each ProgressListener onFinished callback.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.clouddrive.home.HeaderLogoClickListener
import app.clouddrive.home.HeaderLogoLongClickListener
import app.flutter.cover.setTopMarginPx
import app.keyboard.SystemBarUtil
import com.bririlin.browser.R
import com.alrivik.config.ReleaseConfig
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import kotlin.jvm.internal.Ref
import progress.listener.ProgressListener
import moduleinfo.ModuleInfo
import unnamed.MultiClickListener

class HomeHeaderLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_VALUE
) : LinearLayout(context, attrs, defStyleAttr), ProgressListener {
    val topBar: ViewGroup
    val ivLogo: ImageView
    val tvDevelop: TextView

    companion object {
        const val DEFAULT_VALUE: Int = 0

    }

    init {
        // Attaching to this view (third argument true) is what lets the findViewById calls below
        // find the children.
        LayoutInflater.from(context).inflate(R.layout.layout_cd_home_head_logo_view, this, true)
        topBar = findViewById(R.id.topBar)
        topBar.setTopMarginPx(getStatusBarHeight())
        ivLogo = findViewById(R.id.ivLogo)
        tvDevelop = findViewById(R.id.tvDevelop)
        if (ReleaseConfig.isTestOrUnofficialRelease()) {
            // The long-press handler is set only in test or unofficial builds; release builds get
            // none.
            ivLogo.setOnLongClickListener(HeaderLogoLongClickListener())
        }
        // The counter and timestamp are created outside the listener so they carry over from one
        // tap to the next.
        val clickCount = Ref.IntRef()
        val lastClickTime = Ref.LongRef()
        // Fires only after 5 taps within a 2000 ms window
        ivLogo.setOnClickListener(MultiClickListener(lastClickTime, 2000L, clickCount, 5) { view ->
            if (ReleaseConfig.isTestOrUnofficialRelease()) {
                tvDevelop.visibility = View.VISIBLE
            }
            ToastManager.getInstance().showCommonToast(ModuleInfo.getInstance().getInfo("clouddisk"), Toast.LENGTH_SHORT)
        })
        tvDevelop.setOnClickListener(HeaderLogoClickListener())
        refreshStyle()
    }

    private fun getStatusBarHeight(): Int = SystemBarUtil.getStatusBarHeight()
    fun refreshStyle() {
        val logoDrawable = ResourceUtil.getDrawable("ic_cd_mainpage_logo.png")
        ivLogo.setBackgroundDrawable(logoDrawable)
        val developTextColor = ResourceUtil.getColor("default_maintext_gray")
        tvDevelop.setTextColor(developTextColor)
    }

    override fun onFinished() {
        refreshStyle()
    }
}
