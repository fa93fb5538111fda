/*
 * Holds one menu entry's id, icon resource and title, with value equality over all three fields.
 */
package reader.morepanel

class SettingItem(val itemId: Int, var iconRes: Int, var title: String) {

    /**
     * iconRes and title are mutable and take part in both equality and the hash, so changing them
     * changes both.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SettingItem) return false

        return itemId == other.itemId &&
                iconRes == other.iconRes &&
                title == other.title
    }

    override fun hashCode(): Int {
        var result: Int = itemId
        result = 31 * result + iconRes
        result = 31 * result + title.hashCode()
        return result
    }

    override fun toString(): String {
        return "SettingItem(id=$itemId, iconRes=$iconRes, title=$title)"
    }
}
