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

    /** The lottie's id as its senders name it: the same key as [itemKey] (e.g. "usercenter_strong"). */
    var id: String?
        get() = itemKey
        set(value) {
            itemKey = value
        }

    /** Where a tap leads, as its senders name it: the same as [link]. */
    var clickUrl: String?
        get() = link
        set(value) {
            link = value
        }

    /** The kind of operation its sender gives (1 for a strong toolbar lottie). */
    var type: Int = 0

    /** Path of the lottie its sender gives. */
    var lottiePath: String? = null

    /** Path to fall back on when [lottiePath] cannot be loaded. */
    var lottieBackupPath: String? = null

    /** Play as soon as it is applied. */
    var autoPlay: Boolean = false

    /** Play in a loop. */
    var loop: Boolean = false

    /** Show it only once. */
    var showOnce: Boolean = false

    /** Show it in place of the item's icon. */
    var replaceIcon: Boolean = false
}
