package audiosource

/** Audio read from a local file path. */
class FileDataSource(override val data: String) : DataSource2()
