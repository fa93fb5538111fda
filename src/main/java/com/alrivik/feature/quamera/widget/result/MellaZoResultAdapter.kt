/*
 * Feeds a ViewPager2 with one full-size MellaZoRetryImageView page per RetryItemWrapper. setData
 * stores the list, the aspect ratio and two click callbacks, then redraws every page; replaceItem
 * swaps one entry and redraws only that page. Binding hands each wrapper, its position, the ratio
 * and the retry callback to the view. A page click forwards to the item callback only while the
 * view is in SUCCESS. Each method first asks the hook whether it handles that method's index; if
 * so, the call is handed over and the body is skipped.
 */
package com.alrivik.feature.quamera.widget.result

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.event.EventBus
import app.event.EventListener
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.feature.quamera.widget.result.retry.MellaZoRetryImageView
import com.alrivik.feature.quamera.widget.result.retry.RetryItemWrapper

/**
 * ViewPager2 adapter for the result images, one MellaZoRetryImageView per page.
 */
class MellaZoResultAdapter(viewPager2: ViewPager2) : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    EventListener {

    /**
     * The caller's list is stored by reference, so replaceItem writes into that same list object.
     */
    private var wrapperItems: MutableList<RetryItemWrapper>? = null
    private var retryClickListener: ((Int) -> Unit)? = null
    private var itemClickListener: ((Int) -> Unit)? = null
    /**
     * The ratio passed to every bound view; it stays 1f until setData runs.
     */
    private var aspectRatio = 1f // 动态的比例

    override fun getItemCount(): Int {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf<Any>(this)) as Int
        }
        // Before setData, four pages are reported, and each is bound with a null wrapper because
        // wrapperItems is null.
        return wrapperItems?.size ?: 4
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            return `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any>(this, parent, viewType)) as MellaZoRetryViewHolder
        }
        val context = parent.context
        val retryView = MellaZoRetryImageView(context)
        // Both sides are MATCH_PARENT because ViewPager2 requires its pages to fill it.
        retryView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        return MellaZoRetryViewHolder(retryView)
    }

    init {
        // Subscribes the adapter, at construction, to the single-regenerate begin and success
        // events, which arrive through onEvent.
        EventBus.registerAll(
            listOf("ai_pic_regenerate_single_success", "ai_pic_regenerate_single_begin"), this
        )
    }

    fun setData(
        wrapperItems: MutableList<RetryItemWrapper>,
        aspectRatio: Float,
        onRetryBtnClickListener: (Int) -> Unit,
        onItemClickListener: (Int) -> Unit
    ) {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any>(this, wrapperItems, aspectRatio, onRetryBtnClickListener, onItemClickListener))
            return
        }
        this.wrapperItems = wrapperItems
        retryClickListener = onRetryBtnClickListener
        itemClickListener = onItemClickListener
        this.aspectRatio = aspectRatio
        // A full refresh, since the list, the ratio and both listeners may all change in one call.
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf<Any>(this, holder, position))
            return
        }
        val genericVH = holder as MellaZoRetryViewHolder
        // position indexes the list directly, so the list size must match the count last given to
        // the pager.
        genericVH.bind(wrapperItems?.get(position), position, aspectRatio, retryClickListener)

        // The listener is set again on every bind so that it captures the current position. It is
        // separate from the retry callback passed to bind.
        genericVH.retryImageView.setOnClickListener {
            if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf<Any>(genericVH, this, position, it))
                return@setOnClickListener
            }

            // Clicks in any state other than SUCCESS are ignored.
            if (genericVH.retryImageView.currentState == MellaZoRetryImageView.State.SUCCESS) {
                itemClickListener?.invoke(position)
            }
        }
    }

    class MellaZoRetryViewHolder(item: MellaZoRetryImageView) :
        RecyclerView.ViewHolder(item) {

        val retryImageView: MellaZoRetryImageView = item
            get() {
                if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
                    return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this)) as MellaZoRetryImageView
                }
                return field
            }

        fun bind(
            wrapper: RetryItemWrapper?,
            position: Int,
            aspectRatio: Float,
            onRetryClick: ((Int) -> Unit)?
        ) {
            if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
                `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, wrapper, position, aspectRatio, onRetryClick))
                return
            }
            retryImageView.bind(wrapper, position, aspectRatio, onRetryClick , "vp")
        }

        companion object {
            // Patch hook: when set and supporting a method index, the call is handed to it
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    fun replaceItem(wrapper: RetryItemWrapper, index: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any>(this, wrapper, index))
            return
        }
        wrapperItems?.set(index, wrapper)
        // set throws IndexOutOfBoundsException for an index outside the list. With no list set,
        // nothing is stored, but notifyItemChanged still runs.
        notifyItemChanged(index)
    }

    override fun onEvent(key: String, data: Any?) {

        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf(this, key, data))
            return
        }
    }

    companion object {
        // Patch hook: when set and supporting a method index, the call is handed to it
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}
