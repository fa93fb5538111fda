/*
 * Forwards each report call to a JS-bridge reporter from JsEventSenderFactory, which is created
 * once when the object is first used.
 */
package analytics

object EventTrackerProxy: EventReporter {

    private val delegate = JsEventSenderFactory.createEventSender()

    override fun report(eventName: String, params: Map<String, Any?>) {
        delegate.report(eventName, params)
    }

}
