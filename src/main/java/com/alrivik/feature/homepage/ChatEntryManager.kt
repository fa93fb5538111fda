package com.alrivik.feature.homepage

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.JsonReader
import com.airbnb.lottie.g_2
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.uc.browser.DataService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2
import com.alrivik.business.promotion.doodle.model.AnimDoodleModel
import com.alrivik.business.promotion.doodle.model.DoodleData2
import com.alrivik.business.promotion.doodle.model.DoodleModel2
import com.alrivik.config.RuntimeSettings
import com.alrivik.feature.navigation.cms.model.NuNavigationConfig
import com.alrivik.feature.navigation.model.NavigationData
import com.alrivik.feature.navigation.model.NaviIconCache
import com.alrivik.feature.navigation.more.cms.NaviCateCmsRegistry
import com.alrivik.feature.navigation.view.WidgetInfo
import com.alrivik.feature.personalise.model.PersonalizedDoodleData
import com.alrivik.feature.searchpage.cms.AiModelConfigManager
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import app.doodle2.DoodleManager
import doodle.DoodleStateHelper
import doodle.WallpaperBitmapCallback
import doodlerepo.AnimDoodleRepository
import pagcache.PagBitmapCache
import appcontext.AppContextHolder
import fv2.PreferenceStore
import doodlelog.DoodleLogger
import util.StringUtils2
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import kotlin.math.min
import animdoodle.AnimDoodleConfig
import org.libpag.PAGDecoder
import org.libpag.PAGFile
import cms.CmsConfig
import navigation.cms.icon.NavigationCmsHelper
import weakref.CollectionUtils
import messaging.MessageBus
import appstatus.AppStatusHelper

/**
 * 数据预加载
 */
class HomeDataPreloadHelper private constructor() {
    @Volatile
    private var animDoodleData: AnimDoodleData2? = null
    @Volatile
    private var pagResult: PagPreLoadResult? = null

    @Volatile
    private var doodleData: DoodleData2? = null

    @Volatile
    private var personalizedData: PersonalizedDoodleData? = null

    @Volatile
    private var navigationData: NavigationData? = null

    @Volatile
    private var iconsPreloaded = false

    fun takePagResult(): PagPreLoadResult? = pagResult.also {
        ULog.d("HomeDataPreloadHelper", "${pagResult != null}")
        pagResult = null
    }

    fun loadNavigationData(): NavigationData? = try {
        DataService.getData("navigation", "data", NavigationData::class.java).also {
            navigationData = it
        }
    } catch (e: Exception) {
        null
    }

    fun getAnimDoodleData(scene: Int): AnimDoodleData2? {
        return loadAnimDoodleData(scene)
    }

    fun takeAnimDoodleData(): AnimDoodleData2? = animDoodleData.also {
        ULog.d("HomeDataPreloadHelper", "${animDoodleData != null}")
        animDoodleData = null
    }

    fun takeDoodleData(): DoodleData2? = doodleData.also {
        ULog.d("HomeDataPreloadHelper", "${doodleData != null}")
        doodleData = null
    }

    fun takePersonalizedData(): PersonalizedDoodleData? = personalizedData.also {
        ULog.d("HomeDataPreloadHelper", "${personalizedData != null}")
        personalizedData = null
    }

    fun preloadWidgetIcons(widgets: ArrayList<WidgetInfo>?) {
        if (AppStatusHelper.isColdStart() && !RuntimeSettings.sHasExitWithoutKillProcess) return
        ThreadManager.execute {
            doPreloadWidgetIcons(this, widgets)
        }
    }

    fun preloadFolderIcons() {
        try {
            if (CmsConfig.getBoolean("cms_home_navi_preload_enable_v2", true)) {
                NaviCateCmsRegistry.load()
                val wdiConfig = NuNavigationConfig.getInstance()
                val wdiInfoArray = wdiConfig.folderWidgets as ArrayList<WidgetInfo>
                val isDataEmpty = CollectionUtils.isEmpty(wdiInfoArray)
                if (isDataEmpty) {
                    NavigationCmsHelper.logEvo("bindFolderWidgetInfo 兜底")
                    ResourceUtil.setDefaultIcon("")
                    ResourceUtil.setDefaultIcon("")
                    ResourceUtil.setDefaultIcon("navi_aishijuancachu.png")
                } else {
                    val count = min(wdiInfoArray.size.toDouble(), 3.0).toInt()
                    val siconArr = arrayOfNulls<Drawable>(count)
                    var i = 0
                    while (i < count) {
                        val wdi = wdiInfoArray[i]
                        if (StringUtils2.isEmpty(wdi.iconUrlHash)) {
                            wdi.iconUrlHash = NavigationCmsHelper.getIconCacheKey(wdi)
                        }
                        val icon = NaviIconCache.getInstance().loadCachedIcon(wdi.iconUrlHash)
                        if (icon == null) {
                            siconArr[i] = NaviIconCache.getInstance().createIconFromTitle(AppContextHolder.getContext(), wdi)
                        } else {
                            siconArr[i] = icon
                        }
                        i++
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    fun preloadModalityIcons() {
        try {
            val pasteboardEnableConfig = CmsConfig.getBoolean("cms_search_modality_preload_enable", true)
            if (!pasteboardEnableConfig) return
            val configManager = AiModelConfigManager.getInstance().configManager ?: return
            configManager.init()
            val tabItems = configManager.modalityItems ?: return
            if (tabItems.isEmpty()) return
            for (item in tabItems) {
                if (!item.isCanShowInTab) continue
                val iconUrl = item.icon
                if (iconUrl.isNullOrEmpty()) continue
                Glide.with(AppContextHolder.getContext())
                    .load(iconUrl).preload()
            }
        } catch (e: Exception) {
        }
    }

    fun preloadAnimDoodleAsync() {
        ThreadManager.execute {
            doPreloadAnimDoodle(this)
        }
    }

    private fun loadAnimDoodleData(scene: Int): AnimDoodleData2? {
        return try {
            // 涂鸦来自于手动切换
            val doodleFlag = PreferenceStore.getString(AppContextHolder.getContext(),
                "nu_doodle", "sp_custom_set_flag_key", "")
            val doodleNumber = PreferenceStore.getString(AppContextHolder.getContext(),
                "", "anim_js_manual_doodle_play_series", "")
            if ((scene != 3 || (StringUtils2.isEqualString(doodleFlag, doodleNumber)
                        && !StringUtils2.isEmpty(doodleNumber))) && scene != 5) {
                if (scene != 3) {
                    val data = AnimDoodleModel.getInstance().animDoodleData
                    try {
                        DoodleLogger.debug("AnimDoodle", "${data != null}")
                        if (data != null && AnimDoodleConfig.shouldShow(data.mSeries, data.mDefaultShow)
                            && AnimDoodleConfig.isClickLimited(scene, data.mSeries, data.mClickNum)) {
                            return data
                        }
                    } catch (e: Exception) {
                        return data
                    }
                    DoodleLogger.info("")
                    return null
                }
                return AnimDoodleRepository.getInstance().currentData
            }
            val manualData = AnimDoodleRepository.getInstance().currentData ?: return null
            if (scene == 5) {
                if (CmsConfig.getBoolean("cms_enable_detect_wallpaper_color_switch", true)
                    && ResourceUtil.getWallpaperColorType() == ResourceUtil.getDefaultColorType()
                    && ResourceUtil.isWallpaperEnabled()) {
                    val width = manualData.mWidth
                    val height = manualData.mHeight
                    val listener = DoodleAnimationListener(manualData)
                    if (!ResourceUtil.isWallpaperEnabled()) {
                        listener.onResult(0.0)
                    }
                    // 取壁纸位图后再决定涂鸦的播放
                    MessageBus.getInstance().sendMessage(MessageDef.GET_WALLPAPER_BITMAP, 0, 0,
                        WallpaperBitmapCallback(width, height, listener))
                } else {
                    DoodleManager.getInstance().playAnimDoodle(manualData, 0.0)
                }
            }
            manualData
        } catch (e: Exception) {
            null
        }
    }

    companion object {

        val instance: HomeDataPreloadHelper
            get() = SingletonHolder.instance


        fun doPreloadAnimDoodle(mgr: HomeDataPreloadHelper) {
            try {
                val start = System.currentTimeMillis()
                val preParse = CmsConfig.getBoolean("cms_create_anim_doodle_pre_parse_enable", true)
                val scene = AnimDoodleConfig.getScene()
                when {
                    // 预解析开关打开且为动态涂鸦场景
                    preParse && (scene == 3 ||
                                scene == 2 ||
                                scene == 5) -> {

                        mgr.animDoodleData = mgr.loadAnimDoodleData(scene)
                        mgr.animDoodleData?.run {
                            if (mResType == "") {
                                val nightMode: Boolean = ResourceUtil.isNightMode()
                                val isWallpaperMode = ResourceUtil.isWallpaperEnabled()
                                var pagFilePath = if (isWallpaperMode) {
                                    "$mImageWallpaperPath/doodle.pag" // 壁纸模式
                                } else if (nightMode && !mImageNightPath.isNullOrEmpty()) {
                                    "$mImageNightPath/doodle.pag" // 夜间模式
                                } else {
                                    "$mImagePath/doodle.pag" // 日间模式
                                }

                                val localPagFile = if (scene == 5) {
                                    if (DoodleStateHelper.isDayMode()) {
                                        "${mImagePath}/doodle.pag"
                                    } else {
                                        "${mImageNightPath}/doodle.pag"
                                    }
                                } else {
                                    pagFilePath
                                }

                                val file = File(localPagFile)
                                if (file.exists()) {
                                    val pagFile = PAGFile.Load(localPagFile)
                                    try {
                                        // 预先解码一帧作为首帧
                                        val decoder = PAGDecoder.Make(pagFile)
                                        val numFrames = decoder.numFrames()
                                        var firstFrameBitmap = PagBitmapCache.getCachedBitmap(mSeries)
                                        if (firstFrameBitmap == null) {
                                            val frameIndex = (numFrames / 100).coerceAtLeast(1)
                                            firstFrameBitmap = decoder.frameAtIndex(frameIndex)
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && firstFrameBitmap != null
                                                && firstFrameBitmap.config == Bitmap.Config.HARDWARE) {
                                                firstFrameBitmap = firstFrameBitmap.copy(Bitmap.Config.ARGB_8888, false)
                                            }
                                        }

                                        mgr.pagResult = PagPreLoadResult(firstFrameBitmap, numFrames, numFrames, pagFile)
                                    } catch (e : Exception) {
                                        e.message
                                    }
                                }
                            } else {
                                val lottiePath = mImageNightPath

                                val nightMode: Boolean = ResourceUtil.isNightMode()
                                val weatherData = DoodleStateHelper.getWeatherData()
                                val dayTime = if (weatherData != null) weatherData.mDay == 0 else nightMode
                                val path = if (dayTime && StringUtils2.isValidPath(lottiePath)) {
                                    "$lottiePath/data.json"
                                } else {
                                    "$mImagePath/data.json"
                                }

                                val fileInputStream = FileInputStream(path)
                                val inputStreamReader = InputStreamReader(fileInputStream)
                                val jsonReader = JsonReader(inputStreamReader)
                                g_2.i(jsonReader, path)
                            }
                        }
                    }
                    scene == 1 -> {
                        mgr.doodleData = DoodleModel2.getInstance().doodleData
                    }

                    scene == 6 -> {
                        mgr.personalizedData = DoodleStateHelper.getPersonalizedData()
                    }
                }
                ULog.d("HomeDataPreloadHelper", "${mgr.animDoodleData != null}|cost：${System.currentTimeMillis() - start}")
            } catch (e2: Exception) {}
        }

        fun doPreloadWidgetIcons(mgr: HomeDataPreloadHelper, widgets: ArrayList<WidgetInfo>?) {
            try {
                if (mgr.iconsPreloaded || !CmsConfig.getBoolean("cms_home_navi_icon_preload_enable", true))
                    return
                mgr.iconsPreloaded = true
                if (widgets.isNullOrEmpty()) return
                for (info in widgets) {
                    var drawable = NaviIconCache.getInstance().loadCachedIcon(info.iconUrlHash)
                    if (drawable == null && info.iconUrl.isNullOrEmpty().not()) {
                        val options = RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .dontTransform()
                            .dontAnimate()
                        Glide.with(AppContextHolder.getApplicationContext())
                            .load(info.iconUrl)
                            .apply(options)
                            .listener(WidgetIconPreloadListener(info))
                            .preload()
                    } else if (drawable == null && NaviIconCache.getInstance().getIconDrawableWithInfo(info) != null) {
                        drawable = NavigationCmsHelper.copyDrawable(drawable)
                        if (StringUtils2.isEmpty(info.iconUrlHash)) {
                            info.iconUrlHash = NavigationCmsHelper.getIconCacheKey(info)
                        }
                        NaviIconCache.getInstance().cacheWidgetIcon(info, drawable)
                    }
                }
            } catch (e2: Exception) {}
        }

        private class WidgetIconPreloadListener(val info: WidgetInfo) : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                return true
            }

            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                if (model is String) {
                    val key = NavigationCmsHelper.toMd5(model)
                    NaviIconCache.getInstance().putMemoryIcon(key, NavigationCmsHelper.copyDrawable(resource))
                    NavigationCmsHelper.logEvo("" + info.bizId + ", iconUrl = $model, cacheKey = $key")
                }
                return false
            }
        }

        object SingletonHolder {
            val instance = HomeDataPreloadHelper()
        }

        @JvmStatic
        fun playAnimDoodle(mAnimDoodleData: AnimDoodleData2, duration: Double) {
            DoodleManager.getInstance().playAnimDoodle(mAnimDoodleData, duration)
        }
    }

    class PagPreLoadResult(val bitmap: Bitmap?, val frameIndex: Int, val numFrames: Int?, val pagFile: PAGFile?) {
        override fun equals(other: Any?): Boolean {
            when {
                this === other -> return true
                other !is PagPreLoadResult -> return false
            }
            if (bitmap != (other as PagPreLoadResult).bitmap) return false
            if (frameIndex != (other as PagPreLoadResult).frameIndex) return false
            if (numFrames != (other as PagPreLoadResult).numFrames) return false
            if (pagFile != (other as PagPreLoadResult).pagFile) return false
            return true
        }

        override fun hashCode(): Int {
            var result = (bitmap?.hashCode() ?: 0)
            result = 31 * result + frameIndex
            result = 31 * result + (numFrames?.hashCode() ?: 0)
            result = 31 * result + (pagFile?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PagPreLoadResult(firstFrame=$bitmap, frameIndex=$frameIndex, numFrames=$numFrames$pagFile)"
        }
    }
}
