/*
 * Handles JavaScript bridge calls that manage mini-series follow and history records. execute
 * routes on the method name, reads arguments from the JSON object, calls MiniSeriesDbManager and
 * reports through the callback. The two list queries are submitted as tasks to ThreadManager,
 * which take the callback with them. The method always returns an empty string, so results come
 * back only through the callback.
 */
package solvirex.jsapi

import com.alibaba.fastjson.JSON
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JSApiResult.JsResultStatus
import com.alrivik.feature.solvirex.db.MiniSeriesDbItem
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager
import com.ucweb.common.util.thread.ThreadManager
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import org.json.JSONObject

class MiniSeriesJsApi : JsApiHandler {
    /**
     * Accepts every method and URL without checks.
     */
    override fun checkAuth(method: String?, url: String?, extra: String?) = true
    /**
     * Returns false for every method name.
     */
    override fun shouldInvokeInMainThread(method: String?) = false
    override fun execute(
        method: String?,
        args: JSONObject?,
        callId: Int,
        seriesId: String?,
        callback: JsApiCallback?
    ): String {
        // A method name that matches no branch invokes no callback and just returns the empty
        // string.
        when (method) {
            "miniseries.getFollowList" -> {
                try {
                    // The catch covers only task submission; the task reports its own result
                    // through the callback.
                    ThreadManager.submit(SeriesFetchMiniTask(callback))
                } catch (e: Exception) {
                    callback?.onResult(
                        JSApiResult(
                            JsResultStatus.UNKNOWN_ERROR,
                            e.message
                        )
                    )
                }
            }

            "miniseries.addFollow" -> {
                // Every argument-taking branch rejects null args with INVALID_PARAM before
                // touching the database.
                if (args == null) {
                    callback?.onResult(
                        JSApiResult(
                            JsResultStatus.INVALID_PARAM,
                            "no args!"
                        )
                    )
                } else {
                    try {
                        // The whole args object is mapped with fastjson onto MiniSeriesDbItem; a
                        // null parse result makes the non-null assertion throw, which is caught
                        // and reported as UNKNOWN_ERROR with its message.
                        val dbItem = JSON.parseObject(args.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.addFollow(dbItem!!)
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.OK,
                                "",
                            )
                        )
                    } catch (e: Exception) {
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.UNKNOWN_ERROR,
                                e.message
                            )
                        )
                    }
                }

            }

            "miniseries.removeFollow" -> {
                if (args == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // Expects a "series" array of ids; a missing or empty array returns
                        // INVALID_PARAM.
                        val series = args.optJSONArray("series")
                        if (series == null || series.length() == 0) {
                            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "series is empty!"))
                        } else {
                            for (i in 0 until series.length()) {
                                // A non-string element throws inside the try: for ["a", 5], "a" is
                                // removed, then the error stops the loop and the callback reports
                                // UNKNOWN_ERROR, while "a" stays removed.
                                val item = series.get(i) as String?
                                if (item != null) {
                                    MiniSeriesDbManager.removeFollow(item)
                                }
                            }
                            // OK is sent only after every element has been processed.
                            callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                        }
                    } catch (e: Exception) {
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.UNKNOWN_ERROR,
                                e.message
                            )
                        )
                    }
                }
            }

            "miniseries.getFollowState" -> {
                if (args == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // A missing series_id falls back to an empty string; this local shadows
                        // the seriesId parameter.
                        val seriesId = args.optString("series_id", "")
                        val value = MiniSeriesDbManager.getFollow(seriesId!!)
                        callback?.onResult(JSApiResult(JsResultStatus.OK,
                            JSONObject()
                                .apply {
                                    // Reports 1 when a follow record exists for the id and 0 when
                                    // none does.
                                    put("follow", if (value != null) 1 else 0)
                                }))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }

            "miniseries.addHistory" -> {
                if (args == null) {
                    callback?.onResult(
                        JSApiResult(
                            JsResultStatus.INVALID_PARAM,
                            "no args!"
                        )
                    )
                } else {
                    try {
                        // Same parsing and failure path as addFollow, but writes to history.
                        val dbItem = JSON.parseObject(args.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.addHistory(dbItem!!)
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.OK,
                                "",
                            )
                        )
                    } catch (e: Exception) {
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.UNKNOWN_ERROR,
                                e.message
                            )
                        )
                    }
                }
            }

            "miniseries.getHistoryList" -> {
                try {
                    // The history list is fetched by SeriesFetchAllTask, which holds the callback.
                    ThreadManager.submit(SeriesFetchAllTask(callback))
                } catch (e: Exception) {
                    callback?.onResult(
                        JSApiResult(
                            JsResultStatus.UNKNOWN_ERROR,
                            e.message
                        )
                    )
                }
            }

            "miniseries.removeHistory" -> {
                if (args == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        val series = args.optJSONArray("series")
                        if (series == null || series.length() == 0) {
                            callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "series is empty!"))
                        } else {
                            for (i in 0 until series.length()) {
                                // Same cast behavior as removeFollow: ids removed before a
                                // non-string element stay removed.
                                val item = series.get(i) as String?
                                if (item != null) {
                                    MiniSeriesDbManager.removeHistory(item)
                                }
                            }
                            callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                        }
                    } catch (e: Exception) {
                        callback?.onResult(
                            JSApiResult(
                                JsResultStatus.UNKNOWN_ERROR,
                                e.message
                            )
                        )
                    }
                }
            }

            "miniseries.updateSeriesInfo" -> {
                if (args == null) {
                    callback?.onResult(JSApiResult(JsResultStatus.INVALID_PARAM, "no args!"))
                } else {
                    try {
                        // Parses args exactly as the add branches do before updating the stored
                        // series info.
                        val item = JSON.parseObject(args.toString(), MiniSeriesDbItem::class.java)
                        MiniSeriesDbManager.updateSeriesInfo(item!!)
                        callback?.onResult(JSApiResult(JsResultStatus.OK, ""))
                    } catch (e: Exception) {
                        callback?.onResult(JSApiResult(JsResultStatus.UNKNOWN_ERROR, e.message))
                    }
                }
            }
        }
        // The return value carries no result for any method.
        return ""
    }

}
