/*
 * Identifies a shelf group by its name alone, so equality compares only groupName.
 */
package shelf

data class ShelfGroupIdentifier(val groupName: String)
