package ln2

/**
 * An animation shown on a home toolbar item: which item, where its files are, how it plays and
 * where a tap leads.
 */
class ToolbarLottieData {
    /** The toolbar item it plays on. */
    var itemKey: String? = null

    /** A weak (light) animation rather than a strong one. */
    var isWeak: Boolean = false

    /** "1" plays a PAG file; anything else a Lottie file. */
    var animType: String? = null

    /** Keep the item's icon visible while the animation plays. */
    var keepIcon: Boolean = false

    /** Hide the item's icon when the animation is added. */
    var hideIcon: Boolean = false

    /** The base folder of the animation's images. */
    var animUrl: String? = null

    /** The folder of the animation file. */
    var animDir: String? = null

    /** How many times the animation repeats. */
    var animName: Int = 0

    /** Play it in day colours whatever the theme. */
    var animConfig: Boolean = false

    /** Where a tap on the animation leads. */
    var link: String? = null

    /** A tap goes straight to [link] or the item, without first checking that the animation was shown. */
    @JvmField
    var directClick: Boolean = false
}
