package app.clouddrive.video

/**
 * A source of stat parameters of the player's page (for example the anthology panel's): the map
 * is merged into the stats the player sends.
 */
interface StatProvider {
    fun getStatMap(): MutableMap<String, String?>
}
