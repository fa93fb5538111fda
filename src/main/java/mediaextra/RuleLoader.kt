/*
 * Supplies the rule list to MediaTypeDetector. Rules parsed from the CMS config are cached for the
 * life of the process, and the built-in defaults are returned whenever the CMS yields nothing
 * usable. Parsing turns each config entry into one rule per keyword and keeps config order, which
 * sets rule priority in the detector.
 */
package mediaextra

import com.uc.sdk.cms.CMSService
import com.alrivik.feature.clouddrive.mediaextra.MatchTarget
import com.alrivik.feature.clouddrive.mediaextra.MediaExtraTypeCMSBean
import com.alrivik.feature.clouddrive.mediaextra.Zone

/**
 * 规则加载器
 *
 * 从 CMS 读取规则配置并缓存，供检测器使用。
 * CMS 无可用规则时返回默认规则，此时不缓存，下次调用会再次尝试读取 CMS。
 */
object RuleLoader {
    /**
     * Set only after a successful CMS parse, and volatile so a list written by one thread is seen
     * by others. Returning the same instance lets the detector reuse its index.
     */
    @Volatile
    private var cachedRules: List<MediaTypeRule>? = null

    /**
     * 获取规则列表。优先返回缓存；否则尝试从 CMS 读取，成功则缓存，失败时回退默认规则。
     */
    @JvmStatic
    internal fun loadRules(): List<MediaTypeRule> {
        cachedRules?.let { return it }
        val fromCms = loadFromCms()
        if (fromCms != null) {
            cachedRules = fromCms
            return fromCms
        }
        return MediaExtraRules.INSTANCE.getRules()
    }

    /**
     * Returns null rather than an empty list in every failure case, including a thrown error, so
     * loadRules falls back to the defaults.
     */
    private fun loadFromCms(): List<MediaTypeRule>? {
        return try {
            val bean = CMSService.getInstance().getDataConfig(
                "media_extra_type_cms_config",
                MediaExtraTypeCMSBean::class.java
            )
            if (bean == null) return null
            val configs = bean.bizDataList ?: return null
            if (configs.isEmpty()) return null

            val rules = mutableListOf<MediaTypeRule>()
            for (config in configs) {
                val type = config.type
                // Entries with a type below 1001 are dropped, as are entries with no keyword list.
                if (type < 1001) continue
                val keywords = config.keywords ?: continue
                // Only a target of FILENAME, in any letter case, selects filename matching; any
                // other value, or null, means metadata.
                val matchTarget = if ("FILENAME".equals(config.target, true)) {
                    MatchTarget.FILENAME
                } else {
                    MatchTarget.METADATA
                }
                // A missing or unrecognised zone means both the head and the tail.
                val zone = when (config.zone?.uppercase()) {
                    "HEAD" -> Zone.HEAD
                    "TAIL" -> Zone.TAIL
                    else -> Zone.BOTH
                }

                // Each non-empty keyword becomes its own rule that shares the entry's target, zone
                // and type.
                for (kw in keywords) {
                    if (kw.isNullOrEmpty()) continue
                    rules.add(MediaTypeRule(kw, matchTarget, zone, type))
                }
            }
            if (rules.isEmpty()) return null
            rules
        } catch (_: Throwable) {
            null
        }
    }
}
