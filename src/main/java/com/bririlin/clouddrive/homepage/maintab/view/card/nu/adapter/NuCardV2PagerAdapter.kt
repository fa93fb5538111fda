/*
 * Shows a pager of Lottie cards that loops endlessly by mapping every adapter position back onto
 * the item list. Animations are parsed from JSON files chosen by the dark-mode flag, cached per
 * item cache key, and tracked while pending so late or stale callbacks are ignored. Each holder
 * records the key it was bound to, and its Lottie view's tag records the composition actually set,
 * so a callback only binds to views still showing that key. At most one card plays: the one whose
 * cardId matches playingKey, and only while autoPlay is on. After releaseAll the adapter stops
 * loading and ignores new items and theme changes.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieListener
import com.airbnb.lottie.LottieTask
import com.bririlin.browser.R
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.NuCardV2ShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.ShellViewHolder
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import telmenia.TelmeNiaReadyItem

import java.io.File
import java.io.FileInputStream

class NuCardV2PagerAdapter(
    private val listener: ShellViewHolder
) : RecyclerView.Adapter<NuCardV2PagerAdapter.VH>() {

    private var items: List<TelmeNiaReadyItem> = emptyList()
    private var autoPlay: Boolean = true
    /**
     * Card id of the one item allowed to play; while it is null, only an item whose cardId is also
     * null can match.
     */
    private var playingKey: String? = null
    private var recyclerView: RecyclerView? = null
    private var darkMode: Boolean = ResourceUtil.isDarkMode()
    private var released: Boolean = false
    /**
     * Parsed compositions keyed by the item's cacheKey for the current theme, pruned to the
     * current items in refreshItems.
     */
    private val compositions = linkedMapOf<String, LottieComposition>()
    /**
     * Loads in flight, keyed the same way; an entry is removed once its callback arrives or it is
     * cancelled, and its task is compared by reference to spot stale callbacks.
     */
    private val pendingTasks = linkedMapOf<String, PendingCompositionTask>()

    init {
        setHasStableIds(true)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Pauses before dropping the reference, because forEachHolder finds nothing once
        // recyclerView is null.
        pauseAll()
        this.recyclerView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun pauseAll() {
        // Clearing autoPlay also keeps later attach and bind calls from starting playback.
        autoPlay = false
        forEachHolder { it.lottieView.pauseAnimation() }
    }

    fun resumeAll() {
        autoPlay = true
        forEachHolder(::updateHolderAnimation)
    }

    fun playOnly(currentIndex: Int) {
        autoPlay = true
        playingKey = items.getOrNull(currentIndex)?.cardId
        forEachHolder(::updateHolderAnimation)
    }

    fun onThemeChanged() {
        if (released) {
            return
        }
        // Cache keys depend on darkMode, so a theme flip changes every identity and refreshItems
        // drops the old compositions and starts loads for the new ones.
        val newDarkMode = ResourceUtil.isDarkMode()
        if (newDarkMode == darkMode) {
            return
        }
        darkMode = newDarkMode
        refreshItems(items)
        notifyDataSetChanged()
    }

    fun wrapPosition(position: Int): Int {
        val size = items.size
        if (size <= 0) {
            return 0
        }
        // Adding size before the second modulo keeps negative positions in range: with 3 items, 7
        // maps to 1 and -1 maps to 2.
        return ((position % size) + size) % size
    }

    fun releaseAll() {
        released = true
        autoPlay = false
        // Copies the keys first because cancelPendingTask removes entries from the map being
        // walked.
        pendingTasks.keys.toList().forEach { cancelPendingTask(it) }
        compositions.clear()
        forEachHolder { holder ->
            resetLottieView(holder.lottieView)
        }
    }

    override fun onViewAttachedToWindow(holder: VH) {
        super.onViewAttachedToWindow(holder)
        updateHolderAnimation(holder)
    }

    override fun onViewDetachedFromWindow(holder: VH) {
        super.onViewDetachedFromWindow(holder)
        holder.lottieView.pauseAnimation()
    }

    override fun onViewRecycled(holder: VH) {
        super.onViewRecycled(holder)
        resetLottieView(holder.lottieView)
        // Clearing the bound key stops a composition that finishes later from being bound to a
        // recycled holder.
        holder.boundIdentity = null
    }

    private fun updateHolderAnimation(holder: VH) {
        val adapterPosition = holder.bindingAdapterPosition
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return
        }
        val wrappedPosition = wrapPosition(adapterPosition)
        val item = items.getOrNull(wrappedPosition)
        val identity = item?.cacheKey(darkMode)
        // Plays only when all four checks hold: autoPlay, this item is playingKey, the holder is
        // still bound to this key, and the view's tag shows that composition is the one set; in
        // every other case the view is paused.
        val currentComposition = if (autoPlay && item?.cardId == playingKey && holder.boundIdentity == identity) {
            holder.lottieView.tag == identity
        } else {
            false
        }
        if (currentComposition) {
            holder.lottieView.play()
        } else {
            holder.lottieView.pauseAnimation()
        }
    }

    private fun bindComposition(
        holder: VH,
        item: TelmeNiaReadyItem,
        identity: String,
        composition: LottieComposition
    ) {
        holder.lottieView.visibility = View.VISIBLE
        // Skips the reset when the view already carries this composition, so re-binding the same
        // card does not restart it from progress 0.
        if (holder.lottieView.tag != identity) {
            resetLottieView(holder.lottieView)
            holder.lottieView.setImageAssetsFolder(item.selectLottieImagesPath(darkMode))
            holder.lottieView.setComposition(composition)
            holder.lottieView.repeatCount = LottieDrawable.INFINITE
            holder.lottieView.progress = 0f
            holder.lottieView.tag = identity
            holder.lottieView.visibility = View.VISIBLE
        }
        updateHolderAnimation(holder)
    }

    private fun resetLottieView(view: LottieAnimationViewEx) {
        view.cancelAnimation()
        view.clearAnimation()
        (view.drawable as? com.airbnb.lottie.LottieDrawable)?.clearComposition()
        view.setImageDrawable(null)
        view.tag = null
        view.visibility = View.GONE
    }

    private fun loadComposition(item: TelmeNiaReadyItem, identity: String) {
        // Returns without loading when released, when no current item has this key, or when the
        // key is already cached or pending; each check builds a fresh set of the current items'
        // keys.
        if (released || items.asSequence().map { it.cacheKey(darkMode) }.toSet().contains(identity).not()
            || compositions.containsKey(identity) || pendingTasks.containsKey(identity)
        ) {
            return
        }
        val filePath = item.selectLottieJsonPath(darkMode)
        val file = File(filePath)
        var task: LottieTask<LottieComposition>? = null
        var stream: FileInputStream? = null
        try {
            if (file.isFile.not()) {
                // A missing file leaves the card without an animation and logs nothing.
                return
            }
            stream = file.inputStream()
            val createdTask = LottieCompositionFactory.fromJsonInputStream(stream, identity)
            task = createdTask
            val successListener = LottieListener<LottieComposition> { loaded ->
                onCompositionLoaded(identity, createdTask, loaded)
            }
            val failureListener = LottieListener<Throwable> { throwable ->
                onCompositionFailed(identity, createdTask, throwable)
            }
            // The entry is registered before the listeners are added so a callback that fires
            // during addListener finds its own task and is accepted.
            pendingTasks[identity] = PendingCompositionTask(createdTask, successListener, failureListener)
            createdTask.addListener(successListener)
            createdTask.addFailureListener(failureListener)
            // A listener may have already fired synchronously and dropped the pending entry.
            if (pendingTasks[identity]?.task !== createdTask) {
                createdTask.removeListener(successListener)
                createdTask.removeFailureListener(failureListener)
            }
        } catch (throwable: Exception) {
            // Once the task exists it owns the stream.
            if (task == null) {
                stream?.runCatching { close() }
            }
            // Removes any entry added before the exception so a later bind can retry this key.
            cancelPendingTask(identity)
            TelmeNiaGate.logGate(
                "[lottie] 创建composition任务失败 | identity=$identity, file=${file.absolutePath}, error=${throwable.javaClass.simpleName}: ${throwable.message}"
            )
        }
    }

    private fun onCompositionLoaded(
        identity: String,
        task: LottieTask<LottieComposition>,
        composition: LottieComposition
    ) {
        val pendingTask = pendingTasks[identity]
        // A callback counts as stale when the adapter is released, when another task now holds
        // this key, or when no current item has the key; only the owning task's entry is dropped.
        if (released || pendingTask?.task !== task || items.asSequence().map { it.cacheKey(darkMode) }.toSet().contains(identity).not()) {
            if (pendingTask?.task === task) {
                cancelPendingTask(identity)
            }
            return
        }
        cancelPendingTask(identity)
        compositions[identity] = composition
        // Binds only holders whose item and bound key both still match, since a holder may have
        // been rebound while parsing ran.
        forEachHolder { holder ->
            val position = holder.bindingAdapterPosition
            val item = items.getOrNull(wrapPosition(position))
            if (item == null || item.cacheKey(darkMode) != identity || holder.boundIdentity != identity) {
                return@forEachHolder
            }
            bindComposition(holder, item, identity, composition)
        }
    }

    private fun onCompositionFailed(
        identity: String,
        task: LottieTask<LottieComposition>,
        throwable: Throwable
    ) {
        TelmeNiaGate.logGate(
            "[lottie] composition解析失败 | identity=$identity, error=${throwable.javaClass.simpleName}: ${throwable.message}"
        )
        val pendingTask = pendingTasks[identity]
        if (pendingTask?.task === task) {
            cancelPendingTask(identity)
        }
    }

    private fun cancelPendingTask(identity: String) {
        // Does nothing for an unknown key; it only detaches this adapter's listeners from the
        // task.
        val pendingTask = pendingTasks.remove(identity) ?: return
        pendingTask.task.removeListener(pendingTask.successListener)
        pendingTask.task.removeFailureListener(pendingTask.failureListener)
    }

    private fun refreshItems(items: List<TelmeNiaReadyItem>) {
        val identities = items.asSequence().map { it.cacheKey(darkMode) }.toSet()
        compositions.keys.retainAll(identities)
        // Only pending loads for keys no longer present are cancelled; loads for keys that remain
        // keep running.
        pendingTasks.keys.toList().filterNot { identities.contains(it) }.forEach { cancelPendingTask(it) }
        forEachHolder { holder ->
            val item = this.items.getOrNull(wrapPosition(holder.bindingAdapterPosition))
            val identity = item?.cacheKey(darkMode)
            // Holders whose bound key no longer matches their item are cleared so they do not keep
            // showing an old theme's or old item's animation.
            if (holder.boundIdentity != identity) {
                resetLottieView(holder.lottieView)
                holder.boundIdentity = null
            }
        }
        // Loads are started here even for items not on screen, so swiping to them later can find
        // the composition already cached.
        items.forEach { loadComposition(it, it.cacheKey(darkMode)) }
    }

    fun submitItems(items: List<TelmeNiaReadyItem>) {
        if (released) {
            return
        }
        // Stores a copy, so the caller's list can change without shifting positions under the
        // adapter.
        this.items = items.toList()
        refreshItems(this.items)
        notifyDataSetChanged()
    }

    private fun forEachHolder(action: (VH) -> Unit) {
        val recyclerView = this.recyclerView ?: return
        val layoutManager = recyclerView.layoutManager ?: return
        val childCount = layoutManager.childCount
        // Visits only views currently laid out by the layout manager; recycled or cached holders
        // are not reached.
        for (index in 0 until childCount) {
            val child = layoutManager.getChildAt(index) ?: continue
            val holder = recyclerView.getChildViewHolder(child) as? VH ?: continue
            action(holder)
        }
    }

    // More than one item pages endlessly; positions are wrapped onto the list.
    override fun getItemCount(): Int {
        return if (items.isEmpty()) 0 else if (items.size == 1) 1 else Int.MAX_VALUE
    }

    override fun getItemId(position: Int): Long {
        // The id is the raw position, so with an endless count each page keeps its own id while
        // several pages can show the same item.
        return position.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.view_nu_card_v2_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val wrappedPosition = wrapPosition(position)
        val item = items.getOrNull(wrappedPosition) ?: return
        holder.contentView.visibility = View.VISIBLE
        holder.rootView.setOnClickListener {
            // Passes the wrapped position, i.e. the index in the item list, not the adapter
            // position.
            NuCardV2ShellCardView.onItemClick(listener.shellCardView, item, wrappedPosition)
        }
        holder.contentView.setBackgroundColor(if (darkMode) Color.parseColor("#1A1A1A") else Color.WHITE)
        holder.titleView.visibility = View.GONE
        val identity = item.cacheKey(darkMode)
        // Set before any load so onCompositionLoaded can find this holder when parsing finishes.
        holder.boundIdentity = identity
        holder.lottieView.visibility = View.VISIBLE
        val composition = compositions[identity]
        if (composition != null) {
            bindComposition(holder, item, identity, composition)
        } else {
            // Clears a view reused from another card, then shows it with this item's image folder
            // while the composition is still loading.
            resetLottieView(holder.lottieView)
            holder.lottieView.setImageAssetsFolder(item.selectLottieImagesPath(darkMode))
            holder.lottieView.visibility = View.VISIBLE
            loadComposition(item, identity)
            updateHolderAnimation(holder)
        }
    }

    private data class PendingCompositionTask(
        val task: LottieTask<LottieComposition>,
        val successListener: LottieListener<LottieComposition>,
        val failureListener: LottieListener<Throwable>
    )

    /**
     * An inner class, so each holder keeps a reference to the adapter that made it.
     */
    inner class VH(view: View) : RecyclerView.ViewHolder(view) {
        val rootView: View = view.findViewById(R.id.root)
        val contentView: View = view.findViewById(R.id.v2Content)
        val titleView: TextView = view.findViewById(R.id.v2Title)
        val lottieView: LottieAnimationViewEx = view.findViewById(R.id.v2Lottie)
        /**
         * Key of the item this holder was last bound to; the view's tag, set in bindComposition,
         * holds the key of the composition it shows.
         */
        var boundIdentity: String? = null
    }
}
