package filesystem

import kotlinx.io.files.Path

/** Builds file paths of the shared code from a base and further segments. */
object PathBuilder {

    /** The path of [segment] under the directory [base]. */
    fun resolve(base: Path, segment: String): Path = Path(base, segment)

    /** The path made of [base] followed by [segments]. */
    fun join(base: String, vararg segments: String): Path = Path(base, *segments)
}
