package chatdata

/**
 * The search types a send option may carry (SendOptions.SearchOption.getSearchType()); they are
 * the same tokens as the option's search mode ("ds" deep search, "drs" deep research).
 */
object SearchTypes {
    fun dsType(): String = "ds"

    fun drsType(): String = "drs"
}
