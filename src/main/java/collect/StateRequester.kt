package collect

/** A view that shows a post's collect state and is told when it changes. */
interface StateRequester {

    fun onCollectStateChanged(postId: String?, collect: Boolean, collectNum: Long)
}
