/*
 * Gathers files reported by a device scan, stores them in the database in batches and streams them
 * to the event channel. onStart moves the state through ScanReducer and queries cached entries for
 * the device. Any cached entries are deleted first, then a reset action is applied, and if the
 * state is ScanScanning a 3000 ms timer starts. Found files are queued, flushed into DbInsertTasks
 * while scanning, and their results gathered in pendingSend. pendingSend is sent at 200 entries or
 * on each tick. Completion is reported once scanFinished is true and no insert is outstanding, by
 * whichever of onFinish, onInsertDone or startTimer sees it last.
 */
package app.usb.scan

import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.files.util.FileThreadManager
import com.alrivik.usbextend.DeviceManager2
import com.alrivik.usbextend.ScanListener
import com.alrivik.usbextend.UsbLog
import com.alrivik.usbextend.db.DbDeleteTask
import com.alrivik.usbextend.db.DbInsertTask
import com.alrivik.usbextend.db.DbQueryTask
import app.filetype.FileHashUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.internal.functions.ObjectHelper
import io.reactivex.internal.operators.observable.ObservableInterval
import io.reactivex.schedulers.Schedulers as SchedulerProvider
import scanstate.ScanFinishAction
import scanstate.ScanFinished
import scanstate.ScanIdle
import scanstate.ScanReducer
import scanstate.ScanReset
import scanstate.ScanScanning
import scanstate.ScanStart
import scanstate.ScanState
import usbevent.UsbEventChannel
import usbmodel.DeviceInfo2
import usbmodel.FileEntry
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/*
 usb文件扫描
 */
class UsbFileScanner (private val usbManager: DeviceManager2): ScanListener {
    private var timerSubscription: Disposable? = null
    private var scanFinished: Boolean = false
    private var scanState: ScanState = ScanIdle
    /**
     * Files found but not yet handed to a DbInsertTask, including those found before scanning
     * state is reached.
     */
    private val pendingFiles = LinkedList<FileEntry>()
    private val pendingSend: MutableList<FileEntry> = mutableListOf()
    private val scannedFiles: MutableList<FileEntry> = mutableListOf()
    /**
     * Counts DbInsertTasks posted but not yet completed; completion can be reported only when this
     * reaches zero.
     */
    private val pendingInserts = AtomicInteger()

     /**
      * The batch is queued for sending whatever the insert result is. Reaching 200 pending entries
      * forces an early send rather than waiting for the next tick.
      */
     private fun onInsertDone(list: List<FileEntry>, result: Int) {
        pendingSend.addAll(list)
        if(pendingSend.size >= 200) sendVolumeFiles()
        val pendingCount = pendingInserts.decrementAndGet()
        val isReadyToFinish = scanFinished && pendingCount == 0
        if (isReadyToFinish) {
            reportScanFinished()
        }
    }

     /**
      * The delete result is ignored; the reset and timer start proceed as in the no-cache branch
      * of onQueryDone.
      */
     private fun onDeleteDone(result: Int) {
        scanState = ScanReducer.reduce(scanState, ScanReset())
        if (scanState == ScanScanning) startTimer()
    }

     private fun onQueryDone(deviceId: String, oldList: List<FileEntry>?) {
        UsbLog.log("UsbScanner size of usbFile: ${oldList?.size}")
        // A null or empty cached list skips the delete and resets directly.
        val hasOldList = oldList != null && oldList.isNotEmpty()
        if (hasOldList) {
            FileThreadManager.postTask(3, DbDeleteTask(deviceId) { res -> onDeleteDone(res)})
        }else {
            scanState = ScanReducer.reduce(scanState, ScanReset())
            if (scanState == ScanScanning) {
                startTimer()
            }
        }
    }

     /**
      * The tick value is unused. Once the state is ScanFinished the timer disposes itself; before
      * that each tick flushes pendingSend.
      */
     private fun onScanTick(tick: Long) {
        when (scanState) {
            is ScanFinished -> timerSubscription?.dispose()
            else -> sendVolumeFiles()
        }
        UsbLog.log("3000 mills timer expires ")
    }

    /**
     * Drains the whole queue under its lock into one batch. For example, five queued files become
     * one DbInsertTask of five, and pendingInserts goes from 0 to 1 and back to 0 in onInsertDone.
     * The counter rises before posting, so the callback's decrement cannot come first.
     */
    private fun flushPendingFiles() {
        val batch = mutableListOf<FileEntry>()
        synchronized(pendingFiles) {
            if (pendingFiles.isNotEmpty()) {
                while (pendingFiles.peek() != null) {
                    pendingFiles.poll()?.let { file ->
                        batch.add(file)
                    }
                }
            }
            if (batch.isNotEmpty()) {
                pendingInserts.incrementAndGet()
                FileThreadManager.postTask(3, DbInsertTask(batch) { res -> onInsertDone(batch, res)})
            }
        }
    }

    /**
     * Disposing first keeps at most one interval running. The initial delay of 0 fires a tick at
     * once, then one every 3000 ms, observed on the main thread.
     */
    private fun startTimer() {
        timerSubscription?.dispose()
        val unit = TimeUnit.MILLISECONDS
        val scheduler = SchedulerProvider.computation()
        ObjectHelper.requireNonNull(unit, "unit is null")
        ObjectHelper.requireNonNull(scheduler, "scheduler is null")
        timerSubscription = ObservableInterval(
            Math.max(0L, 0L),
            Math.max(0L, 3000L),
            unit,
            scheduler
        )
            .subscribeOn(SchedulerProvider.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tick -> onScanTick(tick) }

        // Files found before scanning began are flushed now. If onFinish already arrived, the
        // finish action is reduced again against the reset state.
        flushPendingFiles()
        if (scanFinished) {
            scanState = ScanReducer.reduce(scanState, ScanFinishAction(scannedFiles))
            val isDone = scanState is ScanFinished
            if (isDone && pendingInserts.get() == 0) {
                reportScanFinished()
            }
        }
    }

    /**
     * Suffix counts become string values. For example, two files with suffix X and one with suffix
     * Y give X "2", Y "1" and file_count "3". The list is then cleared so a later report does not
     * count those files again.
     */
    private fun reportScanFinished() {
        timerSubscription?.dispose() // 收尾
        sendVolumeFiles()
        UsbEventChannel.getInstance().sendEvent("endUsbFileScan", "{}")
        val statsData = mutableMapOf<String, Int>()
        for (file in scannedFiles) {
            val suffix = FileHashUtils.getFileSuffix(file.getFileName())
            statsData[suffix] = (statsData[suffix] ?: 0) + 1
        }
        val statsParams = mutableMapOf<String, String>()
        for ((key, value) in statsData) {
            statsParams[key] = value.toString()
        }
        statsParams["file_count"] = scannedFiles.size.toString()
        CloudDriveStats.reportEntryEvent("usb_file_detail", null, statsParams)
        scannedFiles.clear()
    }

    /**
     * Builds {"list":[...]} with eight fields per file and clears pendingSend only after sending,
     * so an empty buffer sends nothing.
     */
    private fun sendVolumeFiles() {
        val isDataEmpty = pendingSend.isEmpty()
        if (isDataEmpty) {
            UsbLog.log("UsbScanner skip sendVolumeFiles , data is empty")
            return
        }
        val root = JSONObject()
        val files = JSONArray()
        pendingSend.forEach {
            val file = JSONObject()
            file.put("file_id", it.getFileId())
            file.put("file_path", it.getFilePath())
            file.put("file_name", it.getFileName())
            file.put("file_size", it.getFileSize())
            file.put("file_type", it.getFileType())
            file.put("device_protocol", it.getDeviceProtocol())
            file.put("update_at", it.getUpdateAt())
            file.put("device_id", it.getDeviceId())
            files.add(file)
        }
        root.put("list", files)
        UsbLog.log("UsbScanner sendVolumeFiles, size of list: ${pendingSend.size}")
        UsbEventChannel.getInstance().sendEvent("usbFileScanChanged", root.toJSONString())
        pendingSend.clear()
    }

    override fun onStart(deviceInfo: DeviceInfo2?) {
        UsbLog.log("UsbScanner startScan ${deviceInfo?.getDeviceId()} ")
        // A missing device id still drives ScanStart with an empty string, but the cache query
        // runs only for a non-null id.
        val deviceId = deviceInfo?.getDeviceId() ?: ""
        scanState = ScanReducer.reduce(scanState, ScanStart(deviceId))
        UsbEventChannel.getInstance().sendEvent("startUsbFileScan", "{}")
        deviceInfo?.getDeviceId()?.let { cachedDeviceId ->
            FileThreadManager.postTask(1, DbQueryTask(cachedDeviceId, null) { cachedList ->
                onQueryDone(cachedDeviceId, cachedList)
            })
        }
    }

    override fun onFileFound(file: FileEntry?) {
        if (file == null) return
        val isScanning = scanState == ScanScanning
        UsbLog.log("UsbScanner scanOne, isScanning: $isScanning")
        // Both branches queue the file, and only the scanning branch flushes at once; otherwise
        // startTimer flushes the queue later.
        if (isScanning) {
            pendingFiles.add(file)
            flushPendingFiles()
        } else {
            pendingFiles.add(file)
        }
    }

    override fun onFinish(fileList: List<FileEntry>?) {
        UsbLog.log("UsbScanner finishScan fileList.size: ${fileList?.size}")
        // A null list counts as empty. scanFinished is set after the reduction, so onInsertDone
        // and startTimer can then complete the report.
        scannedFiles.addAll(fileList ?: mutableListOf())
        scanState = ScanReducer.reduce(scanState, ScanFinishAction(scannedFiles))
        scanFinished = true
        val isReadyToFinish = scanState is ScanFinished && pendingInserts.get() == 0
        if (isReadyToFinish) {
            reportScanFinished()
        }
    }

    fun cancelScan() {
        UsbLog.log("UsbScanner cancelScan")
        usbManager.cancelScan()
    }

    fun startScanIfIdle() {
        // A scan starts only from ScanIdle, so repeated calls while a scan is active are ignored.
        if (scanState == ScanIdle) {
            usbManager.startScan(this)
        }
    }

    /**
     * Clears scannedFiles as well as stopping ticks, so a report made after this has no files to
     * count.
     */
    fun stopTimer() {
        timerSubscription?.dispose()
        scannedFiles.clear()
    }
}
