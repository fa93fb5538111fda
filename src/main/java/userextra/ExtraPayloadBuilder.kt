package userextra

/**
 * Builds one extra item that the user adds to a chat message: its type and its fields, e.g.
 * type "selectedTab" with "selected_tab" = the tab chosen.
 */
class ExtraPayloadBuilder {
    private var type: String = ""
    private val fields = LinkedHashMap<String, Any?>()

    fun setType(type: String): ExtraPayloadBuilder = apply { this.type = type }

    fun put(key: String, value: Any?): ExtraPayloadBuilder = apply { fields[key] = value }

    /** The item as a map: "type" and then the fields, in the order they were put. */
    fun build(): Map<String, Any?> {
        val item = LinkedHashMap<String, Any?>()
        item["type"] = type
        item.putAll(fields)
        return item
    }
}
