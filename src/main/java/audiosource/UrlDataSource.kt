package audiosource

/** Audio streamed from a url. */
class UrlDataSource(override val data: String) : DataSource2()
