/*
 * Classifies a URL by its host against two rule sets loaded from JSON. loadRules builds one trie
 * from each comma-separated list and clears the per-host result cache. classify hashes the host,
 * looks the hash up in kyFilter first and dyFilter second, and caches the answer. The filters and
 * the cache are shared by every caller of this object.
 */
package hostclass

import android.net.Uri

import com.alibaba.fastjson.JSON

import trie.TrieBuilder

import java.security.MessageDigest
import java.util.HashMap

/**
 * URL分类器（纯内存,无文件I/O)
 */
object UrlClassifier {

    @Volatile
    @JvmField
    var kyFilter: TrieBuilder? = null
    @Volatile
    @JvmField
    var dyFilter: TrieBuilder? = null

    /**
     * A list replaces its filter only when its string is non-empty, so a missing or empty list
     * keeps the filter loaded earlier. The cache is cleared whenever parsing reaches the end, so
     * hosts are reclassified against the new rules.
     */
    fun loadRules(json: String?) {

        val jsonObject = JSON.parseObject(json)
        val cloudLike = jsonObject?.getJSONObject("cloud_like")

        // KY
        val emb1 = cloudLike?.getString("emb1_list_md5")
        if (!emb1.isNullOrEmpty()) {
            val kyList = emb1.split(",")
            if (kyList.isNotEmpty()) {
                kyFilter = TrieBuilder.builder().apply {
                    clear()
                    addAll(kyList)
                }.build()
                kyList.size
            }
        }
        val mark4 = cloudLike?.getString("emb4_list_md5")
        if (!mark4.isNullOrEmpty()) {
            val cdList = mark4.split(",")
            if (cdList.isNotEmpty()) {
                dyFilter = TrieBuilder.builder().apply {
                    clear()
                    addAll(cdList)
                }.build()
                cdList.size
            }
        }
        hostCache.clear()

    }


    /**
     * Returns Default for a blank URL or one with no host, Unknown while no filter is loaded, and
     * otherwise KY, DY or Default. Unknown is not cached, so hosts are classified once rules
     * arrive.
     */
    fun classify(url: String?): String {
        if (url.isNullOrBlank()) return "Default"

        // 提取域名
        val host = Uri.parse(url).host
        if (host.isNullOrBlank()) return "Default"

        // 规则为空直接返回
        if (kyFilter == null && dyFilter == null) return "Unknown"

        // 缓存命中
        hostCache[host]?.let { return it }

        // MD5 计算
        System.nanoTime()
        System.nanoTime()
        // Takes the first 8 of the 16 MD5 bytes of the host's UTF-8 encoding and writes each as
        // two lowercase hex digits, giving a 16-character key; a byte of -1 formats as ff.
        val hostMd5 = host.encodeToByteArray().let { md5Digest.digest(it).take(8) }.joinToString("") { "%02x".format(it) }
        System.nanoTime()

        val category = when {

            // A non-null search result counts as a match. kyFilter is checked first, so a host
            // present in both sets is classed as KY.
            kyFilter?.search(hostMd5) != null -> "KY"
            dyFilter?.search(hostMd5) != null -> "DY"
            else -> "Default"
        }

        // 缓存结果
        hostCache[host] = category
        System.nanoTime()

        return category
    }

    /**
     * Keyed by the host exactly as Uri.parse returns it. Default results are stored too, so each
     * host is hashed once until loadRules clears the map.
     */
    @JvmField
    val hostCache = HashMap<String, String>()

    // MD5算法实例
    @JvmField
    val md5Digest: MessageDigest = MessageDigest.getInstance("MD5")
}
