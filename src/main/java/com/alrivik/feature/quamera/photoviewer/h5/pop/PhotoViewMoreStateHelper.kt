package com.alrivik.feature.quamera.photoviewer.h5.pop

/**
 * The like / dislike state of each image of a photo viewer (by its index), kept while the viewer
 * is open so its "more" popup shows and toggles it: liking a liked image (or disliking a disliked
 * one) clears the choice, otherwise the new choice replaces the old. The observer registered for
 * an index hears each change of that image's state.
 */
class PhotoViewMoreStateHelper {

    enum class LikeState {
        UN_SELECT,
        LIKED,
        DISLIKED
    }

    private val states = HashMap<Int, LikeState>()
    private val observers = HashMap<Int, (LikeState) -> Unit>()

    private fun stateOf(index: Int): LikeState = states[index] ?: LikeState.UN_SELECT

    /** The states by image index; an image never chosen reads UN_SELECT. */
    fun getStateList(): List<LikeState> = object : AbstractList<LikeState>() {
        override val size: Int
            get() = (states.keys.maxOrNull() ?: -1) + 1

        override fun get(index: Int): LikeState = stateOf(index)
    }

    /** [observer] hears the changes of image [index] (one observer per image; a new one replaces it). */
    fun registerObserver(index: Int, observer: (LikeState) -> Unit) {
        observers[index] = observer
    }

    /** Runs [block] before a toggle of image [index], while it still reads the old state. */
    fun doBeforeToggle(index: Int, block: () -> Unit) {
        block()
    }

    /** Likes ([like]) or dislikes image [index], or clears that choice when it is already made. */
    fun toggleLike(like: Boolean, index: Int, callback: (LikeState) -> Unit) {
        val target = if (like) LikeState.LIKED else LikeState.DISLIKED
        val next = if (stateOf(index) == target) LikeState.UN_SELECT else target
        states[index] = next
        observers[index]?.invoke(next)
        callback(next)
    }
}
