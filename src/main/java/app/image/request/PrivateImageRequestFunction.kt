/*
 * Adapts a one-argument callback into a call to ImageLoader.c, passing the stored constructor
 * values, the incoming value as a LoadResult, and a fixed label string.
 */
package app.image.request

import fq.LoadResult
import functional.Callback2
import kotlin.jvm.internal.Ref
import nq.HttpClient2
import tx2.Listener

class PrivateImageRequestFunction(
    @JvmField val client: HttpClient2?,
    @JvmField val timestamp: Long,
    @JvmField val map: Map<*, *>?,
    @JvmField val tag: Ref.ObjectRef<*>?,
    @JvmField val listener: Listener?,
    @JvmField val extra: String?,
    // Accepted but not stored.
    ignored: String?
) : Callback2 {

    override fun invoke(o: Any?): Any? {
        // A null argument stays null, while a non-null value of another type throws
        // ClassCastException.
        val loadResult = o as LoadResult?
        val listener = listener
        val extra = extra
        return ImageLoader.c(client, timestamp, map, tag, listener, extra, "sm-frontend-private-img", loadResult)
    }
}
