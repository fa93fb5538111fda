/*
 * Builds a floating loading dialog from the StateView stored in a static field, which
 * PageStateInstaller sets. The loading view gets a fixed 148 by 154 dp size and is wrapped in a
 * FrameLayout. The dialog window gets a rounded background, and the dialog is shown before it is
 * returned. Until stateViewCreator is set, no dialog is made.
 */
package app.community.skin

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.widget.FooterCreator
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.skin.SkinHelper
import stateview.StateView

object LoadingDialogHelper {

    @JvmStatic
    var stateViewCreator: StateView? = null

    @JvmStatic
    var footer: FooterCreator? = null

    /**
     * 悬浮加载窗
     */
    @JvmStatic
    fun createLoadingDialog(context: Context): Dialog? {
        // Returns null while stateViewCreator is unset, so callers must handle a missing dialog.
        val creator = stateViewCreator ?: return null
        val loadingView: View = creator.loadingView(context)
        // 加载框的宽高固定为148dp和154dp
        val layoutParams = RelativeLayout.LayoutParams(
            DensityUtils.dpToPx(context, 148f),
            DensityUtils.dpToPx(context, 154f)
        )
        loadingView.layoutParams = layoutParams

        val contentFram = FrameLayout(context)
        contentFram.addView(loadingView)

        // 弹窗样式
        return Dialog(context).apply {
            setContentView(contentFram)
            // Back presses and outside taps cannot close it, so the caller must dismiss the
            // returned dialog.
            setCancelable(false)
            // If the dialog has no window, the rounded background is skipped.
            window?.run {
                val color = ContextCompat.getColor(context, R.color.CO9)
                // The same 24 dp radius is used for all four corners.
                val radius = DpUtils.dpToPx(24)
                setBackgroundDrawable(
                    SkinHelper.createRoundRectDrawable(
                        color,
                        radius,
                        radius,
                        radius,
                        radius,
                    )
                )
            }

            // 显示弹窗
            show()
        }
    }
}
