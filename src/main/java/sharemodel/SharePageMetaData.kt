package sharemodel

import kotlinx.serialization.Serializable

/**
 * The "metadata" envelope of the share-page detail answer, decoded beside its data. No caller
 * reads a field of it yet, so it keeps none; unknown keys are skipped by the decoder.
 */
@Serializable
class SharePageMetaData
