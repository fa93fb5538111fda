/*
 * Reads the grid icon settings stored under one CMS key and turns them into a
 * CDHomeGridIconConfig. load fetches the current data synchronously. registerListener stores a
 * callback and subscribes this object to CMS changes at most once at a time. After that,
 * onMultiDataChanged parses each pushed update and forwards the result. Both paths go through
 * parseConfig, which accepts exactly one non-null business item. It maps the item's icon list,
 * turning missing day fields into empty strings and blank night fields into null.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.icongrid

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.MultiDataConfigListener
import functional.Callback2
import logging.LogLevel2
import logging.Logger2
import java.util.concurrent.atomic.AtomicBoolean

internal object NorbeZaGridIconConfigLoader : GridIconCacheStore,
    MultiDataConfigListener<CDHomeGridIconCmsData> {

    /**
     * Ensures repeated registrations only replace the callback instead of adding listeners. It is
     * reset to false when subscribing throws, so a later call can try again.
     */
    private val subscribed = AtomicBoolean(false)

    @Volatile
    private var updateCallback: Callback2<in CDHomeGridIconConfig?, Unit>? = null

    override fun registerListener(onUpdate: Callback2<in CDHomeGridIconConfig?, Unit>) {
        // The callback is stored before the subscription check, so the most recent caller receives
        // updates even when a subscription already exists.
        updateCallback = onUpdate
        if (!subscribed.compareAndSet(false, true)) return

        runCatching {
            CMSService.getInstance()
                .addMultiDataConfigListener(
                    "cms_cloud_home_grid_icon",
                    CDHomeGridIconCmsData::class.java,
                    false,
                    this,
                )
        }.onFailure { cause: Throwable ->
            subscribed.set(false)
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[prefetch] CMS 更新监听注册失败 type=${cause::class.java.simpleName}",
            )
        }
    }

    override fun load(): CDHomeGridIconConfig? {
        val multiData = CMSService.getInstance()
            .getMultiDataConfig(
                "cms_cloud_home_grid_icon",
                CDHomeGridIconCmsData::class.java,
            )
        return parseConfig(multiData)
    }

    override fun onMultiDataChanged(
        dataKey: String?,
        data: CMSMultiData<CDHomeGridIconCmsData>?,
        force: Boolean,
    ) {
        val config = parseConfig(data)
        // A null result from unusable or missing data is forwarded too, not dropped.
        updateCallback?.invoke(config)
    }

    private fun parseConfig(
        multiData: CMSMultiData<CDHomeGridIconCmsData>?,
    ): CDHomeGridIconConfig? {
        val bizData = multiData ?: return null
        // Null entries are removed before counting, so a list of [null, item] still counts as one
        // item.
        val rawItems = bizData.bizDataList?.filterNotNull()
        if (rawItems == null) {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[config] CMS items 为空",
            )
            return null
        }
        // Exactly one item is allowed. For example, 0 or 2 items log the count and yield null.
        if (rawItems.size !in 1..1) {
            Logger2.log(
                LogLevel2.ERROR,
                "CDHomeGridIconCMS",
                "[config] CMS items 数量异常，count=${rawItems.size}",
            )
            return null
        }

        val item = rawItems.single()
        val configItems = item.list.orEmpty().map { I18nGridIcon ->
            HomeGridIcon(
                name = I18nGridIcon.name.orEmpty(),
                dayFileName = I18nGridIcon.icon.orEmpty(),
                dayMd5 = I18nGridIcon.iconMd5.orEmpty(),
                nightFileName = I18nGridIcon.nightIcon?.takeIf { it.isNotBlank() },
                nightMd5 = I18nGridIcon.nightIconMd5?.takeIf { it.isNotBlank() },
            )
        }

        return CDHomeGridIconConfig(
            dataId = bizData.dataId.orEmpty(),
            mid = item.mid.orEmpty(),
            themeSwitch = item.themeSwitch.toIntFeatureSwitch(),
            imagePackUrl = bizData.imgPack.orEmpty(),
            checkSum = bizData.checkSum.orEmpty(),
            sdkExtractedPath = bizData.imagePackSavePath,
            items = configItems,
        )
    }

    // Only an exact 0 or 1 is accepted; anything else turns the switch off.
    private fun Any?.toIntFeatureSwitch(): Int {
        // A number passes only if it is whole and equals 0 or 1. For example, 1.0 gives 1, while
        // 1.5 gives 0 because its truncated value 1 differs from 1.5. A string is trimmed first,
        // so " 1 " gives 1 and "true" gives 0.
        return when (this) {
            is Number -> toInt().takeIf { toDouble() == it.toDouble() && (it == 0 || it == 1) } ?: 0
            is Boolean -> if (this) 1 else 0
            is String -> trim().toIntOrNull()?.takeIf { it == 0 || it == 1 } ?: 0
            else -> 0
        }
    }
}
