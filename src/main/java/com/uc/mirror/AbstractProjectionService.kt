package com.uc.mirror

import android.content.Context
import java.util.ArrayList
import java.util.Collections

/**
 * A cast engine: it searches devices, casts a video to one, and drives the device's player. The
 * engine tells its device listeners how searches go and its projection listener how casts go.
 */
abstract class AbstractProjectionService(private val engineName: String) {

    /** The listeners of device searches; engines notify them from a snapshot (see [forEachSafely]). */
    protected val projectionDeviceListeners: MutableList<ProjectionDeviceListener> =
        Collections.synchronizedList(ArrayList())

    /** Hears how the casts of this engine go. */
    var projectionEventListener: ProjectionListener? = null

    /** The current cast session. */
    var transaction: ProjectionTransaction = ProjectionTransaction()

    @Volatile
    private var searchStatus: Int = 0

    @Volatile
    private var inited = false

    /** The application context, handed over before [initService]. */
    var context: Context? = null

    /** Whether the engine came up; searching and listening need it. */
    protected val initResult: Boolean
        get() = inited

    fun getName(): String = engineName

    /** The state of the device search (0 idle; engines set their own values). */
    fun getSearchStatus(): Int = searchStatus

    protected fun setSearchStatus(status: Int) {
        searchStatus = status
    }

    fun isInited(): Boolean = inited

    /** Starts the engine once; the callback hears whether it came up. */
    fun initService(callback: InitCallback) {
        if (inited) {
            callback.onInitComplete(true)
            return
        }
        initServiceImpl(object : InitCallback {
            override fun onInitComplete(success: Boolean) {
                inited = success
                callback.onInitComplete(success)
            }
        })
    }

    /** Starts a new cast session and casts the video to the device. */
    fun startProjection(
        device: ProjectionDevice, url: String, title: String, vid: String,
        playerMode: Int, type: Int, quality: String
    ) {
        transaction = ProjectionTransaction()
        updateTransactionIfNeeded(transaction)
        startProjectionImpl(device, url, title, vid, playerMode, type, quality)
    }

    open fun registerDeviceListener(listener: ProjectionDeviceListener) {
        synchronized(projectionDeviceListeners) {
            if (!projectionDeviceListeners.contains(listener)) {
                projectionDeviceListeners.add(listener)
            }
        }
    }

    open fun unreigsteDeviceListener(listener: ProjectionDeviceListener) {
        projectionDeviceListeners.remove(listener)
    }

    protected abstract fun initServiceImpl(callback: InitCallback)

    protected abstract fun startProjectionImpl(
        device: ProjectionDevice, url: String, title: String, vid: String,
        playerMode: Int, type: Int, quality: String
    )

    /** Lets the engine attach its own data (such as its token) to the session. */
    abstract fun updateTransactionIfNeeded(transaction: ProjectionTransaction)

    abstract fun getDevices(): List<ProjectionDevice>

    abstract fun search()

    abstract fun play()

    abstract fun pause()

    abstract fun stop()

    abstract fun seekTo(position: Int)

    abstract fun getProgress(): Int

    abstract fun getPlayerStat(): ProjectionPlayerState

    abstract fun isPlayerReady(): Boolean

    abstract fun addVolume()

    abstract fun subVolume()

    abstract fun setPlaySpeed(speed: Int)

    abstract fun release()
}
