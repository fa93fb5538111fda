package app.renlaria

/**
 * One swatch of the cover editor's color list: the fill color ("#RRGGBB", or "-1" for "no
 * stroke"), an optional ring color drawn around a light swatch, and whether it is the chosen one.
 */
class ColorItemData {
    var color: String? = null
    var strokeColor: String? = null
    var isSelected: Boolean = false
}
