/*
 * Holds a request id with its nullable response status and update timestamp. toString prints them
 * under a label named after the query.
 */
package app.chat.store

data class ResponseStatusRow(
    val req_id: String,
    val response_status: String?,
    val update_timestamp: Long?
) {
    override fun toString(): String =
        "Get_response_status_and_update_time_by_session_req_id(req_id=$req_id, response_status=$response_status, update_timestamp=$update_timestamp)"
}
