package app.listener

/**
 * Told when an item of an image list is tapped: its position and the url of its image.
 */
interface OnItemClickListener {
    fun onItemClick(position: Int, url: String)
}
