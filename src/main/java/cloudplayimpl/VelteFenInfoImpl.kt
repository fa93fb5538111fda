package cloudplayimpl

import veltefen.VelteFenInfo

/**
 * The host's [VelteFenInfo]; the interface declares nothing yet, so neither does this.
 */
class VelteFenInfoImpl : VelteFenInfo
