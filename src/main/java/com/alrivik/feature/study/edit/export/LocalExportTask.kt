/*
 * Runs a local Word-form export as a Runnable. When AiToolErrorReporter is enabled it does not
 * export: it wraps each cached item's file path in a cache entry and passes the list to
 * PickedImageUtils.openPictures. It then reports success with an empty result. Otherwise it hands
 * the first cached list to RestoreWordOcrManager together with a callback that wraps both the
 * strategy and the caller's callback.
 */
package com.alrivik.feature.study.edit.export

import android.text.TextUtils
import com.alrivik.feature.study.edit.pay.ExportSvipPayManager
import com.alrivik.feature.study.main.dococr.RestoreWordOcrManager
import com.alrivik.feature.study.main.export.ExportCallback
import com.alrivik.feature.study.main.export.IExportManager
import com.alrivik.feature.study.scancontainer.InnerWordEntry
import com.alrivik.feature.study.shareexport.ExportTaskData
import com.alrivik.brivanix.cache.CacheEntry2
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils
import util.StringUtils2
import aimodel.AiModelConfigManager

class LocalExportTask(
  val mStrategy: PaperLocalExportManager.WordFormGuideStrategy,
  val mCacheSource: ExportTaskData,
  val mCallback: ExportCallback
) : Runnable {
  override fun run() {
    val exportParams = mStrategy.exportParams
    if (AiModelConfigManager.AiToolErrorReporter.isEnabled()) {
      val extData: HashMap<String, Any> = HashMap()
      extData["forbid_pic"] = true
      val scene = exportParams.tabType
      // tabType picks the entry: "pictureword" maps to word, "table" to excel, "ocrtranslate" to
      // translate, and anything else keeps ENTRY_EXPORT.
      var entry = InnerWordEntry.ENTRY_EXPORT.value
      if (StringUtils2.isEqual("pictureword", scene)) {
        entry = InnerWordEntry.ENTRY_EXPORT_FROM_WORD.value
      } else if (StringUtils2.isEqual("table", scene)) {
        entry = InnerWordEntry.ENTRY_EXPORT_FROM_EXCEL.value
      } else if (StringUtils2.isEqual("ocrtranslate", scene)) {
        entry = InnerWordEntry.ENTRY_EXPORT_FROM_TRANSLATE.value
      }
      extData["entry"] = entry
      val cacheIdList = mCacheSource.getFirstList()
      val cacheList: ArrayList<CacheEntry2.CacheEntry> = ArrayList(cacheIdList.size)
      for (cache in cacheIdList) {
        val fileId = CacheEntry2.getFilePath(cache)
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, so each entry is given a one-day lifetime.
        val entry2 = CacheEntry2.CacheEntry(24 * 60 * 60 * 1000L)
        entry2.setFilePath(fileId)
        cacheList.add(entry2)
      }
      PickedImageUtils.openPictures(cacheList, "pictureword", 500)
      // Success is reported right after the hand-off with a null result, and the method returns
      // before any restore work starts.
      mCallback.onSuccess(null, ExportCallback.Builder())
      return
    }
    // Read as x,y pairs, these are the corners of the unit square, (0,0), (1,0), (1,1), (0,1); the
    // same array is passed for both quad arguments.
    val fs = floatArrayOf(0f, 0f, 1f, 0f, 1f, 1f, 0f, 1f)
    val restoreWordOcrManager = RestoreWordOcrManager()
    // isScanTable is true only for the scan_document, screen_recorder and pay_wipe_write_scan
    // scenes.
    val isScanTable = TextUtils.equals(exportParams.scene, "scan_document")
        || exportParams.scene == "screen_recorder" || exportParams.scene == "pay_wipe_write_scan"
    val scene = exportParams.scene
    var paramStr = mStrategy.paySource
    // If the strategy has no pay source, one is derived from the scene and the WORD_FORM result
    // type.
    if (paramStr.isNullOrEmpty()) {
      paramStr = ExportSvipPayManager.getPaySource(scene, IExportManager.ExportResultType.WORD_FORM,
        null, null)
    }
    restoreWordOcrManager.restore(fs, fs, mCacheSource.getFirstList(), 0,
      `PaperLocalExportManager$WordFormGuideStrategy$RestoreExportCallback`(mStrategy, mCallback), paramStr, isScanTable)
  }

}
