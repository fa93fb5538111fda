package com.alrivik.chat.config

/**
 * Where a chat resource lives, told by the schema its address starts with; local ones are on the
 * device. Entries are matched in this order; an address with no known schema is a URL.
 */
enum class URIType(val local: Boolean, vararg val schemas: String) {
    ANDROID_DRAWABLE(true, "drawable://"),
    ANDROID_ASSET(true, "asset://", "file:///android_asset/"),
    STORAGE(true, "file://", "/"),
    URL(false, "http://", "https://");

    /** The address without this type's schema (the first one it starts with). */
    fun removeSchema(uri: String): String {
        for (schema in schemas) {
            if (uri.startsWith(schema)) {
                // A bare "/" path keeps its leading slash; it is the path itself.
                return if (schema == "/") uri else uri.substring(schema.length)
            }
        }
        return uri
    }

    /** Whether [uri] starts with one of this type's schemas. */
    fun matchSchema(uri: String): Boolean = schemas.any { uri.startsWith(it) }
}
