package eventmonitor

/**
 * The extras an event of an LLM trace can carry: [attributes] go on its span as attributes,
 * [logs] as string tags.
 */
abstract class EventParams {
    abstract var attributes: Map<String, Any>?
    abstract var logs: Map<String, String>?
}
