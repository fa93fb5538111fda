/*
 * Serves four search-history JS APIs from SearchHistory2 and forwards any other api name to a
 * single registered listener. registerApis must run first, so that those names are registered with
 * the bridge along with a NovelSearchJsApiProvider. For each known name, execute sends an OK
 * result through the callback and returns an empty string. Write operations report a success flag
 * that starts false and turns true only after the history call returns, so a caught exception
 * still yields a reply.
 */
package app.novel.search

import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkBridge
import jsapi.JsApiCallback
import jsapi.JsApiHandler
import org.json.JSONObject
import search.SearchHistory2

object NovelSearchJsApi : JsApiHandler {
    //监听器，把一些主框架的JS调用发送出来。
    private var listener: NovelSearchJsListener? = null
    fun setListener(novelSearchJsListener: NovelSearchJsListener) {
        listener = novelSearchJsListener
    }
    /**
     * Clears only when the caller passes null or the exact listener instance held, so a stale
     * listener clearing itself leaves a newer one in place.
     */
    fun clearListener(l: NovelSearchJsListener?) {
        if (l == null || listener === l) {
            listener = null
        }
    }

    @JvmStatic
    fun getInstance(): JsApiHandler {
        return NovelSearchJsApi
    }

    fun registerApis() {
        //注册JSApi
        //搜索
        val jsApis = arrayOf<String>(
                "novel.getSearchHistory",
                "novel.batchDeleteSearchHistory",
                "novel.updateSearchHistory",
                "novel.clearSearchHistory"
        )
        JsSdkBridge.getInstance().registerJsApis(jsApis, NovelSearchJsApiProvider())
    }

    override fun shouldInvokeInMainThread(apiName: String?): Boolean {
        return false
    }

    /**
     * Accepts every api name, url and origin.
     */
    override fun checkAuth(apiName: String?, url: String?, origin: String?): Boolean {
        return true
    }

    override fun execute(apiName: String?, args: JSONObject?, callbackId: Int, extra: String?, callback: JsApiCallback?): String {

        when (apiName){
            "novel.getSearchHistory"-> {
                // This read path has no try, so an exception from getHistoryJson leaves execute
                // with no reply sent.
                val res = JSONObject()
                res.put("searchHistoryStr", SearchHistory2.getHistoryJson())
                callback?.sendResult(JSApiResult(JSApiResult.JsResultStatus.OK, res))
                return ""
            }
            "novel.batchDeleteSearchHistory"-> {
                val res = JSONObject()
                try {
                    res.put("success", false)
                    if(args != null){
                        // getJSONArray throws if the key is missing or is not an array; the catch
                        // leaves success false and the reply is still sent.
                        val delHistoryUniqueIds = args.getJSONArray("delHistoryUniqueIds")
                        val ret = ArrayList<String>(10)
                        for(i in 0 until delHistoryUniqueIds.length()) {
                            ret.add(delHistoryUniqueIds.getString(i))
                        }
                        SearchHistory2.removeHistory(ret)
                        res.put("success", true)
                    }
                } catch (e : Exception){}
                callback?.sendResult(JSApiResult(JSApiResult.JsResultStatus.OK, res))
                return ""
            }
            "novel.updateSearchHistory"-> {
                val res = JSONObject()
                try {
                    res.put("success", false)
                    if (args != null) {
                        // A missing key yields an empty id, which is still passed to moveToFront
                        // and reported as a success.
                        val s = args.optString("updateHistoryUniqueId", "")!!
                        SearchHistory2.moveToFront(s)
                        res.put("success", true)
                    }
                }catch (e : Exception){}
                callback?.sendResult(JSApiResult(JSApiResult.JsResultStatus.OK, res))
                return ""
            }
            "novel.clearSearchHistory"-> {
                val res = JSONObject()
                try {
                    res.put("success", false)
                    SearchHistory2.clearHistory()
                    res.put("success", true)
                }catch (e : Exception){}
                callback?.sendResult(JSApiResult(JSApiResult.JsResultStatus.OK, res))
                return ""
            }else -> {
                // When no listener is set, nothing is sent to the callback for these other names.
                listener?.onJsCall(apiName, args, callbackId, extra, callback)
                return ""
            }
        }
    }

    interface NovelSearchJsListener {
        fun onJsCall(apiName: String?, args: JSONObject?, callbackId: Int, extra: String?, callback: JsApiCallback?)
    }
}
