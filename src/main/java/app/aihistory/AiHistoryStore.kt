/*
 * Caches the first screen of remote reading history in local key-value storage, tagged with the
 * current account's uid and a load-more flag. saveRemoteHistory encodes the list to a JSON string
 * and wraps it with the uid and the flag. It stores that wrapper under one fixed key.
 * loadRemoteHistory reads the same key back and decodes the list only when the stored uid equals
 * the current account's uid.
 */
package app.aihistory

import app.account2.AccountServiceImpl
import app.serialization.listSerializer
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import jsonutil.JsonBuilder
import codec.JsonCodec
import jsonutil.JsonObjectHelper
import jsonutil.toAny
import kotlinx.serialization.json.JsonObject
import logging.Logger
import storage.CacheStorageType

private const val TAG = "storeAiHistory"
private const val HISTORY_REMOTE_FIRST_SCREEN_KEY = "HISTORY_REMOTE_FIRST_SCREEN_KEY"

class AiHistoryStore {

    /**
     * The Boolean is the load-more flag. A null list with false means nothing usable: an empty or
     * "[]" string, a missing list field, or any thrown error. An empty list with true means the
     * stored text is not a JSON object or its uid differs from the current account.
     */
    fun loadRemoteHistory(): Pair<List<LocalBookHistoryModel>?, Boolean> {
        return try {
            val json = CacheStorageType.DEFAULT.getString(HISTORY_REMOTE_FIRST_SCREEN_KEY)
            Logger.debug(TAG, "get json:$json")
            if (json.isNotEmpty() && json != "[]") {
                val helper = JsonCodec.json.parseToJsonElement(json)
                if (helper is JsonObject) {
                    val helper = JsonObjectHelper(helper)
                    val uid = (helper.getData() as? JsonObject)
                        ?.get("u_id")
                        ?.toAny()
                        ?.toString()
                    if (uid == AccountServiceImpl.getUid()) {
                        val json =
                            (helper.getData() as? JsonObject)?.get("REMOTE_DATA_LIST_KEY")?.toAny()?.toString()
                                ?: return Pair(null, false)
                        Logger.debug(TAG, "get json:$json")
                        // Only a value equal to Boolean true counts, so a missing or non-Boolean
                        // entry gives false.
                        val canLoadMore = helper.get("REMOTE_DATA_LIST_CAN_LOAD_MORE_KEY") == true
                        // saveRemoteHistory stored the list as an encoded string inside the
                        // wrapper, so it is decoded here as a second step.
                        val items: List<LocalBookHistoryModel> =
                            JsonCodec.json.decodeFromString(
                                kotlinx.serialization.builtins.ListSerializer(
                                    LocalBookHistoryModel.D.serializer()
                                ),
                                json
                            )
                        Logger.debug(TAG, "get resList:${items.size}")
                        Pair(items, canLoadMore)
                    } else {
                        Pair(emptyList(), true)
                    }
                } else {
                    Pair(emptyList(), true)
                }
            } else Pair(null, false)
        } catch (e: Throwable) {
            Pair(null, false)
        }
    }

    suspend fun syncRemoteHistory() {
    }

    fun saveRemoteHistory(remoteAiDataList: List<LocalBookHistoryModel>, canLoadMore: Boolean) {
        val json = JsonCodec.json.encodeToString(
            listSerializer(LocalBookHistoryModel.D.serializer()),
            remoteAiDataList
        )
        Logger.debug(TAG, "json:$json")
        val builder = JsonBuilder()
        // The stored uid lets loadRemoteHistory reject a snapshot written under a different
        // account.
        builder.put("u_id", AccountServiceImpl.getUid())
        builder.put("REMOTE_DATA_LIST_KEY", json)
        builder.putBoolean("REMOTE_DATA_LIST_CAN_LOAD_MORE_KEY", canLoadMore)
        val jsonWarper = builder.build()
        val json1 = jsonWarper.build().toString()
        // Only one key is used, so this overwrites any earlier snapshot.
        CacheStorageType.DEFAULT.putString(
            HISTORY_REMOTE_FIRST_SCREEN_KEY,
            json1
        )
    }
}
