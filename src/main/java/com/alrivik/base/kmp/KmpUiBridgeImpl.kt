package com.alrivik.base.kmp

import kmpui.KmpUiBridge

/**
 * The host's [KmpUiBridge]; the interface declares nothing yet, so neither does this.
 */
class KmpUiBridgeImpl : KmpUiBridge
