/*
 * Shows the delete button bar and asks for confirmation before deleting. bind collects Boolean
 * events from the view model and turns them into the button's clickable state and alpha, while a
 * tap opens a dialog that reports the choice back as onConfirm or onCancel. Colors come from the
 * theme provider and are reapplied on theme or enable changes.
 */
package com.alrivik.chat_native.edit.delete.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import appcontext.AppContextHolder
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat_native.edit.delete.vmodel.ChatDeleteLayerVModel
import com.alrivik.ui.prodialog.CommonTipsDialog
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.resource.ResourceUtil
import dimen.DimenUtils
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import chattheme.ThemeChangeListener
import chattheme.ThemeProvider

class DeleteBottomView(
    androidContext: Context,
    val themeManager: ThemeProvider
) : FrameLayout(androidContext), ThemeChangeListener {

    private val deleteButton = AppCompatTextView(context)
    /**
     * Starts true to match the button's initial clickable, fully opaque look, so a first true
     * event changes nothing.
     */
    private var enabled = true
    /**
     * Main.immediate applies enable changes at once when already on the main thread, and
     * SupervisorJob keeps one failed collector from cancelling the others. The scope is
     * recreated on unbind, so a later bind collects again.
     */
    private var scope: CoroutineScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    init {
        val layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            DimenUtils.dp(50f),
        )
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        layoutParams.leftMargin = DimenUtils.dp(15f)
        layoutParams.rightMargin = DimenUtils.dp(15f)
        addView(deleteButton, layoutParams)
        deleteButton.text = "删除"
        deleteButton.textSize = 16f
        deleteButton.gravity = Gravity.CENTER

        // Held through a WeakReference, so the registration by itself does not keep this view
        // alive.
        themeManager.register(true, WeakReference(this))
    }

    fun bind(vModel: ChatDeleteLayerVModel) {
        // Each call starts one more collector in the current scope; calling bind twice before
        // unbind leaves two collectors running until unbind cancels them.
        scope.launch {
            FlowCollectHelper.collect(
                vModel.events, FlowCollector<Boolean> { enable ->
                    changeEnableStatus(enable)
                }
            )
        }
        deleteButton.setOnClickListener {
            showConfirmDialog(vModel, it)
        }
    }

    fun unbind(){
        scope.cancel()
        // The click listener is not cleared here, so taps still open the dialog for the last bound
        // view model.
        scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    }

    // Updates clickability and look only when the state actually changes
    private fun changeEnableStatus(enable: Boolean) {
        if (enabled != enable) {
            enabled = enable
            deleteButton.isClickable = enable
            deleteButton.alpha = if (enable) 1f else 0.5f
            onThemeChanged(themeManager.themeType)
        }
    }

    /**
     * The theme argument is not read; colors are looked up by name from the provider's current
     * resources, and the background is a rounded rect with 12dp on every corner.
     */
    override fun onThemeChanged(theme: ThemeType) {
        deleteButton.setTextColor(themeManager.colorResources.getColor("White_Constant"))
        deleteButton.setBackgroundDrawable(
            ResourceUtil.roundRectDrawable(
                DimenUtils.dp(12f),
                DimenUtils.dp(12f),
                DimenUtils.dp(12f),
                DimenUtils.dp(12f),
                themeManager.colorResources.getColor("Button_Blue")
            )
        )
    }

    companion object {
        fun showConfirmDialog(vModel: ChatDeleteLayerVModel, view: View) {
            val tipsDialog =
                CommonTipsDialog(AppContextHolder.getAppContext(), false, false)
            tipsDialog.titleText = "删除对话"
            tipsDialog.tipsText =
                "对话内容被删除后将无法恢复，若您之前分享过会话，分享链接也将无法查看。"
            tipsDialog.setDialogType(1)
            tipsDialog.setButtonTexts("确定", "取消")
            tipsDialog.show()
            // Attached after show; YES maps to onConfirm, NO to onCancel, any other id triggers
            // neither, and the handler returns false in every case.
            tipsDialog.setOnClickListener { target, id, data ->
                if (DialogCommandTarget.YES_BUTTON_ID == id) {
                    vModel.onConfirm()
                } else if (DialogCommandTarget.NO_BUTTON_ID == id) {
                    vModel.onCancel()
                }
                false
            }
        }
    }
}
