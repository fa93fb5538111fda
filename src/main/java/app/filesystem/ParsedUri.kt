package app.filesystem

import kotlinx.io.files.Path

/** A path string in parsed form, as [UriFactory.parse] gives it. */
typealias ParsedUri = Path
