package com.bririlin.kmp.kmp_clouddrive.video

/**
 * 页面与条目两份统计信息的组合，即 [fromStores] 的结果；与 [PlayerStats] 是同一个类型。
 */
typealias StoreBundle = PlayerStats
