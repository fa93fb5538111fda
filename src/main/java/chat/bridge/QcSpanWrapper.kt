/*
 * Exposes a ChatTraceReporter span through the Span interface by writing attributes into its map.
 */
package chat.bridge

import app.qc.trace.Span
import com.alrivik.chat.trace.ChatTraceReporter

class QcSpanWrapper(
    val holder: ChatTraceReporter.TraceSpan
) : Span {

    override fun setAttribute(key: String, value: String?) {
        holder.attributes[key] = value
    }

}
