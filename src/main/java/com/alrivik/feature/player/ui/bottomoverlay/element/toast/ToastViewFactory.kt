/*
 * Builds the toast view for a message and picks one of four view types based on whether a title is
 * present and whether the user is a member. Titled toasts get action and close listeners that
 * report to item and remove the toast by key. Every view gets an attach-state listener and a
 * posted visibility check, and both share two flags created on each invoke.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element.toast

import android.widget.FrameLayout
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.ui.view.toastv2.BasicToastView
import com.alrivik.feature.player.ui.view.toastv2.InteractiveToastView
import com.alrivik.feature.player.ui.view.toastv2.MemberBasicToastView
import com.alrivik.feature.player.ui.view.toastv2.MemberInteractiveToastView
import functional.Callback2
import kotlin.jvm.internal.Ref
import app.toast.BasicToastState
import app.toast.InteractiveToastState
import app.toast.MemberBasicToastState
import app.toast.MemberInteractiveToastState

class ToastViewFactory(
    private val title: String,
    private val view: PlayerBottomLeftToastElementView,
    private val item: Callback2<String, Unit>,
    private val key: String,
    private val message: String,
    private val closable: Boolean,
) : () -> FrameLayout {
    override fun invoke(): FrameLayout {
        // New flags are created on each invoke, so each view that is built tracks its own taps and
        // its own shown report.
        val clicked = Ref.BooleanRef()
        val shownReported = Ref.BooleanRef()
        val isMember = MemberModel.getInstance().isMember()
        // Both listeners receive shownReported as their flag, so a tap sets shownReported, not
        // clicked.
        val actionListener = ActionClickListener(shownReported, item, view, key)
        val closeListener = CloseClickListener(shownReported, item, view, key)

        // The title decides the layout before membership does: a blank or whitespace-only title
        // gives a basic view, so title " " for a member yields MemberBasicToastView. Member status
        // is read once per build.
        val frameLayout: FrameLayout = when {
            title.isNotBlank() && isMember -> MemberInteractiveToastView(view.context).also { view ->
                view.bindState(
                    MemberInteractiveToastState(
                        message = message,
                        title = title,
                        closable = closable
                    )
                )
                view.setOnActionClickListener(actionListener)
                view.setOnCloseClickListener(closeListener)
            }

            title.isNotBlank() -> InteractiveToastView(view.context).also { view ->
                view.updateState(
                    InteractiveToastState(
                        message = message,
                        title = title,
                        closable = closable
                    )
                )
                view.setOnActionClickListener(actionListener)
                view.setOnCloseClickListener(closeListener)
            }

            isMember -> MemberBasicToastView(view.context).also { view ->
                view.bindState(
                    MemberBasicToastState(message)
                )
            }

            else -> BasicToastView(view.context).also { view ->
                view.updateState(
                    BasicToastState(message)
                )
            }
        }
        // This listener is added to every view type, untitled ones included, and before the post
        // below.
        frameLayout.addOnAttachStateChangeListener(
            PlayerBottomLeftToastElementView.ToastAttachStateListener(
                clicked,
                shownReported,
                item
            )
        )
        // On a detached view the posted runnable waits until the view is attached. It receives
        // shownReported as its attached flag and clicked as its shownReported flag, so a tap
        // before it runs suppresses the "shown" report, and a report sets clicked.
        frameLayout.post(ShownCheckRunnable(frameLayout, shownReported, clicked, item))
        return frameLayout
    }

}
