@file:JvmName("ViewUtilsKt")

package app.chat.util

import androidx.annotation.StringRes
import com.alrivik.ui.resource.ResourceUtil

/** A string of the app's resources; empty when there is none. */
fun getString2(@StringRes resId: Int): String = ResourceUtil.getString(resId) ?: ""
