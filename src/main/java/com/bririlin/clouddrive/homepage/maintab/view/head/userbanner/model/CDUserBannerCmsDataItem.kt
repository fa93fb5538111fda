/*
 * Holds one banner entry from CMS config, with each field bound to a JSON key through fastjson.
 * The fields cover the member, member-state and backup-state scenes the entry targets, the banner
 * link, day and night icons with their placeholders and local paths, three tier expiry values and
 * a capacity block. The three comparisons cover different fields: equals and hashCode leave out
 * the four capacity fields, while isSame adds them but skips the two local icon paths.
 * copyForRender yields a detached item, and toJson writes the fields back under their JSON keys,
 * without the capacity block.
 */
package com.bririlin.clouddrive.homepage.maintab.view.head.userbanner.model

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField
import com.uc.sdk.cms.data.BaseCMSBizData
import kotlin.jvm.JvmStatic

/**
 * CMS元数据类
 */
@Keep
class CDUserBannerCmsDataItem : BaseCMSBizData() {
    /**
     * The three scene lists stay null when their key is absent, and null does not equal an empty
     * list, so equals and isSame treat a missing key and an empty array as different items.
     */
    @JSONField(name = "member_scene")
    var memberScene: List<String>? = null

    @JSONField(name = "member_state_scene")
    var memberStateScene: List<String>? = null

    @JSONField(name = "backup_state_scene")
    var backupStateScene: List<String>? = null

    // banner 相关
    @JSONField(name = "url")
    var url: String = ""

    @JSONField(name = "banner_icon")
    var bannerIcon: String = ""

    @JSONField(name = "banner_icon_night")
    var bannerIconNight: String = ""

    @JSONField(name = "banner_placeholder_icon")
    var bannerIconPlaceholder: String = ""

    @JSONField(name = "banner_placeholder_icon_night")
    var bannerIconNightPlaceholder: String = ""

    /**
     * Both local paths take part in equals, hashCode, copyForRender and toJson, but isSame does
     * not compare them.
     */
    @JSONField(name = "banner_icon_local")
    var bannerIconLocalPath: String = ""

    @JSONField(name = "banner_icon_night_local")
    var bannerIconNightLocalPath: String = ""

    @JSONField(name = "activity_id")
    var activityId: String = ""

    @JSONField(name = "zvip_to_expire")
    var zvipToExpire: String = ""

    @JSONField(name = "svip_to_expire")
    var svipToExpire: String = ""

    @JSONField(name = "vip_to_expire")
    var vipToExpire: String = ""

    // 容量
    @JSONField(name = "capacity")
    var capacity: String = ""

    /**
     * This field, capacity above and the two below are copied by copyForRender and compared by
     * isSame, but equals, hashCode and toJson leave them out, so two items that differ only in
     * capacity are equal and share a hash.
     */
    @JSONField(name = "capacity_used")
    var capacityUsed: String = ""

    @JSONField(name = "capacity_icon_url")
    var capacityIconUrl: String = ""

    @JSONField(name = "capacity_message")
    var capacityMessage: String = ""

    /**
     * Compares 14 of the 18 fields, with the lists compared element by element in order, so a
     * scene list holding the same strings in another order makes the items unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CDUserBannerCmsDataItem) return false
        return memberScene == other.memberScene &&
            memberStateScene == other.memberStateScene &&
            backupStateScene == other.backupStateScene &&
            url == other.url &&
            bannerIcon == other.bannerIcon &&
            bannerIconNight == other.bannerIconNight &&
            bannerIconPlaceholder == other.bannerIconPlaceholder &&
            bannerIconNightPlaceholder == other.bannerIconNightPlaceholder &&
            bannerIconLocalPath == other.bannerIconLocalPath &&
            bannerIconNightLocalPath == other.bannerIconNightLocalPath &&
            activityId == other.activityId &&
            zvipToExpire == other.zvipToExpire &&
            svipToExpire == other.svipToExpire &&
            vipToExpire == other.vipToExpire
    }

    /**
     * Hashes the same 14 fields as equals, in the same order, so equal items always get equal
     * hashes. A null list hashes to 0 through Kotlin's nullable hashCode, so with memberScene null
     * the result starts at 0 and after the next step is just the hash of memberStateScene.
     */
    override fun hashCode(): Int {
        var result = memberScene.hashCode()
        result = 31 * result + memberStateScene.hashCode()
        result = 31 * result + backupStateScene.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + bannerIcon.hashCode()
        result = 31 * result + bannerIconNight.hashCode()
        result = 31 * result + bannerIconPlaceholder.hashCode()
        result = 31 * result + bannerIconNightPlaceholder.hashCode()
        result = 31 * result + bannerIconLocalPath.hashCode()
        result = 31 * result + bannerIconNightLocalPath.hashCode()
        result = 31 * result + activityId.hashCode()
        result = 31 * result + zvipToExpire.hashCode()
        result = 31 * result + svipToExpire.hashCode()
        result = 31 * result + vipToExpire.hashCode()
        return result
    }

    /**
     * A separate copy of this item's fields, so that filling in the local icon paths while the
     * banner is prepared leaves the CMS config's own item as it was.
     */
    fun copyForRender(): CDUserBannerCmsDataItem {
        val copy = CDUserBannerCmsDataItem()
        // toList builds a new list, so the copy does not share a list object with the source item.
        copy.memberScene = memberScene?.toList()
        copy.memberStateScene = memberStateScene?.toList()
        copy.backupStateScene = backupStateScene?.toList()
        copy.url = url
        copy.bannerIcon = bannerIcon
        copy.bannerIconNight = bannerIconNight
        copy.bannerIconPlaceholder = bannerIconPlaceholder
        copy.bannerIconNightPlaceholder = bannerIconNightPlaceholder
        copy.bannerIconLocalPath = bannerIconLocalPath
        copy.bannerIconNightLocalPath = bannerIconNightLocalPath
        copy.activityId = activityId
        copy.zvipToExpire = zvipToExpire
        copy.svipToExpire = svipToExpire
        copy.vipToExpire = vipToExpire
        copy.capacity = capacity
        copy.capacityUsed = capacityUsed
        copy.capacityIconUrl = capacityIconUrl
        copy.capacityMessage = capacityMessage
        return copy
    }

    fun toJson(): Map<String, Any?> {
        return mapOf(
            "member_scene" to memberScene,
            "member_state_scene" to memberStateScene,
            "backup_state_scene" to backupStateScene,
            "url" to url,
            "banner_icon" to bannerIcon,
            "banner_icon_night" to bannerIconNight,
            "banner_placeholder_icon" to bannerIconPlaceholder,
            "banner_placeholder_icon_night" to bannerIconNightPlaceholder,
            "activity_id" to activityId,
            "banner_icon_local" to bannerIconLocalPath,
            "banner_icon_night_local" to bannerIconNightLocalPath,
            "zvip_to_expire" to zvipToExpire,
            "svip_to_expire" to svipToExpire,
            "vip_to_expire" to vipToExpire,
        )
    }

    companion object {
        /**
         * Compares the banner-relevant fields, including the capacity ones that equals() ignores.
         */
        @JvmStatic
        fun isSame(lhs: CDUserBannerCmsDataItem?, rhs: CDUserBannerCmsDataItem?): Boolean {
            // Identity is checked first, so isSame(null, null) is true, while exactly one null
            // gives false. Because the local icon paths are not compared, an item and a render
            // copy that differs only in filled-in local paths still count as the same.
            return if (lhs === rhs) true
            else if (lhs == null || rhs == null) false
            else lhs.memberScene == rhs.memberScene &&
                lhs.memberStateScene == rhs.memberStateScene &&
                lhs.backupStateScene == rhs.backupStateScene &&
                lhs.url == rhs.url &&
                lhs.bannerIcon == rhs.bannerIcon &&
                lhs.bannerIconNight == rhs.bannerIconNight &&
                lhs.bannerIconPlaceholder == rhs.bannerIconPlaceholder &&
                lhs.bannerIconNightPlaceholder == rhs.bannerIconNightPlaceholder &&
                lhs.activityId == rhs.activityId &&
                lhs.zvipToExpire == rhs.zvipToExpire &&
                lhs.svipToExpire == rhs.svipToExpire &&
                lhs.vipToExpire == rhs.vipToExpire &&
                lhs.capacity == rhs.capacity &&
                lhs.capacityUsed == rhs.capacityUsed &&
                lhs.capacityIconUrl == rhs.capacityIconUrl &&
                lhs.capacityMessage == rhs.capacityMessage
        }
    }
}
