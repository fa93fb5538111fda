package com.alrivik.feature.clouddrive.restore

/**
 * 归档文件状态查询响应中的一项；其字段无人读取。
 */
internal class ArchiveItem
