package com.uc.mirror.enhance

/**
 * Whether a cast asks the proxy for picture enhancement. The tree names no switch for it and holds
 * no proxy library ([ProjProxyManager]), so it stays off.
 */
object EnhanceConfig {
    val isEnabled: Boolean = false
}
