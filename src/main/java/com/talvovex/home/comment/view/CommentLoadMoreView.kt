/*
 * A footer for a comment list that shows either a spinning loading icon or a "no more" text,
 * depending on CommentViewModel.LoadingState. The icon, the text and the rotation animator are
 * each built lazily by a companion factory and reached through getters that can first dispatch to
 * the companion's ISurgeon. Init adds both views centred and tints them the same translucent
 * white. It then applies INERT, which hides the whole footer. setLoadingState turns the icon and
 * spin on for has-more or loading, shows the text for finished, and hides everything otherwise.
 * Attach and detach restart or stop the spin so it does not run while the footer is off the
 * window.
 */
package com.talvovex.home.comment.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.resource.ResourceUtil
import kotlin.Lazy
import util.DimenUtil

class CommentLoadMoreView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    /**
     * Created on first access. Init's addView forces that access, so the icon exists once
     * construction finishes.
     */
    private val loadingIconLazy: Lazy<ImageView> = lazy {
        CommentLoadMoreView.createImageView(context)
    }
    private val loadingIV: ImageView
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "1")) {
                return surgeon!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ImageView
            }

            return loadingIconLazy.value
        }

    private val noMoreTextLazy: Lazy<TextView> = lazy {
        CommentLoadMoreView.createTextView(context)

    }

    /**
     * The animator targets loadingIV, so creating it reads the icon through the getter.
     */
    private val loadingAnimatorLazy: Lazy<ObjectAnimator> = lazy {
        CommentLoadMoreView.createLoadingAnimator(this)

    }

    private val noMoreTV: TextView
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "2")) {
                return surgeon!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as TextView
            }

            return noMoreTextLazy.value
        }

    private val loadingAnimator: ObjectAnimator
        get() {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "3")) {
                return surgeon!!.`surgeon$dispatch`("3", arrayOf<Any?>(this)) as ObjectAnimator
            }

            return loadingAnimatorLazy.value
        }

    init {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon!!.`surgeon$dispatch`("4", arrayOf<Any?>(this))
        } else {
            // The icon is laid out as a fixed square of 12dp converted to pixels, centred in the
            // footer.
            val wrapSize = DimenUtil.dpToPx(12f)
            addView(loadingIV, FrameLayout.LayoutParams(wrapSize, wrapSize).apply {
                gravity = Gravity.CENTER
            })
            // The size is already converted to pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled a second time.
            noMoreTV.text =context.getString(R.string.ai_studio_detail_ugc_comment_load_more_no_more)
            noMoreTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14f).toFloat())
            addView(noMoreTV, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                gravity = Gravity.CENTER
            })
        }

        val surgeon1 = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon1, "5")) {
            surgeon1!!.`surgeon$dispatch`("5", arrayOf<Any?>(this))
        } else {
            loadingIV.setImageDrawable(ResourceUtil.getDrawable("as_detail_ugc_comment_load_more.png"))
            // ARGB hex: alpha 0x40 is 64 of 255, about 25% opaque white. The icon and the text
            // share this one colour.
            val color = Color.parseColor("#40FFFFFF")
            loadingIV.setColorFilter(color)
            noMoreTV.setTextColor(color)
        }
        // INERT falls into the else branch, so the footer starts GONE. This call also creates the
        // animator lazily and cancels it.
        setLoadingState(CommentViewModel.LoadingState.INERT)
    }

    fun setLoadingState(state: CommentViewModel.LoadingState) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, state))
            return
        }

        // SUCCESS_HAS_MORE and LOADING_LOAD_MORE show the spinner, SUCCESS_FINISHED shows the
        // text, and every other state hides the footer. The footer's own visibility is set along
        // with its children's.
        when (state) {
            CommentViewModel.LoadingState.SUCCESS_HAS_MORE,
            CommentViewModel.LoadingState.LOADING_LOAD_MORE -> {
                visibility = VISIBLE
                loadingIV.visibility = VISIBLE
                noMoreTV.visibility = GONE

                val surgeon1 = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon1, "7")) {
                    surgeon1!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
                } else {
                    loadingAnimator.start()
                }
            }

            CommentViewModel.LoadingState.SUCCESS_FINISHED -> {
                visibility = VISIBLE
                loadingIV.visibility = GONE
                noMoreTV.visibility = VISIBLE

                val surgeon1 = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon1, "8")) {
                    surgeon1!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
                } else {
                    // Cancelling leaves the icon at whatever angle it had reached, but the icon is
                    // GONE in this state.
                    loadingAnimator.cancel()
                }
            }
            else->{
                visibility = GONE
                loadingIV.visibility = GONE
                noMoreTV.visibility = GONE

                val surgeon1 = `$surgeonFlag`
                if (InstrumentAPI.support(surgeon1, "8")) {
                    surgeon1!!.`surgeon$dispatch`("8", arrayOf<Any?>(this))
                } else {
                    loadingAnimator.cancel()
                }
            }
        }
    }
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Restarts the spin after a reattach, because detach cancels it. It does so only when the
        // footer and the icon are both visible and the animator is not already started, so a
        // hidden or finished footer stays still.
        if (visibility == VISIBLE && loadingIV.visibility == VISIBLE && !loadingAnimator.isStarted) {
            loadingAnimator.start()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancelled before super so the infinite animator does not keep running while detached.
        loadingAnimator.cancel()
        super.onDetachedFromWindow()
    }

    companion object{
        private fun createImageView(context: Context): ImageView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "9")) {
                return surgeon!!.`surgeon$dispatch`("9", arrayOf<Any?>(context)) as ImageView
            }

            return ImageView(context)
        }

        private fun createTextView(context: Context): TextView {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "10")) {
                return surgeon!!.`surgeon$dispatch`("10", arrayOf<Any?>(context)) as TextView
            }

            return TextView(context)
        }

        private fun createLoadingAnimator(loadMoreView: CommentLoadMoreView): ObjectAnimator {
            val surgeon = `$surgeonFlag`
            if (InstrumentAPI.support(surgeon, "11")) {
                return surgeon!!.`surgeon$dispatch`("11", arrayOf<Any?>(loadMoreView)) as ObjectAnimator
            }

            // One turn a second, repeated until the footer cancels it.
            return ObjectAnimator.ofFloat(loadMoreView.loadingIV, View.ROTATION, 0f, 360f).apply {
                duration = 1000L
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
