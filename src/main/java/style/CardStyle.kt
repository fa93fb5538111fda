package style

/**
 * Style flags of a post card, as passed to createNormalContent: each flag is one bit of the style
 * value. A style with the title bit set shows the post's title above its content.
 */
object CardStyle {

    /** The title bit. */
    const val TITLE = 1

    /** The style's title bit: nonzero when cards of [style] show the title. */
    @JvmStatic
    fun titleFlag(style: Int): Int = style and TITLE
}
