package cloudplayimpl

import veltefen.TranscodeResultProvider

/**
 * The host's [TranscodeResultProvider]; the interface declares nothing yet, so neither does this.
 */
class TranscodeResultProviderImpl : TranscodeResultProvider
