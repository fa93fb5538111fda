package cloudplayimpl

import kmpbridge.ProgressBridge

/**
 * The host's [ProgressBridge]; the interface declares nothing yet, so neither does this.
 */
class ProgressBridgeImpl : ProgressBridge
