/*
 * Suspending CoroutineScope extension whose sole action is calling
 * SkuSelectCallback.onSkuSelected, without using the scope.
 */
package com.bririlin.scank.feature.member

import kotlinx.coroutines.CoroutineScope
import skuselect.SkuSelectCallback

/**
 * CommoditySkuSelectAction.call 中启动的协程体。
 */
suspend fun CoroutineScope.commoditySkuSelectActionCall2() {
    SkuSelectCallback.onSkuSelected()
}
