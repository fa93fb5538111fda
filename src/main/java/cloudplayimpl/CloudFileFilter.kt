package cloudplayimpl

import veltefen.CloudFileCallback

/**
 * The host's [CloudFileCallback]; the interface declares nothing yet, so neither does this.
 */
class CloudFileFilter : CloudFileCallback
