package audiosource

/** Where the audio of a web page's audio context comes from: a url, inline Base64 data, or a file. */
sealed class DataSource2 {
    /** The url, the Base64 text or the file path, as the page gave it. */
    abstract val data: String
}
