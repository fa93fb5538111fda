package dimens

/** Starting values of layouts, used until a view has been measured. */
object LayoutDefaults {
    /** How far a collapsed layer is moved down before its content has a measured height. */
    @JvmField
    var collapsedOffset: Float = 0f
}
