package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.qc.isolate.service.paa.CmsPaaItem

/**
 * One question of the CMS PAA pool: the tree holds it as [CmsPaaItem] (content, title, type, query
 * type, material id, pass-through); the algorithm package names it PoolItem.
 */
typealias PoolItem = CmsPaaItem
