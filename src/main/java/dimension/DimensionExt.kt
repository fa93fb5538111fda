@file:JvmName("DimensionExt")

package dimension

/** dp to whole pixels of the current display (see [util.DimenUtil]). */
val Float.dp: Int get() = util.DimenUtil.dpToPx(this)

val Int.dp: Int get() = util.DimenUtil.dpToPx(this)

fun Int.dpToPx(): Int = util.DimenUtil.dpToPx(this)

fun Float.dpToPx(): Int = util.DimenUtil.dpToPx(this)
