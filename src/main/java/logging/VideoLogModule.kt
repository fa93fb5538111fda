package logging

/** The video player's log module: its lines carry the "Video" prefix on their tag. */
object VideoLogModule {
    override fun toString(): String = "Video"
}
