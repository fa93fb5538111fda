/*
 * Shows the comment input page as a transparent window that slides up from the bottom. init
 * configures the window, creates a CommentInputStateView as the page callback, and hands it to a
 * CommentInputPageWindow together with the bundle and this window as container. The callback owns
 * a dimmed loading overlay: it is inserted into the layer container when the view attaches, shown
 * with the page, and hidden with the page. Disposal clears the backdrop, pops the window when a
 * comment input window is on top, and dismisses the keyboard.
 */
package com.uc.application.novel.community

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.bririlin.browser.R
import com.norveza.platform.community.quark.comment.CommentHost
import com.norveza.platform.community.quark.comment.CommentInputPageWindow
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.framework.AbsNovelWindow
import com.uc.application.novel.framework.NovelEmptyViewProvider
import com.uc.application.novel.framework.NovelWindowViewCallback
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import appcontext.AppContextHolder
import lifecycle.DataMap
import lifecycle.LifecycleViewHolder.HostConfig
import stateview.StateView

class NovelCommentInputWindow(
    context: Context,
    windowManager: WindowManager2,
    bundle: DataMap,
) : AbsCommunityWindow(context, windowManager, bundle) {

    init {
        setPopAnimation(R.anim.slide_from_bottom_out_300)
        setPushAnimation(R.anim.slide_in_from_bottom_300)
        setBackgroundColorId(Color.TRANSPARENT)
        setTransparent(true)
        setSingleTop(false)
        // This is a separate CommunityStateViewFactory2 instance from the one passed to the page
        // window below.
        val stateView = CommentInputStateView(getContext(), this, CommunityStateViewFactory2())
        setEnableBlurBackground(false)
        setStatusBarShow(false)
        CommentInputPageWindow(
            HostConfig.HostConfigBuilder(getContext()).apply {
                setOwner(lifecycleOwner)
                setParams(bundle)
                setContainer(this@NovelCommentInputWindow)
                setCallback(stateView)
            }.build(),
            CommunityStateViewFactory2(),
            stateView
        )
        applyTheme()
        setupImmersionBar()
    }

    override fun dispatchCreate() {
        super.dispatchCreate()
        // The dim backdrop is applied after creation; onDispose resets it to transparent before
        // popping.
        setBackgroundColor(Color.parseColor("#50000000"))
    }

    /**
     * Page callback that holds the loading overlay. The stateView it receives is the helper
     * returned from getPageHelper.
     */
    class CommentInputStateView(
        private var context: Context,
        private var absNovelWindow: AbsNovelWindow,
        private var stateView: StateView,
    ) : NovelWindowViewCallback(absNovelWindow), CommentHost {

        private val container: FrameLayout
        private val loadingView: View

        init {
            // The loading view and its container both start hidden and stay invisible until
            // onPageShown.
            loadingView = NovelEmptyViewProvider().createLoadingView(context).apply {
                this.visibility = View.GONE
            }
            container = FrameLayout(context).apply {
                this.visibility = View.GONE
            }
        }

        override fun onDispose() {
            absNovelWindow.setBackgroundColor(Color.TRANSPARENT)
            // It pops only when a comment input window is current, so disposal does not pop a
            // different window that is now on top.
            if (absNovelWindow.windowManager.currentWindow is NovelCommentInputWindow) {
                absNovelWindow.windowManager.popWindow(true)
            }
            (AppContextHolder.getTopActivity() as Activity).currentFocus?.let { v ->
                val service =
                    AppContextHolder.getTopActivity().getSystemService(Context.INPUT_METHOD_SERVICE)
                (service as InputMethodManager).hideSoftInputFromWindow(
                    v.getWindowToken(),
                    0
                )
                v.clearFocus()
            }
        }

        override fun onPageShown() {
            val color = context.resources.getColor(R.color.CO9)
            val radius = DensityUtils.dp2px(context, 24f)
            // The background is a rounded rectangle in colour CO9 with a 24dp radius on all four
            // corners, rebuilt on each show.
            loadingView.background = SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius)
            container.setBackgroundColor(Color.parseColor("#50000000"))
            loadingView.visibility = View.VISIBLE
            container.visibility = View.VISIBLE
        }

        /**
         * Only the container is hidden. The loading view keeps its visibility and disappears with
         * its parent.
         */
        override fun onPageHidden() {
            container.visibility = View.GONE
        }

        override fun getPageHelper(): StateView {
            return stateView
        }

        override fun onViewAttached(contentView: View) {
            super.onViewAttached(contentView)
            // The loading card is 148 x 154 dp, centred in a full-size container.
            val width = DensityUtils.dp2px(context, 148f)
            val height = DensityUtils.dp2px(context, 154f)
            container.addView(loadingView, FrameLayout.LayoutParams(width, height).apply {
                this.gravity = Gravity.CENTER
            })
            // Index 1 puts the overlay directly above the first child. The layer container must
            // already hold at least one child, or addView throws.
            absNovelWindow.getLayerContainer().addView(container, 1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }


}
