package clouddrive.home

/**
 * Marks a home-card RecyclerView adapter whose items are rebound by [refreshAdapters] when the
 * card's width changes.
 */
interface RefreshableAdapter
