package app.control

/**
 * The input bar's toolbar component under the name the container looks it up by; it is
 * [BrareLorToolbar].
 */
typealias BrareLorToolbarComponent = BrareLorToolbar
