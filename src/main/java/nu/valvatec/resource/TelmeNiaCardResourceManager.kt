/*
 * Watches one CMS key, validates each card config and hands complete ones to NuResourceManager for
 * resource resolution, then pushes the resolved list to a single listener or caches it for later
 * reads. prewarm must run first: it stores the context that handleCmsConfig needs, registers the
 * CMS listener once, and processes the current config synchronously. A signature string skips
 * resolving unchanged configs, and a generation counter discards results from resolutions that a
 * newer or incomplete config has superseded.
 */
package nu.valvatec.resource

import android.content.Context
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIconCMSModel
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper.TelmeNiaGate
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardData
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import telmenia.TelmeNiaReadyItem

/**
 * NU 区资源层门控 —— 独立于样式分流（V1/V2 都会走到这里）：
 *   1. 订阅 CMS cms_cloud_home_nu_card_v2_config 配置变化，拿到卡片配置 + imgPack + savePath
 *   2. 配置完整且签名有变化时，交给 [NuResourceManager] 做资源解析
 *   3. 解析结果缓存在 [readyItems]，有订阅者时直接下发，否则等 V2 内容侧通过 [getReadyItems] 取走
 *   4. 配置不完整 → 清空签名并发布空列表，NU 区整体不展示
 */
object TelmeNiaCardResourceManager {

    private const val CMS_KEY = "cms_cloud_home_nu_card_v2_config"

    /**
     * Replaced as a whole with a copy on every publish; volatile so readers on other threads see
     * the latest list.
     */
    @Volatile
    private var readyItems: List<TelmeNiaReadyItem> = emptyList()

    /**
     * Bumped for every accepted new config and every incomplete config; a resolve callback is kept
     * only if the value it captured is still current.
     */
    private var generation: Long = 0L
    /**
     * Emptied after an incomplete config, so the next complete one always resolves even if it
     * matches an earlier one.
     */
    private var lastConfigSignature = ""

    private var appContext: Context? = null
    /**
     * Set before registering and reset if registration throws, so a later prewarm tries again.
     */
    private var cmsListenerRegistered = false
    private var readyListener: ((List<TelmeNiaReadyItem>) -> Unit)? = null

    fun getReadyItems(): List<TelmeNiaReadyItem> = readyItems

    /**
     * 幂等：首次调用时挂 CMS 配置监听，每次调用都同步读一次配置并走资源校验（V1/V2 都会进来）。
     */
    fun prewarm(context: Context) {
        // Falls back to the given context when applicationContext is null.
        appContext = context.applicationContext ?: context
        val cachedSize = readyItems.size
        val subscribed = readyListener != null
        val isV2 = CDHomeGridIconCMSModel.getJgState() > 0
        TelmeNiaGate.logGate(
            "[gate3-cms] 资源层预热被调用（与样式分流无关，V1/V2 都会走到这里）" +
                " | firstCall=${!cmsListenerRegistered}" +
                ", cachedReady=$cachedSize" +
                ", subscribed=$subscribed" +
                ", isV2StyleEnabled=$isV2" +
                ", jgState=${TelmeNiaGate.getCmsStatusLabel()}"
        )
        if (!cmsListenerRegistered) {
            cmsListenerRegistered = true
            try {
                val rawListener = MultiDataConfigListener<TelmeNiaCardData> { _, data, _ ->
                    handleCmsConfig(data, "CMS推送")
                }
                CMSService.getInstance().addMultiDataConfigListener(CMS_KEY, rawListener)
            } catch (t: Throwable) {
                cmsListenerRegistered = false
                TelmeNiaGate.logGate(
                    "[gate3-cms] V2 CMS 监听注册失败 | ${t.javaClass.simpleName}: ${t.message.orEmpty()}"
                )
            }
        }
        // A failed read is logged and treated as a null config, which handleCmsConfig reports as
        // incomplete and answers by publishing an empty list.
        val config = try {
            CMSService.getInstance()
                .getMultiDataConfig(CMS_KEY, TelmeNiaCardData::class.java)
        } catch (t: Throwable) {
            TelmeNiaGate.logGate(
                "[gate3-cms] 读 $CMS_KEY 异常 | ${t.javaClass.simpleName}: ${t.message.orEmpty()}"
            )
            null
        }
        // Runs on every prewarm, but an unchanged signature stops it before resolution.
        handleCmsConfig(config, "prewarm同步读")
    }

    fun setReadyListener(listener: ((List<TelmeNiaReadyItem>) -> Unit)?) {
        // Passing null unsubscribes; only one listener is held, and a new one replaces the old.
        readyListener = listener
    }

    private fun handleCmsConfig(config: CMSMultiData<TelmeNiaCardData>?, source: String) {
        val context = appContext
        // Without a stored context the config is dropped rather than queued.
        if (context == null) {
            TelmeNiaGate.logGate("[gate3-cms] 跳过本次配置处理：尚未 prewarm 过，无 context | source=$source")
            return
        }
        // Only the first biz data entry is used, and null card entries are removed.
        val bizData = config?.bizDataList?.firstOrNull()
        val cardItems = bizData?.content?.filterNotNull() ?: emptyList()
        val imgPack = config?.imgPack.orEmpty()
        val imagePackSavePath = config?.imagePackSavePath.orEmpty()
        // Any of the three being empty counts as incomplete: the signature is cleared, any running
        // resolution is invalidated, and an empty list is published so the area hides.
        if (cardItems.isEmpty() || imgPack.isEmpty() || imagePackSavePath.isEmpty()) {
            TelmeNiaGate.logGate(
                "[gate3-cms] CMS配置校验 不通过：配置不完整，NU区整体不展示" +
                    " | source=$source" +
                    ", configNull=${config == null}" +
                    ", cardCount=${cardItems.size}" +
                    ", imgPackEmpty=${imgPack.isEmpty()}" +
                    ", savePathEmpty=${imagePackSavePath.isEmpty()}"
            )
            lastConfigSignature = ""
            generation += 1
            publishReadyItems(emptyList())
            return
        }
        val mid = bizData?.mmid?.trim().orEmpty()
        TelmeNiaGate.logGate(
            "[gate3-cms] CMS配置校验 通过（资源准备无条件进行，不看 theme_switch/jgState） | source=$source" +
                ", mid=$mid" +
                ", cardIds=${cardItems.map { it.id }}" +
                ", videoUrlEmpty=${cardItems.map { it.videoUrl.isNullOrEmpty() }}" +
                ", imgPack=$imgPack"
        )
        // For example imgPack p, mid m and one card keyed 1:a:b:v give p@m#1:a:b:v; cards are
        // joined with |, so their order changes the signature.
        val signature = "$imgPack@$mid#" + cardItems.joinToString("|", transform = TelmeNiaCardItemKeyFunction())
        if (signature == lastConfigSignature) {
            TelmeNiaGate.logGate(
                "[gate3-cms] 跳过资源解析：配置签名未变化 | source=$source" +
                    ", readyCount=${readyItems.size}"
            )
            return
        }
        lastConfigSignature = signature
        // The captured value lets the callback detect a newer config that arrived meanwhile, e.g.
        // captured 3 against current 4 drops the result.
        generation += 1
        val requestGeneration = generation
        val startedAt = System.currentTimeMillis()
        NuResourceManager.resolve(
            context = context,
            imgPackUrl = imgPack,
            imagePackSavePath = imagePackSavePath,
            configVersion = mid,
            configSignature = signature,
            items = cardItems
        ) { resolvedItems: List<TelmeNiaReadyItem>? ->
            // 解析期间配置又更新过，则本次结果作废
            if (requestGeneration != generation) {
                TelmeNiaGate.logGate(
                    "[gate4-res] 资源解析结果被丢弃：配置已更新，本次结果过期" +
                        " | generation=$requestGeneration/current=$generation"
                )
                return@resolve
            }
            val readyCount = (resolvedItems ?: emptyList()).size
            TelmeNiaGate.logGate(
                "[gate4-res] 资源解析完成：readyCount为0表示全部卡资源不完整，NU区隐藏" +
                    " | readyCount=$readyCount/${cardItems.size}" +
                    ", costMs=${System.currentTimeMillis() - startedAt}" +
                    ", source=$source"
            )
            // A null result is published as an empty list.
            publishReadyItems(resolvedItems ?: emptyList())
        }
    }

    private fun publishReadyItems(items: List<TelmeNiaReadyItem>) {
        // Stores a copy, so later changes to the caller's list do not reach readers.
        readyItems = items.toList()
        val listener = readyListener
        val subscribed = listener != null
        val isV2 = CDHomeGridIconCMSModel.getJgState() > 0
        val jgState = TelmeNiaGate.getCmsStatusLabel()
        TelmeNiaGate.logGate(
            "[gate4-res] 资源发布 | readyCount=${readyItems.size}" +
                ", subscribed=$subscribed" +
                ", isV2StyleEnabled=$isV2" +
                ", jgState=$jgState"
        )
        // With a listener the list is pushed now; otherwise it stays cached for getReadyItems and
        // the reason is only logged.
        if (listener != null) {
            listener(readyItems)
        } else {
            val reason = when {
                readyItems.isEmpty() ->
                    "本次解析结果为空（看上面 [gate3-cms] 判配置是否完整、[gate4-res] 判逐卡校验是否全失败），且当前也没有 V2 内容在订阅"
                CDHomeGridIconCMSModel.getJgState() > 0 ->
                    "V2样式已启用但订阅为空：V2内容还没走到 onInitCardData()，或已 onCardDestroy() 清掉订阅；结果已缓存，V2内容订阅时会用 getReadyItems() 直接取走"
                else ->
                    "本次会话走的是V1老样式（isV2StyleEnabled=jgState>0=false），根本没有V2内容实例可订阅；资源已落盘并缓存在本对象，下次进首页若 jgState 已抬到 >0 即可直接取走展示"
            }
            TelmeNiaGate.logGate("[gate4-res] 资源就绪但本次不会展示：$reason")
        }
    }
}
