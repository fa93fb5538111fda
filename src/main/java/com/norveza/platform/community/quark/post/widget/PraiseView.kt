/*
 * Default praise behaviour for views: toggling the praise state through a PraiseController,
 * reporting the new state, showing errors and playing a scatter animation over the activity
 * content. performPraise is the entry point; it logs the user in when needed, and togglePraise
 * then sends the request with a callback that receives the earlier count. Scroll handling removes
 * the floating animation view once scrolling starts. Several defaults cast the implementer to
 * PraiseBaseView, so any other implementer throws ClassCastException at those calls.
 */
package com.norveza.platform.community.quark.post.widget

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieListener
import com.bririlin.browser.R
import com.norveza.platform.community.quark.topic.TopicListRefreshListener
import com.norveza.platform.community.quark.topic.TopicPageListener
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.config.ConfigManager2
import com.norveza.platform.framework.api.AccountManagerApi
import com.norveza.platform.skin.SkinHelper
import m20.ConfigCallback
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong
import com.airbnb.lottie.LottieCompositionFactory
import listener.ListenerRegistry
import app.service.api.AdService
import locator.ServiceLocator
import handler.BookshelfApi

interface PraiseView : TopicPageListener, TopicListRefreshListener {

    val watchScroll: Boolean

    val viewContext: Context

    val praiseRequester: PraiseController?

    val praiseNumView: TextView

    val praiseAnimView: LottieAnimationView

    val praiseIconView: ImageView
    val onPraiseListener: ImageListHost?

    val likeIconRes: Int
    val unlikeIconRes: Int

    val unlikeColor: Int
    val numTextSizeInDp: Int

    /**
     * Passes false and zero offsets to createFloatAnimView, then hides the returned view and
     * detaches it from its parent; a null result leaves nothing to remove.
     */
    private fun removePraiseAnimView() {
        val floatAnimView = (this as PraiseBaseView).createFloatAnimView(false, 0, 0)
        floatAnimView?.apply {
            visibility = View.GONE
            (parent as? ViewGroup)?.removeView(this)
        }
    }

    /**
     * In-app listeners are notified first and outside the try block. A failure while building or
     * dispatching the JS event therefore never blocks that notification, and any exception on the
     * JS side is swallowed.
     */
    fun reportPraise(praiseMid: String?, praiseState: Boolean, praiseNum: Long) {
        ListenerRegistry.getDispatcher(PraiseStateListener::class.java).onPraiseUpdated(
            praiseMid,
            praiseState,
            praiseNum
        )
        try {
            val jo = JSONObject()
            jo.put("event_type", "kknovel_praise_action")
            jo.put("praiseMid", praiseMid)
            jo.put("praiseState", praiseState)
            jo.put("praiseNum", praiseNum)
            ServiceLocator.getService(BookshelfApi::class.java).handle("dispatchJsEvent", jo.toString())
        } catch (e: Exception) {
            // ignore: do nothing
        }
    }

    fun showPraiseError(msg: String?) {
        // A null or empty message falls back to the generic network error string.
        if (TextUtils.isEmpty(msg)) {
            ServiceLocator.getService(AdService::class.java)
                .showToast(viewContext.resources.getString(R.string.net_error_tip))
        } else {
            ServiceLocator.getService(AdService::class.java).showToast(msg)
        }
    }

    /**
     * Unlike handleScrollState, this removes the floating views whenever watchScroll is set,
     * without checking any scroll state.
     */
    fun handleScrollIdle() {
        if (watchScroll) {
            removePraiseAnimView()
            (this as PraiseBaseView).clearFloatAnimView()
        }
    }

    fun handleScrollState(newState: Int) {
        // Every state other than idle, such as dragging or settling, counts as the start of a
        // scroll.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            if (watchScroll) {
                removePraiseAnimView()
                (this as PraiseBaseView).clearFloatAnimView()
            }
        }
    }

    fun showPraiseScatterAnim() {
        // Without an activity nothing happens, and a missing content view returns from the whole
        // method.
        SkinHelper.findActivity(viewContext)?.apply {
            val decorView = window.decorView
            val contentView = decorView.findViewById<ViewGroup>(android.R.id.content) ?: return
            removePraiseAnimView()
            // The content view's window position becomes the float view's offset; for example,
            // content at (0, 96) gives left 0 and top 96.
            val contentViewPos = IntArray(2).also { contentView.getLocationInWindow(it) }
            val left = contentViewPos[0]
            val top = contentViewPos[1]

            (this@PraiseView as PraiseBaseView).createFloatAnimView(true, left, top)?.apply {
                contentView.addView(this)
                LottieCompositionFactory.fromUrl(viewContext, "https://assets.example/lottie/praise_scatter2.json")
                    .addListener(object : LottieListener<LottieComposition> {
                        override fun onResult(result: LottieComposition?) {
                            // A failed load removes the view that was already added, so no empty
                            // view is left over the content.
                            if (result == null) {
                                removePraiseAnimView()
                            } else {
                                setComposition(result)
                                playAnimation()
                            }
                        }
                    })
            }
        }
    }

    private fun togglePraise() {
        // A muted user sees only the dialog, and no request is sent.
        if (CommunityUtils.showMuteDialogIfNeeded(viewContext)) {
            return
        }
        praiseRequester?.apply {
            if (isPraised) {
                praiseRequester?.apply {
                    // The count before the request is saved in an AtomicLong and passed to the
                    // result callback together with the controller.
                    val oldPraiseNum = AtomicLong(praiseCount)
                    sendPraise(false, UnpraiseResultCallback(this@PraiseView, this, oldPraiseNum))
                    setPraiseEnabled(false)
                }
            } else {
                praiseRequester?.apply {
                    val oldPraiseNum = AtomicLong(praiseCount)
                    sendPraise(true, PraiseResultCallback(this@PraiseView, this, oldPraiseNum))
                    setPraiseEnabled(true)
                }
            }
        }
    }

    fun performPraise() {
        praiseRequester ?: return
        val service = ServiceLocator.getService(AccountManagerApi::class.java)
        // Login result 0 refreshes the config and then toggles, whether or not the refresh
        // succeeded; any other code drops the tap.
        if (service.isAvailable) {
            togglePraise()
        } else {
            service.login(viewContext, "", object : AccountManagerApi.ResultCallback {
                override fun onResult(code: Int) {
                    when (code) {
                        0 -> ConfigManager2.getInstance().requestConfig(
                            0, object : ConfigCallback {
                                override fun onComplete(success: Boolean, changeState: Boolean) {
                                    togglePraise()
                                }
                            })
                        else -> {}
                    }
                }
            })
        }
    }
}
