/*
 * Preloads home page drawables and data from a main-thread startup task, but only on warm starts
 * or after an exit that left the process alive. The work is handed to ThreadManager.execute; if
 * the startup intent has already been extracted, it is further deferred to the INTENT_PARSED stage
 * and runs only when the intent type is NONE. preloadHomeData always starts the doodle animation
 * preload, then uses a CMS preload level together with the CPU core count to decide whether the
 * remaining preloads run.
 */
package com.alrivik.startup.task

import aimode.AiModeSwitch
import aipreload.AiPreloadManager
import appstatus.AppStatusHelper
import cms.CmsConfig
import com.bririlin.launcher.task.MainThreadTask
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.aiagenttask.cms.AiAgentTaskCms
import com.alrivik.feature.homepage.HomeDataPreloadHelper
import com.alrivik.feature.searchpage.cms.CmsDataEventBus
import com.alrivik.feature.searchweb.window.sgi.AiSearchSwitch
import com.alrivik.startup.StartupCallback
import com.alrivik.startup.from.StartupNotifyHandler
import com.alrivik.startup.opt.StartupCharacter
import com.alrivik.startup.opt.StartupStage
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.smart.SmartBrivaNixManager
import com.ucweb.common.util.thread.ThreadManager
import device.CpuCoreCounter
import modelpreload.ModelPreloadManager
import scheduler.StartupManager
import smartdata.SmartDataManager
import toolbar.ToolbarItemSource

/**
 * 预加载首页相关资源和数据。
 */
class PreloadHomePageDataTask(id: Int) : MainThreadTask(id, "PreloadHomePageDataTask") {

    companion object {
        private const val TAG = "PreloadHomePageDataTask"

        /**
         * File names passed one at a time to ResourceUtil.preloadDrawable, in this order.
         */
        private val toolbarDrawables = arrayOf(
            "home_toolbar_home.svg",
            "home_toolbar_choice.svg",
            "home_toolbar_multiwindow1.svg",
            "home_toolbar_clouddrive.svg",
            "back.svg",
            "home_search_shadow.png",
            "home_logo.svg",
            "home_qrcode_scan_ai.png",
            "home_search_ai_picker.png",
            "home_deep_think_select.png",
            "search_page_model_ai_search.png",
            "search_page_model_deep_think.png",
            "search_page_deep_research.png",
            "home_searchbar_preset_enter.png",
            "camera_bubble_arrow.png"
        )
    }

    override fun execute(): Void? {
        // A cold start skips preloading unless the previous exit kept the process running.
        val shouldPreload = !AppStatusHelper.isColdStart() || RuntimeSettings.sHasExitWithoutKillProcess
        if (!shouldPreload) {
            return null
        }
        // The intent check and the preload are deferred through ThreadManager.execute rather than run
        // inline.
        ThreadManager.execute {
            // Before intent extraction the preload runs right away; after it, the preload waits
            // for intent parsing and is dropped when the launch has an intent type other than
            // NONE.
            if (!StartupNotifyHandler.isIntentExtracted()) {
                preloadHomeData()
            } else {
                StartupManager.postTask(
                    Runnable {
                        if (StartupCallback.getIntentType() == StartupCallback.StartupIntentType.NONE) {
                            preloadHomeData()
                        }
                    },
                    StartupStage.INTENT_PARSED,
                    StartupCharacter.UNKNOWN,
                    5
                )
            }
        }
        return null
    }

    private fun preloadHomeData() {
        // 与预加载等级 CMS 开关无关，始终执行
        HomeDataPreloadHelper.instance.preloadAnimDoodleAsync()

        // The level defaults to 1 when unset. Traced: level 0 stops; level 2 stops on more than 4
        // cores, so 8 cores stops and 4 continues; level 3 stops on 4 or more cores, so 4 stops
        // and 2 continues; level 1 or any other value always continues.
        val preloadLevel = CmsConfig.getInt("cms_home_data_preload_level_v2", 1)
        if (preloadLevel == 0) return
        val cpuCoreCount = CpuCoreCounter.getCoreCount()
        if (preloadLevel == 2 && cpuCoreCount > 4) return
        if (preloadLevel == 3 && cpuCoreCount >= 4) return
        for (drawable in toolbarDrawables) {
            ResourceUtil.preloadDrawable(drawable)
        }
        // The remaining preloads run one after another on the same thread, after the drawables.
        AiSearchSwitch.preload()
        HomeDataPreloadHelper.instance.preloadFolderIcons()
        HomeDataPreloadHelper.instance.preloadModalityIcons()
        AiModeSwitch.preload()
        CmsDataEventBus.getInstance().preload()
        SmartBrivaNixManager.getInstance().preload()
        AiPreloadManager.getInstance().preload()
        ModelPreloadManager.getInstance().preload()
        ToolbarItemSource.getInstance().preload()
        SmartDataManager.getInstance().preload()
        AiAgentTaskCms.getInstance().preload()
    }
}
