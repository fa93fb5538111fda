/*
 * Connects the DLNA library reached through DlnaApiBu to the engine-neutral
 * AbstractProjectionService API under the engine id "yk". Control methods forward directly to
 * library calls. Library callbacks are translated into ProjectionPlayerState, ProjectionResult and
 * ProjectionExitReason values and passed to projectionEventListener or to every entry in
 * projectionDeviceListeners. initServiceImpl must run first: search and listener registration
 * return early while initResult is false. The library's device callbacks stay subscribed only
 * while at least one device listener is registered.
 */
package com.uc.mirror.engine

import android.app.Application
import appinit.ApplicationInit
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.c_2
import com.tmalltv.tv.lib.ali_tvsharelib.all.utils.h_2
import com.uc.mirror.AbstractProjectionService
import com.uc.mirror.InitCallback
import com.uc.mirror.Log2
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionDeviceListener
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.ProjectionResult
import com.uc.mirror.ProjectionTransaction
import com.uc.mirror.forEachSafely
import com.youku.multiscreen.Client
import com.yunos.lego.LegoAppInfo
import com.yunos.lego.LegoPublic
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic
import com.yunos.tvhelper.youku.dlna.api.e_2
import com.yunos.tvhelper.youku.dlna.api.g_2

/**
 * 优酷投屏服务
 */
class YoukuProjectionService : AbstractProjectionService("yk"), g_2, e_2 {

    /**
     * Tag shared by every log line in this service.
     */
    private val logTag = "VideoCastMrYkService"

    override fun startProjectionImpl(
        device: ProjectionDevice, url: String, title: String, vid: String,
        playerMode: Int, type: Int, quality: String
    ) {
        // Pauses whatever the library is playing before the new request is built and sent.
        pause()
        val info = com.yunos.tvhelper.youku.dlna.api.a_2()
        // Throws ClassCastException unless device.impl holds a Client; getDevices stores the
        // library's own device object there.
        info.b(device.impl as Client)
        info.i(url)
        info.h(title)
        // The projection mode is always NORMAL_2; no argument changes it.
        info.e(DlnaPublic.DlnaProjMode.NORMAL_2)
        info.j(vid)
        info.d(playerMode)
        info.g(type)
        info.c(quality)
        DlnaApiBu.h().b().h(info.a())
    }

    override fun play() {
        DlnaApiBu.h().b().play()
    }

    override fun pause() {
        DlnaApiBu.h().b().pause()
    }

    override fun stop() {
        DlnaApiBu.h().b().stop()
    }

    override fun seekTo(position: Int) {
        DlnaApiBu.h().b().seek(position)
    }

    /**
     * Returns the library value unchanged; onUpdatePlayerAttr reads progress through the same
     * call.
     */
    override fun getProgress(): Int {
        return DlnaApiBu.h().b().a()
    }

    override fun getPlayerStat(): ProjectionPlayerState {
        // The raw library state goes through convertPlayerState, so any state not mapped there is
        // reported as NONE.
        val stat = DlnaApiBu.h().b().i()
        return convertPlayerState(stat)
    }

    override fun isPlayerReady(): Boolean {
        // The player counts as ready when either of the two library checks returns true.
        return DlnaApiBu.h().b().g() || DlnaApiBu.h().b().c()
    }

    override fun addVolume() {
        // Reads the current volume and sends it back one step higher without bounding it here, so
        // a current volume of 10 is sent as 11.
        val volume = DlnaApiBu.h().b().f()
        Log2.logger.debug(logTag, "addVolume cur: $volume")
        DlnaApiBu.h().b().setVolume(volume + 1)

    }

    override fun subVolume() {
        // Mirrors addVolume with a step of -1, so a current volume of 0 is sent as -1.
        val volume = DlnaApiBu.h().b().f()
        Log2.logger.debug(logTag, "subVolume cur: $volume")
        DlnaApiBu.h().b().setVolume(volume - 1)
    }

    override fun setPlaySpeed(speed: Int) {
        // The speed value is passed to the library without conversion.
        DlnaApiBu.h().b().e(speed)
    }

    override fun initServiceImpl(callback: InitCallback) {
        // Throws NullPointerException if context has not been set before initialization.
        val application = context!!
        ApplicationInit.init(application)
        com.tmalltv.tv.lib.ali_tvsharelib.all.utils.a_2.f(false)
        c_2.init("mirror")
        Log2.logger.info(logTag, "initSDK, process: ${h_2.a()}")

        // Fills the app descriptor. a receives the app label, c the icon resource id, and d and e
        // the version code and name. Five modules are set to NONE, and f carries the flag
        // "support_detect_device" = "1".
        val info = LegoAppInfo().apply {
            // Throws ClassCastException if applicationContext is not an Application.
            mAppCtx = Application::class.java.cast(application.applicationContext)
            a = application.packageManager.getApplicationLabel(application.applicationInfo).toString()
            b = "quark"
            c = application.applicationInfo.icon
            // The package lookup runs once per field; a null result falls back to 0 here and to ""
            // for the name.
            d = com.tmalltv.tv.lib.ali_tvsharelib.all.utils.g_2.a(application.packageName)?.versionCode ?: 0
            e = com.tmalltv.tv.lib.ali_tvsharelib.all.utils.g_2.a(application.packageName)?.versionName ?: ""
            g = LegoPublic.LegoAppEnv.ONLINE
            h = "unknown"
            i = "unknown"

            j.put("okhttp3", LegoPublic.LegoModStat.NONE)
            j.put("mtop", LegoPublic.LegoModStat.NONE)
            j.put("secguard", LegoPublic.LegoModStat.NONE)
            j.put("asynsock", LegoPublic.LegoModStat.NONE)
            j.put("orange", LegoPublic.LegoModStat.NONE)

            f.put("support_detect_device", "1")
        }
        // These three calls run in order: first the descriptor, then the bundle file name, then
        // the call with no argument.
        com.yunos.lego.a_2.g(info)
        com.yunos.lego.a_2.a("lego_bundles_multiscreen.json")
        com.yunos.lego.a_2.h()
        // Passes this service to the library so that its callback overrides can be invoked. This
        // happens before completion is reported.
        DlnaApiBu.h().b().b(this)
        // Reports success whenever the steps above finish without throwing; an exception
        // propagates instead of producing false.
        callback.onInitComplete(true)
    }

    override fun release() {

    }

    override fun registerDeviceListener(listener: ProjectionDeviceListener) {
        if (!initResult) {
            return
        }
        // Checked before super adds the listener, so the library subscription happens only on the
        // change from 0 to 1 listeners.
        val firstListener = projectionDeviceListeners.size == 0
        super.registerDeviceListener(listener)
        if (firstListener) {
            DlnaApiBu.h().a().c(this)
        }
    }

    override fun unreigsteDeviceListener(listener: ProjectionDeviceListener) {
        if (!initResult) {
            return
        }
        super.unreigsteDeviceListener(listener)
        // Unsubscribes from the library once the list is empty after removal; e.g. removing the
        // only listener drops the size from 1 to 0.
        if (projectionDeviceListeners.size == 0) {
            DlnaApiBu.h().a().d(this)
        }
    }

    private fun convertPlayerState(stat: DlnaPublic.DlnaPlayerStat): ProjectionPlayerState {
        return when (stat) {
            DlnaPublic.DlnaPlayerStat.PLAYING -> ProjectionPlayerState.PLAYING
            DlnaPublic.DlnaPlayerStat.STOPPED -> ProjectionPlayerState.STOP
            DlnaPublic.DlnaPlayerStat.PAUSED_PLAYBACK -> ProjectionPlayerState.PAUSE
            DlnaPublic.DlnaPlayerStat.TRANSITIONING -> ProjectionPlayerState.TRANSITIONING
            else -> ProjectionPlayerState.NONE
        }
    }

    /**
     * A token is fetched only when the transaction has none. A library exception is swallowed and
     * the token stays null, so the next call tries again.
     */
    override fun updateTransactionIfNeeded(transaction: ProjectionTransaction) {
        if (null == transaction.token()) {
            runCatching {
                transaction.setToken(DlnaApiBu.h().b().j())
            }
        }
    }

    override fun getDevices(): List<ProjectionDevice> {
        // Builds a new ProjectionDevice for each library entry on every call. Null string fields
        // become "", and impl keeps the library object for startProjectionImpl.
        val result = mutableListOf<ProjectionDevice>()
        forEachSafely(DlnaApiBu.h().a().a()) {
            var device = ProjectionDevice()
            device.engine = "yk"
            device.ip = it.ip ?: ""
            device.devDesUrl = it.devDesUrl ?: ""
            device.name = it.name ?: ""
            device.deviceUuid = it.deviceUuid ?: ""
            device.devFrom = it.devFrom ?: ""
            device.manufacturer = it.manufacturer ?: ""
            device.model = it.model ?: ""
            device.modelVersion = it.modelVersion ?: ""
            device.modelDescription = it.modelDescription ?: ""
            device.rcsPort = it.rcsPort ?: ""
            device.type = it.type
            device.impl = it

            result.add(device)
        }

        return result
    }

    override fun onDevAdded(client: Client?) {
        // Only logs; listeners are notified through onDevsChanged instead.
        Log2.logger.info(logTag, "onDevsAdded ${client?.name ?: ""}")
    }

    override fun onDevsChanged() {
        Log2.logger.info(logTag, "onDevsChanged")
        // Each listener receives this service rather than a device list.
        forEachSafely(projectionDeviceListeners) {
            it.onProjectionDeviceSearched(this)
        }
    }

    override fun onDevRemoved(client: Client?) {
        // Removal is only logged.
        Log2.logger.info(logTag, "onDevsAdded ${client?.name ?: ""}")
    }

    override fun onDevSearchStart() {
        Log2.logger.info(logTag, "onDevSearchStart")
        // Forwards the library's search-start callback to every device listener.
        forEachSafely(projectionDeviceListeners) {
            it.onProjectionDeviceSearchStart(this)
        }
    }

    override fun search() {
        if (!initResult) {
            return
        }
        // Starts a library search only after initialization has succeeded.
        DlnaApiBu.h().a().b()
    }

    override fun onProjReqStart() {
        Log2.logger.info(logTag, "onProjReqStart")
        projectionEventListener?.onProjReqStart(this)
    }

    override fun onProjReqResult(reqResult: Int) {
        Log2.logger.info(logTag, "onProjReqResult: $reqResult")
        // Only 0 maps to OK; any other code, such as -1 or 1, maps to Error.
        projectionEventListener?.onProjReqResult(
            this,
            if (reqResult == 0) ProjectionResult.OK else ProjectionResult.Error
        )
    }

    override fun onProjSucc(
        reason: DlnaPublic.DlnaProjSuccReason?,
        mode: DlnaPublic.DlnaProjSuccMode?
    ) {
        Log2.logger.info(
            logTag,
            "onProjSucc reason: ${reason?.name ?: ""} mode: ${mode?.name ?: ""}"
        )
        // reason and mode are only logged; the listener receives just the success event.
        projectionEventListener?.onProjSuccess(this)
    }

    override fun onProjExit(reason: DlnaPublic.DlnaProjExitReason?) {
        Log2.logger.info(logTag, "onProjExt reason: ${reason?.name ?: ""}")
        // Each listed library reason maps to the ProjectionExitReason of the same name. A null
        // reason becomes COMPLETE and any other value becomes OTHER. The third argument is always
        // 0.
        projectionEventListener?.onProjExit(
            this, when (reason) {
                DlnaPublic.DlnaProjExitReason.NEW_REQ -> ProjectionExitReason.NEW_REQ
                DlnaPublic.DlnaProjExitReason.DETACH_REQ -> ProjectionExitReason.DETACH_REQ
                DlnaPublic.DlnaProjExitReason.NO_WIFI -> ProjectionExitReason.NO_WIFI
                DlnaPublic.DlnaProjExitReason.PLAYER_COMPLETE -> ProjectionExitReason.PLAYER_COMPLETE
                DlnaPublic.DlnaProjExitReason.PLAYER_KICKOUT -> ProjectionExitReason.PLAYER_KICKOUT
                DlnaPublic.DlnaProjExitReason.PLAYER_TERMINATE -> ProjectionExitReason.PLAYER_TERMINATE
                DlnaPublic.DlnaProjExitReason.STOP_REQ -> ProjectionExitReason.STOP_REQ
                null -> ProjectionExitReason.COMPLETE
                else -> ProjectionExitReason.OTHER
            },
            0
        )
    }


    override fun onSimulatedDevSearchStop() {
        Log2.logger.info(logTag, "onDevSearchStop")
        forEachSafely(projectionDeviceListeners) {
            // The library's simulated search stop is reported to listeners as an ordinary search
            // stop.
            it.onProjectionDeviceSearchStop(this)
        }
    }

    override fun onUpdatePlayerAttr(attr: DlnaPublic.DlnaPlayerAttr?) {
        // Only STAT and PROGRESS are handled; every other attribute, including null, is ignored.
        when (attr) {
            DlnaPublic.DlnaPlayerAttr.STAT -> {
                // The state is read again from the library instead of being taken from the
                // callback.
                val stat = DlnaApiBu.h().b().i()
                projectionEventListener?.onPlayerStateChanged(this, convertPlayerState(stat))
            }
            DlnaPublic.DlnaPlayerAttr.PROGRESS -> {
                val progress = DlnaApiBu.h().b().a()
                // The duration is converted with toInt before it is passed on together with the
                // current progress.
                val duration = DlnaApiBu.h().b().d().toInt()
                projectionEventListener?.onProjPositionChanged(this, progress, duration)
            }
            else -> {}
        }
    }
}
