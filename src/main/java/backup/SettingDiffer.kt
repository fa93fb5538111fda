/*
 * Reports whether two CloudConfig objects differ in any compared setting, returning true at the
 * first mismatch and false only when every check matches. It compares three top-level values,
 * then, for each type in CloudConfig.ALL_BACKUP_LIST, the per-type items fetched with o(type):
 * their scalar values with !=, two string lists as unordered collections, and a map of string
 * lists key by key.
 */
package backup

import config.CloudConfig

object SettingDiffer {
    @JvmStatic
    fun settingsDiffer(
        oldSetting: CloudConfig,
        newSetting: CloudConfig
    ): Boolean {
        if (oldSetting.j() != newSetting.j()) {
            return true
        }
        if (oldSetting.q() != newSetting.q()) {
            return true
        }
        if (oldSetting.i() != newSetting.i()) {
            return true
        }

        // Types outside ALL_BACKUP_LIST are never compared.
        for (type in CloudConfig.ALL_BACKUP_LIST) {
            val oldItem = oldSetting.o(type)
            val newItem = newSetting.o(type)

            // An item missing from both configs counts as equal; missing from only one counts as a
            // change.
            if (oldItem == null && newItem == null) {
                continue
            }
            if (oldItem == null || newItem == null) {
                return true
            }

            if (oldItem.m() != newItem.m()) {
                return true
            }
            if (oldItem.v() != newItem.v()) {
                return true
            }
            if (oldItem.s() != newItem.s()) {
                return true
            }
            if (oldItem.p() != newItem.p()) {
                return true
            }

            if (oldItem.r() != newItem.r()) {
                return true
            }
            if (oldItem.u() != newItem.u()) {
                return true
            }
            if (oldItem.k() != newItem.k()) {
                return true
            }
            if (oldItem.j() != newItem.j()) {
                return true
            }
            if (oldItem.n() != newItem.n()) {
                return true
            }
            if (oldItem.e() != newItem.e()) {
                return true
            }
            if (oldItem.d() != newItem.d()) {
                return true
            }
            if (oldItem.i() != newItem.i()) {
                return true
            }
            if (oldItem.f() != newItem.f()) {
                return true
            }
            if (oldItem.t() != newItem.t()) {
                return true
            }
            if (oldItem.o() != newItem.o()) {
                return true
            }
            // The g() lists are compared without regard to order through listsDiffer.
            if (listsDiffer(oldItem.g(),newItem.g())) {
                return true
            }

            val oldDirs = oldItem.l()
            val newDirs = newItem.l()
            // Both maps null matches; one null or different sizes differs.
            if (oldDirs == null && newDirs == null) {
                continue
            }
            if (oldDirs == null || newDirs == null || oldDirs.size != newDirs.size) {
                return true
            }

            // Equal sizes plus every old key found in the new map imply the same key set; each
            // key's lists are then compared ignoring order.
            for ((key, value) in oldDirs) {
                val newListV2 = newDirs[key]
                if (newListV2 == null || listsDiffer(value, newListV2)) {
                    return true
                }
            }
        }

        return false
    }

    /**
     * Null on both sides matches; null on one side or different lengths differ. Otherwise each
     * element of list2 must appear in list1, so [a, b] and [b, a] match.
     */
    private fun listsDiffer(list1: List<String>?, list2: List<String>?): Boolean {
        if (list1 == null && list2 == null) return false
        if (list1 == null || list2 == null || list1.size != list2.size) return true

        val set = list1.toHashSet()
        for (s in list2) {
            if (!set.contains(s)) return true
        }
        return false
    }
}
