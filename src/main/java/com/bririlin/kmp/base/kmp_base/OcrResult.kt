package com.bririlin.kmp.base.kmp_base

/**
 * The result of a document task for an asset, posted when the task is done: the asset's fid,
 * the type of the document made, its file name and the URL it can be fetched from.
 */
class OcrResult<F, T, N, U>(
    @JvmField val fid: F?,
    @JvmField val docType: T?,
    @JvmField val fileName: N?,
    @JvmField val docUrl: U?
)
