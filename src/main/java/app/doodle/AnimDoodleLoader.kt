/*
 * Builds a doodle logo view from AnimDoodleData2 on whatever thread runs it. A "PAG" resource type
 * gets a PagAnimDoodleLogo; any other type gets an AnimDoodleLogo. Each branch passes the new view
 * to callback, applies the style 5 flags, paths, pixel size, playback settings and series, and
 * attaches its own load or animation listener. Both branches then share the visibility, click and
 * long-click listener setup. DoodleTrace start and end times bracket the whole build, and onDone
 * receives true only if run reaches its last line.
 */
package app.doodle

import android.text.TextUtils
import android.webkit.ValueCallback
import com.alrivik.business.promotion.doodle.model.AnimDoodleData2
import com.alrivik.business.promotion.doodle.view.AnimDoodleLogo
import com.alrivik.business.promotion.doodle.view.PagAnimDoodleLogo
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import logging.DoodleLogger
import linkreport.LinkReporter
import app.doodle2.DoodleActions
import doodle.trace.DoodleTrace

class AnimDoodleLoader(
    val doodleData: AnimDoodleData2?,
    val callback: ValueCallback<Any?>?,
    val style: Int,
    val onDone: ValueCallback<Boolean?>?
) : Runnable {
    override fun run() {
        DoodleTrace.createStartTime = System.currentTimeMillis()
        DoodleActions.onCreateStart()
        DoodleLogger.info("AnimDoodle", "DoodleCreateFactory#createAnimateDoodleLogo开始创建doodle logo")
        val startCreateTime = System.currentTimeMillis()
        // doodleData must be set. The !! throws here, before any logo exists, so neither callback
        // nor onDone is invoked in that case.
        val data = doodleData!!
        val from = data.mFrom
        val series = data.mSeries
        // The literal comes first, so a null mResType compares false and takes the AnimDoodleLogo
        // branch. The match is case-sensitive, so "pag" also falls to that branch.
        val logo = if ("PAG" == data.mResType) {
            PagAnimDoodleLogo(AppContextHolder.getContext()).also { pagLogo ->
                callback?.onReceiveValue(pagLogo)
                // Style 5 turns on both the personalise flag and wallpaper shade matching; other
                // styles leave them at the view's defaults.
                if (style == 5) {
                    pagLogo.setInPersonaliseStyle(true)
                    pagLogo.setMatchShadesInWallpaperTheme(true)
                }
                DoodleActions.bindLogo(pagLogo, data.mLinkUrl)
                pagLogo.setImagePath(data.mImagePath)
                pagLogo.setImageNightPath(data.mImageNightPath)
                pagLogo.setImageWallpaperPath(data.mImageWallpaperPath)
                val width = data.mWidth
                val height = data.mHeight
                // mWidth and mHeight are treated as dp and stored as pixels.
                pagLogo.logoWidth = ResourceUtil.convertDpToPx(width)
                pagLogo.logoHeight = ResourceUtil.convertDpToPx(height)
                pagLogo.setInsetBottom(data.mInsetBottom)
                pagLogo.setFillWidth(data.mFillWidth)
                pagLogo.setLoopTimes(data.mLoopTimes)
                pagLogo.setTriggerType(data.mTriggrType)
                pagLogo.setPlayTimes(data.mPlayTimes)
                pagLogo.setSeries(series)
                pagLogo.setBizURI(data.mLinkUrl)
                if (data.mUseHardware) {
                    pagLogo.enableHardware()
                }
                // This branch sets no animation listener; its only per-series hook is the
                // composition-loaded listener.
                pagLogo.setOnCompositionLoadedListener(ImageFetcherTask(series))
                pagLogo.setAnimData(data.mInDensity)
            }
        } else {
            AnimDoodleLogo(AppContextHolder.getContext()).also { animLogo ->
                callback?.onReceiveValue(animLogo)
                if (style == 5) {
                    animLogo.setInPersonaliseStyle(true)
                    animLogo.setMatchShadesInWallpaperTheme(true)
                    // The listener choice depends on style: AccountExitAction for style 5,
                    // AssetBatchRunnable for every other style.
                    animLogo.setAnimListener(AccountExitAction(series))
                } else {
                    animLogo.setAnimListener(AssetBatchRunnable(series))
                }
                DoodleActions.bindLogo(animLogo, data.mLinkUrl)
                animLogo.setImagePath(data.mImagePath)
                animLogo.setImageNightPath(data.mImageNightPath)
                animLogo.setImageWallpaperPath(data.mImageWallpaperPath)
                // Image loading is queued only after the three path setters, so it is handed a
                // logo whose day, night and wallpaper paths are already set.
                ThreadManager.execute { AnimDoodleLogo.loadImages(animLogo) }
                val width = data.mWidth
                val height = data.mHeight
                animLogo.logoWidth = ResourceUtil.convertDpToPx(width)
                animLogo.logoHeight = ResourceUtil.convertDpToPx(height)
                animLogo.setInsetBottom(data.mInsetBottom)
                animLogo.setFillWidth(data.mFillWidth)
                animLogo.setLoopTimes(data.mLoopTimes)
                animLogo.setTriggrType(data.mTriggrType)
                animLogo.setPlayTimes(data.mPlayTimes)
                animLogo.setAnimData(data.mInDensity)
                animLogo.setBizURI(data.mLinkUrl)
                animLogo.setSeries(series)
                if (data.mUseHardware) {
                    animLogo.enableHardware()
                }
            }
        }
        // From here on the code applies to both logo types.
        logo.setDoodleVisibilityChangedListener(BackupActionIconClickListener(series, from, style))
        val linkUrl = data.mLinkUrl
        // A null or empty link leaves the logo without a click listener and skips the link report.
        if (!TextUtils.isEmpty(linkUrl)) {
            logo.setOnClickListener(AppBarOffsetListener(series, linkUrl, from, data, style))
            LinkReporter.report(linkUrl, "doodle")
        }
        // The long-click listener is attached whether or not a link exists.
        logo.setOnLongClickListener(BookCaptureProcessor(data, style))
        System.currentTimeMillis()
        // The end time is written just before onDone, so the traced span includes listener setup.
        DoodleTrace.createEndTime = System.currentTimeMillis()
        onDone?.onReceiveValue(true)
    }

}
