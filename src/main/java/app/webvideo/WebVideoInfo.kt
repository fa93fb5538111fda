/*
 * Holds the descriptive fields of a video found on a web page and converts them to and from a
 * compact string form. encode writes the fields to a JSON object and Base64-encodes its UTF-8 text
 * without line wraps. decode2 reverses only the Base64 step, and parse or fromJson then rebuild an
 * instance from the JSON text. scene is the one mutable field: it comes from the constructor
 * string or is mapped from a numeric load source by setScene. equals and hashCode cover all eleven
 * fields, scene included, so changing scene changes both.
 */
package app.webvideo

import android.util.Base64
import android.util.Log
import com.alrivik.feature.webwindow.WebWindowParams
import org.json.JSONObject

class WebVideoInfo(val title: String, val pageUrl: String, val pageType :String, scene: String,
                     val query: String,  val hid:String,
                   val pos:String,  val videoId: String, val hostkey: String, val epname: String, val transType:String) {

    /**
     * The private setter means outside code can change scene only through setScene's mapping.
     */
    var scene: String = scene
        private set
     /**
      * Maps a numeric load source to a label, checking branches in order. The eleven listed
      * sources give "search", the history and bookmark sources get their own labels, and any other
      * value gives "unknown"; for example, LOAD_FROM_BOOKMARK yields "bookmark".
      */
     fun setScene(scene: Int) {
    this.scene = if (scene == WebWindowParams.LOAD_FROM_SOURCE_03
        || scene == WebWindowParams.LOAD_FROM_SOURCE_08
        || scene == WebWindowParams.LOAD_FROM_SOURCE_06
        || scene == WebWindowParams.LOAD_FROM_SOURCE_09
        || scene == WebWindowParams.LOAD_FROM_SOURCE_10
        || scene == WebWindowParams.LOAD_FROM_SOURCE_11
        || scene == WebWindowParams.LOAD_FROM_SOURCE_12
        || scene == WebWindowParams.LOAD_FROM_URL_HISTORY
        || scene == WebWindowParams.LOAD_FROM_URL_B
        || scene == WebWindowParams.LOAD_FROM_SOURCE_19
        || scene == WebWindowParams.LOAD_FROM_SEARCH) {
        "search"
    } else if (scene == WebWindowParams.LOAD_FROM_HISTORY) {
        "history"
    } else if (scene == WebWindowParams.LOAD_FROM_BOOKMARK) {
        "bookmark"
    } else {
        "unknown"
    }
}

    fun encode(): String {
        // Some JSON keys differ from the property names (url, videoid, transcodeType), and
        // fromJson reads the same keys, so both sides must change together.
        val json = try {
            JSONObject().apply {
                put("title", title)
                put("url", pageUrl)
                put("pageType", pageType)
                put("scene", scene)
                put("query", query)
                put("hid", hid)
                put("pos", pos)
                put("videoid", videoId)
                put("hostkey", hostkey)
                put("epname", epname)
                put("transcodeType", transType)
            }
        } catch (e: Exception) {
            // A failure is logged and turned into an empty result rather than thrown.
            Log.e("WebVideoInfo", "toEncodeJson failed", e)
            null
        }
        if (json == null) {
            return ""
        }
        val data = json.toString()
        if (data.isEmpty()) {
            return ""
        }
        return try {
            // NO_WRAP keeps the output on one line and matches the NO_WRAP flag decode2 uses. Any
            // encoding error returns an empty string.
            String(Base64.encode(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: Exception) {
            ""
        }
    }

    override fun toString(): String {
        return "WebVideoInfo(title=$title, pageUrl=$pageUrl, pageType=$pageType, scene=$scene, query=$query, hid=$hid, pos=$pos, videoId=$videoId, hostkey=$hostkey, epname=$epname, transType=$transType)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WebVideoInfo) return false

        if (title != other.title) return false
        if (pageUrl != other.pageUrl) return false
        if (pageType != other.pageType) return false
        if (scene != other.scene) return false
        if (query != other.query) return false
        if (hid != other.hid) return false
        if (pos != other.pos) return false
        if (videoId != other.videoId) return false
        if (hostkey != other.hostkey) return false
        if (epname != other.epname) return false
        if (transType != other.transType) return false

        return true
    }

    /**
     * Combines the same fields that equals compares, using the 31 multiplier, so equal instances
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + pageUrl.hashCode()
        result = 31 * result + pageType.hashCode()
        result = 31 * result + scene.hashCode()
        result = 31 * result + query.hashCode()
        result = 31 * result + hid.hashCode()
        result = 31 * result + pos.hashCode()
        result = 31 * result + videoId.hashCode()
        result = 31 * result + hostkey.hashCode()
        result = 31 * result + epname.hashCode()
        result = 31 * result + transType.hashCode()
        return result
    }

    companion object CODEC {

        /**
         * Takes plain JSON text, not the Base64 form produced by encode. Null, blank or malformed
         * input gives null.
         */
        fun parse(data: String?): WebVideoInfo? {
            if (data.isNullOrBlank()) {
                return null
            }
            return try {
                fromJson(JSONObject(data))
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Missing keys become empty strings, so a partial object still yields an instance. scene
         * is taken verbatim, not passed through setScene's mapping.
         */
        fun fromJson(json: JSONObject): WebVideoInfo? {
            return try {
                WebVideoInfo(
                    title = json.optString("title", ""),
                    pageUrl = json.optString("url", ""),
                    pageType = json.optString("pageType", ""),
                    scene = json.optString("scene", ""),
                    query = json.optString("query", ""),
                    hid = json.optString("hid", ""),
                    pos = json.optString("pos", ""),
                    videoId = json.optString("videoid", ""),
                    hostkey = json.optString("hostkey", ""),
                    epname = json.optString("epname", ""),
                    transType = json.optString("transcodeType", "")
                )
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Undoes only the Base64 step of encode and returns the JSON text for parse; for example,
         * parse(decode2(info.encode())) gives an instance equal to info. Null, empty or invalid
         * Base64 input yields an empty string.
         */
        fun decode2(data: String?): String {
            if (data.isNullOrEmpty()) {
                return ""
            }
            return try {
                Base64.decode(data.toByteArray(Charsets.UTF_8), Base64.NO_WRAP).toString(Charsets.UTF_8)
            } catch (e: Exception) {
                ""
            }
        }
    }
}
