/*
 * Decides whether tab 4 of a bottom bar shows a blue dot for a skill update. It compares a
 * CMS-configured version against a stored read version and a per-user stored exposed version. Each
 * instance holds its bar weakly, registers on a shared observer list and a CMS config listener in
 * its constructor, and posts a first refreshTip. Shared state is the in-memory exposedVersionMap,
 * keyed by uid, and the observer list. onSkillItemClick drops the cache entry for the version that
 * was shown and dispatches to the observers; after release marks an instance destroyed,
 * refreshTip, onSkillItemClick and release do nothing for it.
 */
package com.bririlin.clouddrive.homepage.main.bottombar

import cms.CmsConfig
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.listener.ParamConfigListener
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.ucweb.common.util.thread.ThreadManager
import groupconfig.CloudGroupConfigStore
import observer.ObserverList
import java.lang.ref.WeakReference

class SkillUpdateTipManager(bottomBar: CDHomePageBottomBarView) {

    companion object {
        const val DEFAULT_VALUE = 0
        private const val CMS_KEY_VERSION = "cms_cloud_skill_update_config"
        private const val KEY_SKILL_READ_VERSION = "flutter.cloud_alvania_skill_update_read_version"
        private const val KEY_SKILL_EXPOSED_VERSION = "cloud_alvania_skill_update_bar_exposed_version"
        private const val TAB_INDEX_MY = 4
        private const val STAT_SKILL_UPDATE_SHOW = "my_account_skill_update_show"
        private const val PAGE_CLOUD_DRIVE_HOME = "page_clouddrive_home"

        /**
         * Lives for the whole process and holds the version last actually shown to each uid, which
         * lets the dot keep showing for an already persisted version until a click removes the
         * entry.
         */
        private val exposedVersionMap = mutableMapOf<String, Long>()
        private val observers = ObserverList<SkillUpdateTipManager>()

        /**
         * 判断是否需要显示 Skill 更新气泡，并执行相关上报逻辑。
         *
         * 显示条件：
         * 1. 用户已登录，且 uid 不为空
         * 2. CMS 配置版本号 > 0
         * 3. 最新版本号 > 读版本号
         * 4. 最新版本号 > 该用户的展示版本号，或本进程内已按同一版本展示过
         */
        @JvmStatic
        fun refreshTip(manager: SkillUpdateTipManager) {
            // A destroyed manager, or a bar that was collected or cleared, ends the refresh.
            if (manager.destroyed) return
            val bottomBarView = manager.bottomBarRef.get() ?: return

            val userInfo = UserInfoProxy.getInstance()
            val isLogin  = userInfo.isLogin
            // Logged out or a null uid gives an empty id, which means no tip.
            val userId   = if (isLogin) (userInfo.uid ?: "") else ""

            val cmsVersion = CmsConfig.getInt(CMS_KEY_VERSION, DEFAULT_VALUE)
            val hasUserId  = userId.isNotEmpty()
            val hasNewVer  = cmsVersion > 0

            var showTip = false
            if (hasUserId && hasNewVer) {
                // 读版本号：新版本必须高于"读版本号"才有资格展示
                val readVersion = CloudGroupConfigStore.readLong(KEY_SKILL_READ_VERSION, 0L).coerceAtLeast(0L)
                if (cmsVersion.toLong() > readVersion) {
                    // 展示版本号：高于展示版本号即为新内容
                    val oldShownVersion = CloudGroupConfigStore.getLong(KEY_SKILL_EXPOSED_VERSION + userId, 0L)
                    // Trace with cms 5 and read 3: if the persisted value is 4, the dot shows. If
                    // it is 5, the dot shows only when the cache still holds 5 for this uid, that
                    // is, when it was shown in this process and has not been clicked since.
                    showTip = if (cmsVersion.toLong() <= oldShownVersion) {
                        // 已展示过的版本：内存缓存记录同一版本时继续展示
                        exposedVersionMap[userId] == cmsVersion.toLong()
                    } else {
                        true
                    }
                }
            }

            // Called even when showTip is false, so a dot shown earlier is hidden; the result is
            // true only if the dot is really visible.
            val reallyShown = bottomBarView.showBlueDot(TAB_INDEX_MY, showTip)

            // 记录本次展示的用户与版本
            manager.shownUserId  = if (reallyShown) userId else null
            manager.shownVersion = if (reallyShown) cmsVersion.toLong() else 0L

            if (reallyShown) {
                // 写内存缓存
                exposedVersionMap[userId] = cmsVersion.toLong()
                // 写持久化
                val newPersistedShown = cmsVersion.toLong()
                val key = KEY_SKILL_EXPOSED_VERSION + userId
                // The persisted value only ever grows, so the show event is sent once per uid and
                // version, not on repeat showings.
                if (newPersistedShown > CloudGroupConfigStore.getLong(key, 0L)) {
                    CloudGroupConfigStore.putLong(key, newPersistedShown)
                    // 埋点：气泡展示
                    CloudDriveStats.buildEvent(
                        STAT_SKILL_UPDATE_SHOW, "function", "show",
                        PAGE_CLOUD_DRIVE_HOME, "a2s0k.homepage"
                    )?.let { evt ->
                        val pvId = UtBootStatHelper.getInstance().getBootSource()!!
                        // A blank boot source is reported as "unknown".
                        CloudDriveStats.commitEvent(evt, mapOf("srce" to pvId.takeIf { it.isNotBlank() }.orEmpty().ifBlank { "unknown" }))
                    }
                }
            }
        }

        /**
         * 用户点击"我的" Tab：
         * 1. 清除本次展示对应的内存缓存
         * 2. 通知所有实例
         */
        fun onSkillItemClick(manager: SkillUpdateTipManager, index: Int) {
            val userInfo = UserInfoProxy.getInstance()
            val userId   = userInfo.uid ?: ""

            // Acts only for a live manager, a click on tab 4 by a logged-in user, and a uid that
            // matches the one the dot was really shown to.
            if (!manager.destroyed &&
                index == TAB_INDEX_MY &&
                userInfo.isLogin &&
                userId == manager.shownUserId &&
                manager.shownVersion > 0L
            ) {
                // 清内存缓存
                if (exposedVersionMap[userId] == manager.shownVersion) {
                    exposedVersionMap.remove(userId)
                }
                // 通知所有实例
                observers.dispatch(BottomBarRefreshCallback())
            }
        }

        fun release(manager: SkillUpdateTipManager) {
            // The destroyed flag makes repeated release calls harmless.
            if (!manager.destroyed) {
                manager.destroyed = true
                CMSService.getInstance().removeConfigListener(CMS_KEY_VERSION, manager.configListener)
                observers.remove(manager)
                manager.bottomBarRef.clear()
            }
        }

        @JvmStatic
        fun observerList(): ObserverList<SkillUpdateTipManager> = observers
    }

    /**
     * Held weakly; release clears it, and refreshTip stops once get() returns null.
     */
    private val bottomBarRef      = WeakReference(bottomBar)
    /**
     * The same listener object is registered in init and removed in release.
     */
    private val configListener: ParamConfigListener = BottomBarParamListener(this)
    private var destroyed         = false
    private var shownUserId: String? = null
    /**
     * 0 means no dot is currently shown.
     */
    private var shownVersion: Long  = 0L

    init {
        observers.add(this)
        CMSService.getInstance().addParamConfigListener(CMS_KEY_VERSION, true, configListener)
        // The first evaluation is posted to ThreadManager rather than run inside the constructor.
        ThreadManager.post { refreshTip(this) }
    }
}
