@file:JvmName("DimenExt")

package dimen

/** dp to whole pixels of the current display, as Kotlin extensions (see [util.DimenUtil]). */
val Int.dp: Int get() = util.DimenUtil.dpToPx(this)

val Float.dp: Int get() = util.DimenUtil.dpToPx(this)

fun Float.dp(): Int = util.DimenUtil.dpToPx(this)

fun Int.dp(): Int = util.DimenUtil.dpToPx(this)

fun Float.dpToPxI(): Int = util.DimenUtil.dpToPx(this)

fun Int.dpToPxI(): Int = util.DimenUtil.dpToPx(this)

fun Float.toPx(): Int = util.DimenUtil.dpToPx(this)

fun Int.toPx(): Int = util.DimenUtil.dpToPx(this)

/** dp to whole pixels. */
fun px(dp: Int): Int = util.DimenUtil.dpToPx(dp)

fun px(dp: Float): Int = util.DimenUtil.dpToPx(dp)

/** dp to whole pixels ("responsive dp"). */
val Int.rdp: Int get() = util.DimenUtil.dpToPx(this)

val Float.rdp: Int get() = util.DimenUtil.dpToPx(this)

val Int.dpValueInt: Int get() = util.DimenUtil.dpToPx(this)

val Float.dpValueInt: Int get() = util.DimenUtil.dpToPx(this)
