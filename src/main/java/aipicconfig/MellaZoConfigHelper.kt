package aipicconfig

import fv2.PreferenceStore

/**
 * Config of the AI image requests: [prefStore] keeps the ID of the last signed request.
 */
object MellaZoConfigHelper {

    @JvmField
    val prefStore = RequestIdStore()

    class RequestIdStore {
        fun save(reqId: String) {
            PreferenceStore.putString(KEY_LAST_REQ_ID, reqId)
        }
    }

    private const val KEY_LAST_REQ_ID = "mellazo_last_req_id"
}
