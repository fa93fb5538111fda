/*
 * Base class for the cloud-share dialogs. It sets the panel colour from the given theme. Above API
 * 29 it makes the window draw edge to edge behind a transparent navigation bar and installs an
 * insets listener, which pads the root view's bottom to keep content clear of the keyboard or
 * navigation bar. Subclasses can change the padding rule through computeBottomPadding, and each
 * inset pass reports to them through onImeInsetsChanged. It also builds the themed title row and
 * the cancel and confirm buttons, and fixes the dialog width in landscape.
 */
package com.alrivik.feature.clouddrive.newshare

import android.content.Context
import android.graphics.Color
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.alrivik.feature.clouddrive.tornevo.TransferBaseDialog
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.SColor
import com.alrivik.feature.clouddrive.newshare.CloudShareTheme.ThemeType
import com.alrivik.ui.prodialog.DialogButton
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils

open class CloudShareDialogBase(context: Context, val theme: ThemeType) :
    TransferBaseDialog(context) {
    init {
        this.setDialogBgColor(SColor.DefaultPanelWhite.toColor(theme))
        // Only above API 29 is the window made edge to edge and the insets listener installed; on
        // API 29 and lower neither the bottom padding nor onImeInsetsChanged ever runs.
        if (SDK_INT > VERSION_CODES.Q) {
            this.window?.let { window ->
                if (SDK_INT >= VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false)
                }
                // Drawing the bar backgrounds and laying out under the navigation bar lets content
                // extend beneath the bar, which is why handleWindowInsets must add bottom padding
                // afterwards.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or window.decorView.systemUiVisibility
                window.navigationBarColor = Color.TRANSPARENT
                // The handler returns the insets unchanged, so child views still receive them
                // after the padding is applied.
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
                    handleWindowInsets(window, view, insets)
                }
            }
        }
    }

    /**
     * The keyboard height wins whenever it is positive, since the keyboard covers the navigation
     * bar; e.g. nav 48, ime 0 gives 48, and nav 48, ime 800 gives 800.
     */
    protected open fun computeBottomPadding(navBottom: Int, imeBottom: Int): Int =
        if (imeBottom > 0) imeBottom else navBottom

    /**
     * Called after every padding update with the navigation bar height and the effective keyboard
     * height; it does nothing unless a subclass overrides it.
     */
    protected open fun onImeInsetsChanged(navBottom: Int, imeBottom: Int) {}

    private fun handleWindowInsets(
        window: Window,
        view: View,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // The window counts as focused when any view in it has focus or the decor view holds
        // window focus.
        val isHostFocus = window.currentFocus != null || window.decorView.hasWindowFocus()
        // Ignore IME insets while this dialog's window holds no focus
        val effectiveImeHeight =
            if (imeHeight > 0 && (!isHostFocus)) {
                0
            } else imeHeight
        val bottomPadding = computeBottomPadding(navBottom, effectiveImeHeight)
        // Only the bottom is padded; left, top and right are set to zero on every inset pass.
        mRoot.setPadding(0, 0, 0, bottomPadding)
        onImeInsetsChanged(navBottom, effectiveImeHeight)
        return insets
    }

    /**
     * paddingTop and paddingBottom are in dp and converted to px, while the right padding is fixed
     * at 30 dp and the left comes from getTitleLeftPadding.
     */
    fun addShareTitle(
        title: String,
        paddingTop: Float = 30f,
        paddingBottom: Float = 0f,
    ) {
        val textView = TextView(mContext).apply {
            text = title
            // The size is passed in px after converting 18 dp, so the user's font-scale setting
            // does not enlarge the title.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dpToPxF(18f))
            setTextColor(SColor.TextBlack.toColor(theme))
            paint.setFakeBoldText(true)
            setPadding(
                getTitleLeftPadding(),
                DimenUtils.dpToPx(paddingTop),
                DimenUtils.dpToPx(30f),
                DimenUtils.dpToPx(paddingBottom)
            )
        }
        addNewRow(Gravity.START).addView(textView, getDefaultTitleLayoutParam())
    }

    override fun getDialogWidth(): Int {
        // In landscape the width is a fixed 375 dp, replacing the base class width.
        if (CloudShareHelper2.isLandscape()) {
            return DimenUtils.dpToPx(375f)
        }
        return super.getDialogWidth()
    }

    /**
     * The pressed background is the normal colour scaled by 0.8, and a click dismisses this
     * dialog; callers may replace that listener, as FeedbackDialog does.
     */
    fun createNoButton(text: String): DialogButton =
        DialogButton(context).apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(16f).toFloat())
            setTextColor(SColor.ButtonTextNo.toColor(theme))
            val normalBgColor = SColor.ButtonNo.toColor(theme)
            val pressedBgColor = ResourceUtil.scaleColor(normalBgColor, 0.8f)
            setBackgroundColors(normalBgColor, pressedBgColor)
            setPadding(0, 0, 0, 0)
            setOnClickListener(DismissClickListener(this@CloudShareDialogBase))
        }

    /**
     * The pressed colour defaults to the theme's yes colour scaled by 0.8, even when bgColor is
     * overridden. No click listener is set, so callers must add one.
     */
    fun createYesButton(
        text: String,
        textColor: Int = SColor.ButtonTextYes.toColor(theme),
        bgColor: Int = SColor.ButtonYes.toColor(theme),
        pressedColor: Int = ResourceUtil.scaleColor(SColor.ButtonYes.toColor(theme), 0.8f),
    ): DialogButton =
        DialogButton(context).apply {
            setText(text)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(16f).toFloat())
            setTextColor(textColor)
            setBackgroundColors(bgColor, pressedColor)
            setPadding(0, 0, 0, 0)
        }
}
