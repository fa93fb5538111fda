@file:JvmName("Dimens")

package dimens

import appcontext.AppContextHolder

/** The size of a dimension resource of the app, in pixels. */
fun getDimen(resId: Int): Float = AppContextHolder.getContext().resources.getDimension(resId)
