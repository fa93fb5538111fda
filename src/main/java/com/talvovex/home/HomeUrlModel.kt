package com.talvovex.home

/** A home page image for Glide, given by its [url]; [toString] gives the url. */
class HomeUrlModel(val url: String) {
    override fun toString(): String = url
}
