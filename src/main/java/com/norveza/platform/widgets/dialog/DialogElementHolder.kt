/*
 * Holds the views and settings for one dialog and builds a PlatformDialog from them on demand.
 * show() marks the dialog pending and passes this holder, the content view, the task list, the
 * enter and exit animations and a dismiss callback to TrackerService.logEvent. createDialog()
 * clears the pending flag and sets up the window and views. cancel and dismiss go to the built
 * dialog, or flush the tracker if none exists yet. contentView, contentLayout and dialogParams are
 * lateinit and must be set before show or createDialog.
 */
package com.norveza.platform.widgets.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import locator.ServiceLocator
import app.service.api.TrackerService
import com.norveza.platform.widgets.bottomsheet.BottomSheetBehavior
import ui.layout.DialogAnimConfig

class DialogElementHolder(private val context: Context) : DialogInterface {

    lateinit var contentView: View

    lateinit var contentLayout: ViewGroup

    var titleView: TextView? = null
    var messageView: TextView? = null
    var inputView: EditText? = null
    val inputText: CharSequence?
        get() = inputView?.text

    var fullScreen: Boolean = false
    var statusBarColor: Int = 0
    var animStyle: Int = 0

    @JvmField
    var cancelable: Boolean = true

    lateinit var dialogParams: DialogAnimConfig

    var dismissListener: DialogInterface.OnDismissListener? = null
        set(value) {
            field = value
            // Passes the listener to a dialog that is already built, since createDialog itself
            // does not set it.
            dialog?.setOnDismissListener(field)
        }

    private var dialog: PlatformDialog? = null
    val tasks = mutableListOf<Runnable>()

    var showPending: Boolean = false

    /**
     * Reports true from show() until createDialog or the dismiss callback clears showPending, even
     * before any dialog is built.
     */
    fun isShowing(): Boolean = dialog?.isShowing == true || showPending

    fun createDialog(): PlatformDialog {
        showPending = false
        val theDialog = PlatformDialog(context)
        dialog = theDialog
        val window = theDialog.window
        if (window != null) {
            if (fullScreen) {
                window.statusBarColor = statusBarColor
            }
            // The config's window animation is used when full screen or when animStyle is 0;
            // animStyle is not applied to the window here.
            if (fullScreen || animStyle == 0) {
                window.attributes.apply {
                    windowAnimations = dialogParams.windowAnim
                }
            }
            window.attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
        theDialog.setContentView(contentView)
        theDialog.container = contentLayout
        theDialog.inputView = inputView
        theDialog.titleView = titleView
        theDialog.pendingActions = tasks
        return theDialog
    }

    fun requestCancel(byUser: Boolean) {
        // A user request always cancels; otherwise it cancels unless a built dialog has
        // cancelOnTouchOutside false, so with no dialog it still calls cancel.
        if (byUser || dialog?.cancelOnTouchOutside != false) {
            cancel()
        }
    }

    override fun cancel() {
        val localDialog = dialog
        if (localDialog == null) {
            ServiceLocator.get(TrackerService::class.java).flush()
        } else {
            localDialog.cancel()
        }
    }

    override fun dismiss() {
        val localDialog = dialog
        if (localDialog == null) {
            ServiceLocator.get(TrackerService::class.java).flush()
        } else {
            localDialog.dismiss()
        }
    }

    fun show() {
        showPending = true
        val args: Map<String?, Any?> = mapOf(
            "holder" to this,
            "layout" to contentView,
            "themeEvent" to tasks,
            "pushInAnim" to dialogParams.enterAnim,
            "popOutAnim" to dialogParams.exitAnim,
            "onDismiss" to {
                // On dismissal, clears the pending flag, sets a bottom-sheet content layout to
                // state 4, then notifies the dismiss listener with this holder.
                showPending = false
                val layoutParams = contentLayout.layoutParams
                if (layoutParams is CoordinatorLayout.LayoutParams) {
                    val behavior = layoutParams.behavior
                    if (behavior is BottomSheetBehavior<*>) {
                        val sheetBehavior: BottomSheetBehavior<*> = behavior
                        sheetBehavior.setState(4)
                    }
                }
                dismissListener?.onDismiss(this@DialogElementHolder)
            }
        )
        // The event id depends on fullScreen, e.g. false logs "custom_half_window".
        val eventId = if (fullScreen) "custom_full_window" else "custom_half_window"
        ServiceLocator.get(TrackerService::class.java).logEvent(eventId, args)
    }
}
