package kmpservice

/**
 * Fetches the text behind an address for the scan feature; the host registers its
 * implementation in the ServiceLocator at start-up.
 */
interface StringFetcherService {
    /** The text at url, or null when it cannot be loaded. */
    suspend fun fetchString(url: String): String?
}
