/*
 * Gives each class in the download module a logger that forwards every message to LogPrinter under
 * the fixed tag "CDDownload", along with the class name, a record id, a session id and an action.
 * The factory methods set only the class name and session id, so recordId starts null and extraKvs
 * starts empty unless the constructor is called directly. Each log method chooses where the two
 * ids come from: the logger's own fields, a passed record, or passed strings. It then spreads
 * extraKvs and then the caller's kvs as trailing key-value arguments, and the error methods put
 * their errCode and errMsg pairs before both.
 */
package com.uc.framework.fileupdown.download

import kotlin.jvm.JvmStatic
import logging.LogPrinter

/**
 * 下载模块统一日志封装
 *
 * 使用方式:
 * ```
 * private val logger = DownloadLog.createLogger(TAG)
 * logger.logInfo("methodName", "key", value)
 * ```
 */
object DownloadLog {

    /**
     * One zero-length array shared by every logger as the default for extraKvs, so spreading it
     * adds no arguments.
     */
    private val emptyArgs = arrayOf<Any>()

    /**
     * 业务日志类型
     */
    @JvmStatic
    fun createLogger(className: String): DownloadLogger {
        // No session id is attached, so the methods that read the sessionId field log null for it.
        return DownloadLogger(className, null)
    }

    /**
     * 业务日志类型，带 sessionId
     */
    @JvmStatic
    fun createTaggedLogger(className: String, sessionId: String?): DownloadLogger {
        return DownloadLogger(className, sessionId)
    }

    /**
     * 通用日志封装类，附加的 extraKvs 会跟在每条日志的 kvs 之前输出
     */
    class DownloadLogger(
        private val className: String,
        private var sessionId: String?,
        private var recordId: String? = null,
        private var extraKvs: Array<out Any> = emptyArgs
    ) {

        /**
         * Both ids come from the logger's own fields.
         */
        fun logInfo(action: String, vararg kvs: Any?) {
            LogPrinter.info(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        /**
         * Both ids are read from the record, and the logger's stored ids are ignored; a null
         * record logs null for each.
         */
        fun logInfoRecord(record: FileDownloadRecord?, action: String, vararg kvs: Any?) {
            LogPrinter.info(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                *extraKvs, *kvs
            )
        }

        /**
         * The passed recordId is logged in place of the stored one, while the session id still
         * comes from the field.
         */
        fun logInfoIds(recordId: String?, action: String, vararg kvs: Any?) {
            LogPrinter.info(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        /**
         * The sessionId parameter shadows the property of the same name, so the passed value is
         * logged as the session id and recordId comes from the field.
         */
        fun logInfoIdsSwapped(sessionId: String?, action: String, vararg kvs: Any?) {
            LogPrinter.info(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        /**
         * The trailing arguments are ordered "errCode", errCode, "errMsg", errMsg, then extraKvs,
         * then kvs.
         */
        fun logError(action: String, errCode: Int, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                recordId, sessionId, action,
                "errCode", errCode, "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        /**
         * Same as logError but without the errCode pair.
         */
        fun logErrorMsg(action: String, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                recordId, sessionId, action,
                "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        fun logErrorRecord(record: FileDownloadRecord?, action: String, errCode: Int, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                "errCode", errCode, "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        fun logErrorRecordMsg(record: FileDownloadRecord?, action: String, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        fun logErrorIds(recordId: String?, action: String, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                recordId, sessionId, action,
                "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        /**
         * Besides taking both ids from the record, this method also logs the whole record object
         * under the "record" key, before the extra pairs.
         */
        fun logErrorRecordCode(record: FileDownloadRecord?, action: String, errCode: Int, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                "errCode", errCode, "errMsg", errMsg, "record", record, *extraKvs, *kvs
            )
        }

        /**
         * Both ids are supplied by the caller, and neither stored field is read.
         */
        fun logErrorIdsMsg(recordId: String?, sessionId: String?, action: String, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                recordId, sessionId, action,
                "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        fun logErrorIdsSwapped(sessionId: String?, action: String, errMsg: String?, vararg kvs: Any?) {
            LogPrinter.error(
                "CDDownload", className,
                recordId, sessionId, action,
                "errMsg", errMsg, *extraKvs, *kvs
            )
        }

        /**
         * Takes the same arguments as logInfo but sends them through LogPrinter.event.
         */
        fun logEvent(action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        fun logEventRecord(record: FileDownloadRecord?, action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                *extraKvs, *kvs
            )
        }

        fun logEventIds(recordId: String?, action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        /**
         * Adds the record object itself under the "record" key ahead of extraKvs and kvs.
         */
        fun logEventRecordKv(record: FileDownloadRecord?, action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                record?.recordId, record?.sessionId, action,
                "record", record, *extraKvs, *kvs
            )
        }

        /**
         * Both ids come from the arguments, as in logErrorIdsMsg.
         */
        fun logEventIdsOnly(recordId: String?, sessionId: String?, action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }

        fun logEventIdsSwapped(sessionId: String?, action: String, vararg kvs: Any?) {
            LogPrinter.event(
                "CDDownload", className,
                recordId, sessionId, action,
                *extraKvs, *kvs
            )
        }
    }
}
