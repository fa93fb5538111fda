package app.anthology

/** The anthology list's partial-rebind payload: a row bound with it refreshes only its playing state. */
object CaptureCallback {
    const val STATUS_PAYLOAD = "anthology_status_payload"
}
