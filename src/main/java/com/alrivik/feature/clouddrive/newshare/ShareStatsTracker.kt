/*
 * Reports click and exposure statistics for the share panel through CloudDriveStats. setShareInfo
 * has to be called first: every report reads the page name and spm from the stored ShareInfo and
 * returns silently while none is set. Each event's parameters start from buildParams, which merges
 * the ShareInfo's extras and then its extraArgs, and the report then adds its own keys on top.
 * Since this is a single object, a later setShareInfo changes the context for every report that
 * follows.
 */
package com.alrivik.feature.clouddrive.newshare

import com.bririlin.kmp.kmp_clouddrive.base.model.Shareable
import com.bririlin.kmp.kmp_clouddrive.share.ShareExpiredType
import com.bririlin.kmp.kmp_clouddrive.share.model.CloudShareTarget
import com.bririlin.kmp.kmp_clouddrive.share.toStatValue
import com.alrivik.business.stat.PageStatManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import kotlinx.serialization.json.jsonPrimitive
import dh.ShareData
import app.serialization.schema.ShareInfo
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil

object ShareStatsTracker {

    /**
     * Stays null until setShareInfo runs, and each setShareInfo call replaces it.
     */
    private var currentShareInfo: ShareInfo? = null

    private fun buildParams(): MutableMap<String, String> {
        // With no ShareInfo set, the result is an empty mutable map.
        val shareInfo = currentShareInfo ?: return mutableMapOf()
        // Each JSON value is flattened to its primitive content, so a string is stored without
        // quotes. A value that is not a JSON primitive makes jsonPrimitive throw.
        val map: MutableMap<String, String> = shareInfo.extras?.map { kv -> Pair(kv.key, kv.value.jsonPrimitive.content) }?.toMap()?.toMutableMap() ?: mutableMapOf()
        // extraArgs go in after extras, so on a shared key extraArgs win. For example, extras
        // {a:"x"} and extraArgs {a:"y"} give a=y.
        map.putAll(shareInfo.extraArgs?.map { kv -> Pair(kv.key, kv.value.jsonPrimitive.content) }?.toMap() ?: mutableMapOf())
        return map
    }

    /**
     * 自定义提取码-按钮-点击
     *
     */
    fun reportCustomPasswordClick() {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "custom_password_click",
                StrUtil.concat3(shareInfo.spm, "custom_password", "click")
            ),
            buildParams()
        )
    }

    /**
     * 自定义提取码-面板-点击
     *
     */
    fun reportCustomPanelClick() {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "custom_panel_click",
                StrUtil.concat3(shareInfo.spm, "custom_panel", "click")
            ),
            buildParams()
        )
    }

    /**
     * 自定义提取码-按钮-曝光
     *
     */
    fun reportCustomPasswordDisplay() {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.exposureStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "custom_password_display",
                StrUtil.concat3(shareInfo.spm, "custom_password", "display")
            ),
            buildParams()
        )
    }

    /**
     * 设置分享信息（含页面等）
     *
     */
    fun setShareInfo(shareInfo: ShareInfo?) {
        if (shareInfo == null) {
            // With no ShareInfo given, the page name and spm come from the page statistics for
            // "default".
            val pageName = PageStatManager.getInstance().getPageName2("default")
            val spm = PageStatManager.getInstance().getSpm("default")
            // When StrUtil.secondChar returns null for the spm, "share" is used instead.
            val spmBtn = StrUtil.secondChar(spm) ?: "share"
            // The !! throws if the page statistics return no page name.
            currentShareInfo = ShareInfo(pageName!!, spmBtn)
        } else {
            currentShareInfo = shareInfo
        }
    }

    /**
     * 群组-点击
     *
     */
    fun reportGroupConnect(
        connectState: String,
        groupCount: String,
        groupConnect: String,
        groupId: String,
        groupName: String,
    ) { //分享附加参数-群组可见性-跳转
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "group_connect",
                StrUtil.concat3(shareInfo.spm, "0", "0")
            ), buildParams().apply {
                // These keys are put after buildParams, so they override any extras or extraArgs
                // that have the same names.
                put("connect_state", connectState)
                put("group_count", groupCount)
                put("group_connect", groupConnect)
                put("id", groupId)
                put("name", groupName)
            }
        )
    }

    /**
     * 群组新建-点击
     *
     */
    fun reportGroupCreate(
        checkNewGroup: Boolean,
        groupName: String,
    ) { //分享附加参数-群组可见性-群组新建按钮
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "group_create",
                StrUtil.concat3(shareInfo.spm, "0", "0")
            ), buildParams().apply {
                // Booleans are sent as "1" or "0". For example, checkNewGroup true gives
                // check_new_group=1.
                put("check_new_group", if (checkNewGroup) "1" else "0")
                put("group_name", groupName)
            }
        )
    }

    /**
     * 限制访问-按钮-点击
     *
     */
    fun reportRestrictAccessClick(
        target: CloudShareTarget,
        accessCount: Int,
        fillingVerify: Boolean,
        expiredType: ShareExpiredType
    ) { //分享附加参数-限制访问-分享按钮
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "restrict_access_click",
                StrUtil.concat3(shareInfo.spm, "restrict_access", "click")
            ), buildParams().apply {
                // buttontype carries the target's own target string, and the share click event
                // uses the same key.
                put("buttontype", target.target)
                // The count is sent as decimal text. For example, 5 gives access_number=5.
                put("access_number", accessCount.toString())
                put("filling_verify", if (fillingVerify) "1" else "0")
                // timetype uses the expiry type's toStatValue, which the share click event also
                // uses.
                put("timetype", expiredType.toStatValue())
            }
        )
    }


    /**
     * 限制访问-按钮）-曝光
     *
     */
    fun reportRestrictAccessDisplay() {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.exposureStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "restrict_access_display",
                StrUtil.concat3(shareInfo.spm, "restrict_access", "display")
            ),
            buildParams()
        )
    }

    /**
     * 分享-按钮-点击
     *
     * @param target 分享目标
     * @param shareData 分享数据
     */
    fun reportShareClick(target: CloudShareTarget, shareData: ShareData<out Shareable>) {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.clickStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "share_click",
                StrUtil.concat3(shareInfo.spm, "share", "click")
            ), buildParams().apply {
                put("buttontype", target.target)
                // isMutual selects "mutual", and otherwise the scene is reported as "normal".
                put("sharescene", if (shareData.isMutual) "mutual" else "normal")
                // In this event id is always sent as an empty string.
                put("id", "")
                put("timetype", shareData.expiredType.toStatValue())
            }
        )
    }

    /**
     * Reports the share panel exposure. Only sharescene is added to the shared parameters, with no
     * button or expiry keys.
     */
    fun reportShareDisplay(shareData: ShareData<out Shareable>) {
        val shareInfo = currentShareInfo ?: return
        CloudDriveStats.exposureStat(
            StatEvent.ofBasic(
                shareInfo.pageName,
                "share_display",
                StrUtil.concat3(shareInfo.spm, "share", "display")
            ), buildParams().apply {
                put("sharescene", if (shareData.isMutual) "mutual" else "normal")
            }
        )
    }
}
