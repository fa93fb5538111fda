package audiosource

/** Audio passed inline as Base64 text. */
class Base64DataSource(override val data: String) : DataSource2()
