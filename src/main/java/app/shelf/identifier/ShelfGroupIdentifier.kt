/*
 * Key for a shelf group. Two instances are equal exactly when their group names are equal, and
 * hashCode uses only that name, so it stays consistent with equals.
 */
package app.shelf.identifier

class ShelfGroupIdentifier(groupName: String) {

    private var groupName: String

    init {
        this.groupName = groupName
    }

    fun getGroupName(): String {
        return groupName
    }

    @Suppress("RedundantIf")
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ShelfGroupIdentifier) return false
        if (groupName != other.groupName) return false
        return true
    }

    override fun hashCode(): Int {
        return groupName.hashCode()
    }

    override fun toString(): String {
        return "ShelfGroupIdentifier(groupName=$groupName)"
    }
}
