package com.alrivik.base.kmp

import kmpbridge.ClipboardBridge

/**
 * The host's [ClipboardBridge]; the interface declares nothing yet, so neither does this.
 */
class KmpClipboardBridge : ClipboardBridge
