/*
 * Horizontal bar of four ItemViews in the order cancel, rotate, reset, confirm, separated by three
 * weighted spacers so the spare width splits evenly between the gaps. Cancel and confirm show only
 * an icon, while rotate and reset add a label. The getters expose the items so the owner can
 * attach click handling.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.bririlin.browser.R
import util.DimenUtil

class CropToolBar(context: Context) : LinearLayout(context) {

    private val rotate = ItemView(context)
    private val confirm = ItemView(context)
    private val cancel = ItemView(context)
    private val reset = ItemView(context)

    init {
        cancel.setup(null, R.drawable.ai_camera_crop_cancel_icon)
        reset.setup(R.string.ai_camera_crop_page_reset, R.drawable.ai_camera_crop_reset_icon)
        rotate.setup(R.string.ai_camera_crop_page_rotate, R.drawable.ai_camera_crop_rotate_icon)
        confirm.setup(null, R.drawable.ai_camera_crop_confirm_icon)
        // The 14dp outer margins on cancel and confirm keep the end buttons off the bar's edges.
        addView(
            cancel,
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                leftMargin = DimenUtil.dp2px(14f)
            }
        )
        // Spacer of weight 1 and 1dp height; together with the other two, each gap gets a third of
        // the leftover width.
        addView(View(context),
            LayoutParams(WRAP_CONTENT, DimenUtil.dp2px(1f)).apply {
                weight = 1f
            }
        )
        addView(
            rotate,
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        )
        addView(View(context),
            LayoutParams(WRAP_CONTENT, DimenUtil.dp2px(1f)).apply {
            weight = 1f
        }
        )
        addView(
            reset,
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        )
        addView(View(context),
            LayoutParams(WRAP_CONTENT, DimenUtil.dp2px(1f)).apply {
                weight = 1f
            }
        )
        addView(
            confirm,
            LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                rightMargin = DimenUtil.dp2px(14f)
            }
        )
    }

    /**
     * Items are returned as they are; the toolbar sets no listeners itself.
     */
    fun getCancel(): ItemView {
        return cancel
    }

    fun getConfirm(): ItemView {
        return confirm
    }

    fun getReset(): ItemView {
        return reset
    }

    fun getRotate(): ItemView {
        return rotate
    }
}
