package com.alrivik.base.kmp

import kmpbridge.PathBridge

/**
 * The host's [PathBridge]; the interface declares nothing yet, so neither does this.
 */
class KmpPathBridge : PathBridge
