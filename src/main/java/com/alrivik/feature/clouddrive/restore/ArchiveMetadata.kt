package com.alrivik.feature.clouddrive.restore

/**
 * 归档文件状态查询响应的元数据；其字段无人读取。
 */
internal class ArchiveMetadata
