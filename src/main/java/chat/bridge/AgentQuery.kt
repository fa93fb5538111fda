package chat.bridge

/**
 * A request for an agent's chat config: whether the remote copy is checked or always fetched
 * (forceRemote skips the cache), the tag of the scene that asks, and extras sent with the request.
 */
class AgentQuery(
    val checkRemote: Boolean = false,
    val forceRemote: Boolean = false,
    val tag: String? = null,
    val extras: Map<String, Any> = emptyMap(),
) {
    /**
     * A query for a scene. atomOnly takes the cached config alone, without a remote check; hit
     * fetches the remote copy past the cache (a background refresh of the cached config).
     */
    constructor(scene: String?, atomOnly: Boolean = false, hit: Boolean = false) :
        this(checkRemote = !atomOnly, forceRemote = hit && !atomOnly, tag = scene)

    /** The scene that asks for the config; the same value as [tag]. */
    val scene: String? get() = tag

    override fun toString(): String =
        "AgentQuery(checkRemote=$checkRemote, forceRemote=$forceRemote, tag=$tag, extras=$extras)"
}
