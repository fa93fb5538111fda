package aitool

import android.net.Uri
import chatinput.SchemaCallback

/** Parses a schema string with the handlers added to it; the first handler that takes it wins. */
class SchemaParser {

    private val handlers = mutableListOf<AiToolSchemaHandler>()

    fun addHandler(handler: AiToolSchemaHandler) {
        handlers.add(handler)
    }

    /** Returns whether a handler took [schema]; a schema that is no uri is taken by none. */
    fun parse(schema: String, callback: SchemaCallback): Boolean {
        val uri = runCatching { Uri.parse(schema) }.getOrNull() ?: return false
        for (handler in handlers) {
            if (handler.handle(uri, callback)) {
                callback.handled = true
                return true
            }
        }
        return false
    }
}
