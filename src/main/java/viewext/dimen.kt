package viewext

import com.alrivik.ui.resource.ResourceUtil

/** The dimension resource this id names, in pixels. */
val Int.dimen: Float
    get() = ResourceUtil.getDimension(this)
