package app.cards

/**
 * One entry of a card list: the id it is known by (also its name), the data object the card shows, the
 * card type that picks its view (see CardType2), its place in the list and the extra values that
 * statistics and jumps read.
 */
public class CardItem(
    /** Unique id of the entry; placeholders use "placeholder_N". */
    public val id: String?,
    data: Any?
) {

    /** The bound data object (a template, a user, an image, ...), or null for a placeholder. */
    public var data: Any? = data

    /** The entry's name, which is its id. */
    public val name: String?
        get() = id

    /** The card type of the entry (one of CardType2). */
    public var type: Int = 0

    /** The card type under the name the adapters read it by (the same value as [type]). */
    public var count: Int
        get() = type
        set(value) {
            type = value
        }

    /** Position of the entry in its list. */
    public var index: Int = 0

    /** Whether the client removes repeats of this entry (null: the data does not say). */
    public var needClientDedup: Boolean? = null

    /** Flag copied from the data's client-dedup setting (null: the data does not say). */
    public var enabledFlag: Boolean? = null

    /** Set once the entry has been handled (e.g. its exposure reported). */
    public var isSelected: Boolean = false

    /** Whether the card of this entry is on screen. */
    public var isVisible: Boolean = false

    /** Extra values of the entry (tab data, act code, ...). */
    public val extras: MutableMap<String, Any?> = HashMap()

    /** The data object, for the callers that read it as Kotlin property. */
    @get:JvmName("typedDataValue")
    public val typedData: Any?
        get() = data

    /** The data object, cast to the type the caller expects. */
    @Suppress("UNCHECKED_CAST")
    public fun <T> getTypedData(): T = data as T

    /** The data object the card binds. */
    public val bindData: Any?
        get() = data

    /** The data object of the item. */
    public val itemData: Any?
        get() = data

    /** The list position of the entry (same as index). */
    public val position: Int
        get() = index

    override fun toString(): String = "CardItem(id=$id, type=$type, count=$count, index=$index)"
}
