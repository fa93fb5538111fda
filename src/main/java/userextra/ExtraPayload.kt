package userextra

/** The extra items of a message, per card id. */
class ExtraPayload(val data: Map<String, List<Map<String, Any?>>>)
